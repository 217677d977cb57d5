/*
 * Serializable score entry with a random UUID id; score stays null until entered.
 */
package com.dorradex.kamuradar.model

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class KpssScore(
    val id: String = UUID.randomUUID().toString(),
    val type: String = "P3",
    val score: Double? = null,
)
