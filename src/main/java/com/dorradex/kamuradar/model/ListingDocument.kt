/*
 * Serializable document title and URL, each falling back to its default when missing.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
data class ListingDocument(
    val title: String = "İlan metni",
    val url: String = ""
)
