/*
 * Holds one notice reference, decoded from JSON with kotlinx.serialization.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks a key still decodes; SerialName maps snake_case
 * keys such as pdf_url onto the camelCase properties.
 */
@Serializable
data class NoticeRef(
    val id: String = "",
    @SerialName("notice_kind") val noticeKind: String = "",
    val title: String = "",
    @SerialName("published_on") val publishedOn: String? = null,
    @SerialName("cancels_all") val cancelsAll: Boolean? = null,
    val notes: List<String>? = null,
    @SerialName("pdf_url") val pdfUrl: String? = null,
)
