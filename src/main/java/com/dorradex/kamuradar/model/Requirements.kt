/*
 * Holds one record of requirement limits decoded with kotlinx.serialization, mapping snake_case
 * JSON keys onto camelCase properties through SerialName; departments and certificates keep their
 * property names as keys.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key absent from the input decodes to null rather than zero
 * or an empty list, letting callers tell an unset limit from a limit of 0.
 */
@Serializable
data class Requirements(
    @SerialName("age_max")            val ageMax:            Int? = null,
    @SerialName("age_max_strict")     val ageMaxStrict:      Int? = null,
    @SerialName("age_min")            val ageMin:            Int? = null,
    @SerialName("height_min_male")    val heightMinMale:     Int? = null,
    @SerialName("height_min_female")  val heightMinFemale:   Int? = null,
    @SerialName("weight_diff_max")    val weightDiffMax:     Int? = null,
    @SerialName("driver_licenses")    val driverLicenses:    List<String>? = null,
    @SerialName("ales_min")           val alesMin:           Int? = null,
    @SerialName("yds_min")            val ydsMin:            Int? = null,
    @SerialName("experience_years_min") val experienceYearsMin: Int? = null,
    @SerialName("kpss_year")          val kpssYear:          Int? = null,
    val departments:       List<String>? = null,
    @SerialName("departments_any")    val departmentsAny:    Boolean? = null,
    val certificates:      List<String>? = null,
    @SerialName("special_quotas")     val specialQuotas:     List<String>? = null
)
