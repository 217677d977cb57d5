package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Server-wide counts. */
@Serializable
data class Stats(
    val total: Int = 0,
    val open: Int = 0,
    @SerialName("open_positions") val openPositions: Int = 0,
    @SerialName("closing_soon") val closingSoon: Int = 0,
    val organizations: Int = 0,
)
