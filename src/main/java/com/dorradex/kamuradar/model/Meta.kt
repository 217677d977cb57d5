/*
 * Serializable lookup lists, each with a default so a payload lacking that key still decodes.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only universities defaults to null, keeping an absent list apart from an empty one.
 */
@Serializable
data class Meta(
    val programs: List<String> = emptyList(),
    val universities: List<String>? = null,
    val provinces: List<Province> = emptyList(),
    val certificates: List<Option> = emptyList(),
    @SerialName("driver_licenses") val driverLicenses: List<String> = emptyList(),
) {
    @Serializable
    data class Province(val value: Int, val label: String)

    @Serializable
    data class Option(val value: String, val label: String)
}
