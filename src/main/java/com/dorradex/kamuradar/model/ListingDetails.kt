/*
 * Holds a listing's structured details as kotlinx.serialization data decoded from JSON. The two
 * condition lists take snake_case keys through SerialName, while every other key matches its
 * property name. Each section is nullable with a null default, so a missing section decodes
 * without error.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/**
 * Defaults apply only when a key is absent; an explicit JSON null for a non-null field such as
 * text fails unless the Json instance coerces input values.
 */
@Serializable
data class ListingDetails(
    val summary: String? = null,
    @SerialName("conditions_all") val conditionsAll: List<ConditionItem>? = null,
    @SerialName("conditions_specific") val conditionsSpecific: List<ConditionGroup>? = null,
    val process: List<ProcessStep>? = null,
    val scoring: List<TextItem>? = null,
    val documents: List<DocumentItem>? = null,
    val apply: ApplyInfo? = null,
    val dates: List<DateItem>? = null,
    val fees: List<TextItem>? = null,
    val rights: List<TextItem>? = null,
    val contact: List<ContactItem>? = null,
    val important: List<TextItem>? = null,
    val other: List<TextItem>? = null,
    val pages: Map<String, Int>? = null,
) {
    /**
     * Page stays a JsonPrimitive, so both numeric and string page references decode.
     */
    @Serializable
    data class ConditionItem(
        val text: String = "",
        val kind: String? = null,
        val page: JsonPrimitive? = null,
    )

    @Serializable
    data class TextItem(
        val text: String = "",
        val page: JsonPrimitive? = null,
    )

    /**
     * A group missing its items key decodes with an empty list, not null.
     */
    @Serializable
    data class ConditionGroup(
        val title: String = "",
        val items: List<TextItem> = emptyList(),
    )

    @Serializable
    data class ProcessStep(
        val title: String = "",
        val text: String = "",
        val page: JsonPrimitive? = null,
    )

    @Serializable
    data class DocumentItem(
        val name: String = "",
        val note: String? = null,
        val kind: String? = null,
        val page: JsonPrimitive? = null,
    )

    @Serializable
    data class ApplyInfo(
        val channel: String? = null,
        val steps: List<TextItem>? = null,
        val warnings: List<TextItem>? = null,
    )

    @Serializable
    data class DateItem(
        val label: String = "",
        val text: String = "",
        val date: String? = null,
        val page: JsonPrimitive? = null,
    )

    /**
     * Value defaults to empty, so a contact without one still decodes.
     */
    @Serializable
    data class ContactItem(
        val type: String = "",
        val label: String? = null,
        val value: String = "",
        val page: JsonPrimitive? = null,
    )

}
