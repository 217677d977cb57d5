/*
 * Holds an organization's id, optional name and logo URL for kotlinx serialization.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when id, name or logo_url is absent.
 */
@Serializable
data class Organization(
    val id: String = "",
    val name: String? = null,
    @SerialName("logo_url") val logoUrl: String? = null
)
