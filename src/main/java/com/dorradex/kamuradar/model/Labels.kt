/*
 * Maps raw lowercase keys for employment type, selection method, education level and listing
 * source to Turkish display labels; a key missing from a map has no label here.
 */
package com.dorradex.kamuradar.model

object Labels {
    val employment = mapOf("sozlesmeli" to "Sözleşmeli","kadrolu" to "Kadrolu","isci" to "İşçi","akademik" to "Akademik","vakif" to "Vakıf üniversitesi")
    val selection = mapOf("yazili" to "Yazılı sınav","sozlu" to "Sözlü sınav","uygulamali" to "Uygulamalı sınav","kura" to "Kura","kpss_siralama" to "KPSS sıralaması")
    val education = mapOf("ortaogretim" to "Ortaöğretim","on_lisans" to "Ön lisans","lisans" to "Lisans","lisansustu" to "Lisansüstü")
    /**
     * Unlike the other three maps, source has no matching FilterDimension entry.
     */
    val source = mapOf("sbb" to "SBB Kamu İlan Portalı","belediye" to "Belediye resmi sitesi","resmigazete" to "Resmî Gazete ilan bölümü","iskur" to "İŞKUR e-şube","ilangovtr" to "ilan.gov.tr")
}
