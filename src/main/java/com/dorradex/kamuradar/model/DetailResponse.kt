/*
 * Serializable wrapper that reads one Listing from a payload's data field.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
data class DetailResponse(val data: Listing)
