/*
 * Serializable education record; each instance built without an id gets a random UUID.
 */
package com.dorradex.kamuradar.model

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class Degree(
    val id: String = UUID.randomUUID().toString(),
    val level: EducationLevel? = null,
    val department: String = "",
    val university: String = "",
)
