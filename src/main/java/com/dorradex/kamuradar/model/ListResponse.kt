/*
 * Serializable page of listings plus total count; absent fields decode as zero and empty list.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
data class ListResponse(
    val total: Int = 0,
    val data: List<Listing> = emptyList()
)
