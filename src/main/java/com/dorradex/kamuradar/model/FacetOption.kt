/*
 * One facet value with its display label and result count.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
data class FacetOption(
    val value: String,
    val label: String,
    val count: Int,
)
