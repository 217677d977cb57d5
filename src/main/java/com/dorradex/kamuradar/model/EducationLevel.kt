/*
 * Education levels, each pairing a raw key with a display title and a rank from 0 to 3.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
enum class EducationLevel(val raw: String, val title: String, val rank: Int) {
    ORTAOGRETIM("ortaogretim", "Ortaöğretim", 0),
    ON_LISANS("on_lisans", "Ön lisans", 1),
    LISANS("lisans", "Lisans", 2),
    LISANSUSTU("lisansustu", "Lisansüstü", 3);

    companion object {
        /**
         * Exact, case-sensitive match on raw; a null or unknown key yields null.
         */
        fun fromRaw(raw: String?) = entries.firstOrNull { it.raw == raw }
    }
}
