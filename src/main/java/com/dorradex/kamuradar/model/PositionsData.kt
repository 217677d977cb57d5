package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The listing's positions and the requirements common to all of them. */
@Serializable
data class PositionsData(
    val general: General? = null,
    val positions: List<Position> = emptyList(),
) {
    @Serializable
    data class General(
        @SerialName("kpss_min_score") val kpssMinScore: Double? = null,
        @SerialName("age_max") val ageMax: Int? = null,
        @SerialName("age_min") val ageMin: Int? = null,
    )
}
