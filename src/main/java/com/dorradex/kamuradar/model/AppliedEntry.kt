/*
 * Serializable record pairing a Listing with its application time in epoch milliseconds.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
data class AppliedEntry(
    val listing: Listing,
    val appliedAtEpochMs: Long = System.currentTimeMillis(),
)
