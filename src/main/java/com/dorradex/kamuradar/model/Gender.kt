/*
 * Serializable gender choices, each carrying a Turkish label for display.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
enum class Gender(val title: String) {
    UNSPECIFIED("Belirtmek istemiyorum"),
    MALE("Erkek"),
    FEMALE("Kadın"),
}
