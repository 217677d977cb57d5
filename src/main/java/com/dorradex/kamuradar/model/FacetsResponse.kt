package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

/**
 * Missing fields decode as zero total and no facets rather than failing.
 */
@Serializable
data class FacetsResponse(
    val total: Int = 0,
    /** options grouped by facet key */
    val facets: Map<String, List<FacetOption>> = emptyMap(),
)
