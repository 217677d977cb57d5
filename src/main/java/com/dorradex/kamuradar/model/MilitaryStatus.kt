/*
 * Serializable enum of military service states, each paired with a Turkish display title.
 */
package com.dorradex.kamuradar.model

import kotlinx.serialization.Serializable

@Serializable
enum class MilitaryStatus(val title: String) {
    UNSPECIFIED("Belirtme"),
    COMPLETED_OR_EXEMPT("Yapıldı / Muaf"),
    DEFERRED("Tecilli"),
    NOT_COMPLETED("Yapılmadı"),
}
