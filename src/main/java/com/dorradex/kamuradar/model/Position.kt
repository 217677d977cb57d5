/*
 * Holds one job position's listing and eligibility requirements, decoded with
 * kotlinx.serialization; `@SerialName` maps the snake_case JSON keys onto camelCase properties.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes. A nullable field
 * is null when its key is absent or explicitly null, which stays distinct from a stated zero. Only
 * `title` is non-nullable, and it falls back to its default when absent.
 */
@Serializable
data class Position(
    val title: String = "",
    val count: Int? = null,
    val locations: List<String>? = null,
    @SerialName("education_level") val educationLevel: String? = null,
    @SerialName("kpss_types") val kpssTypes: List<String>? = null,
    @SerialName("kpss_min_score") val kpssMinScore: Double? = null,
    @SerialName("ales_min") val alesMin: Double? = null,
    @SerialName("yds_min") val ydsMin: Double? = null,
    val departments: List<String>? = null,
    @SerialName("departments_any") val departmentsAny: Boolean? = null,
    val gender: String? = null,
    @SerialName("age_max") val ageMax: Int? = null,
    @SerialName("age_min") val ageMin: Int? = null,
    @SerialName("height_min_male") val heightMinMale: Int? = null,
    @SerialName("height_min_female") val heightMinFemale: Int? = null,
    @SerialName("weight_rule") val weightRule: String? = null,
    @SerialName("driver_licenses") val driverLicenses: List<String>? = null,
    @SerialName("experience_years_min") val experienceYearsMin: Double? = null,
    val certificates: List<String>? = null,
    @SerialName("special_conditions") val specialConditions: List<String>? = null,
)
