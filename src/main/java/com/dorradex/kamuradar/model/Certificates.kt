/*
 * Maps certificate codes to display labels, falling back to a formatted version of the raw code.
 */
package com.dorradex.kamuradar.model

object Certificates {
    val labels: Map<String, String> = mapOf(
        "bilgisayar" to "Bilgisayar İşletmenliği",
        "ogg_silahli" to "ÖGG (Silahlı)",
        "ogg_silahsiz" to "ÖGG (Silahsız)",
        "src" to "SRC Belgesi",
        "psikoteknik" to "Psikoteknik",
        "ustalik" to "Ustalık / Kalfalık",
        "myk" to "MYK Mesleki Yeterlilik",
        "avukatlik_ruhsati" to "Avukatlık Ruhsatnamesi",
        "hijyen" to "Hijyen Belgesi",
        "ilkyardim" to "İlk Yardım Sertifikası",
    )

    /**
     * An unknown code is returned with only its first character title-cased under TR_LOCALE, e.g.
     * "ehliyet" becomes "Ehliyet".
     */
    fun label(code: String): String = labels[code]
        ?: code.replaceFirstChar { it.titlecase(TR_LOCALE) }
}
