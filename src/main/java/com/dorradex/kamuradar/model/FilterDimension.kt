/*
 * Lists the filter groups, each pairing a lowercase key with a Turkish display title.
 */
package com.dorradex.kamuradar.model

enum class FilterDimension(val raw: String, val title: String) {
    PROVINCE("province", "İl"),
    EDUCATION("education", "Öğrenim düzeyi"),
    KPSS("kpss", "KPSS puan türü"),
    EMPLOYMENT("employment", "İstihdam türü"),
    SELECTION("selection", "Seçim / mülakat türü"),
}
