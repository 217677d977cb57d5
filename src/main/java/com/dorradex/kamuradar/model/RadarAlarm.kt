package com.dorradex.kamuradar.model

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Kullanıcının tanımladığı akıllı filtre: belirli kriterlere uyan ilanları eşleştirir.
 *
 * Boş alan = o kriter uygulanmaz (tümü). Sadece verilen kriterler AND mantığıyla uygulanır.
 * Kriter, ilanın alanlarıyla karşılaştırılır (liste koleksiyonları için kesişme):
 *   - provinces: ilanda herhangi biri örtüşüyorsa (ilan ülke çapındaysa — boş — geçer)
 *   - education: ilan bu eğitimi içeriyorsa (ilan eğitim belirtmiyorsa geçer)
 *   - kpssType: ilan bu KPSS türünü içeriyorsa (ilan KPSS türü belirtmiyorsa geçer)
 *   - keyword: başlık/kurum/özet/pozisyonda geçiyorsa
 * Boş koleksiyon/boş alan ilanda "belirtilmemiş → geçer" demektir.
 */
@Serializable
data class RadarAlarm(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val keyword: String = "",
    val provinces: Set<Int> = emptySet(),
    val education: EducationLevel? = null,
    val kpssType: String? = null,
    val onlyMyProfile: Boolean = false,
    val isEnabled: Boolean = true,
) {
    /** Görünen başlık: isim verilmişse o, yoksa kriterlerden üretilen özet. */
    val displayName: String
        get() {
            if (name.isNotBlank()) return name.trim()
            val bits = mutableListOf<String>()
            if (keyword.isNotBlank()) bits += keyword.trim()
            if (provinces.isNotEmpty()) {
                // Unknown province codes are dropped, so the count can be below provinces.size. If
                // none resolve, this reads "0 il".
                val names = provinces.sorted().mapNotNull { Provinces.name(it) }
                bits += if (names.size == 1) names[0] else "${names.size} il"
            }
            education?.let { bits += it.title }
            kpssType?.takeIf { it.isNotBlank() }?.let { bits += "KPSS $it" }
            return if (bits.isEmpty()) "Özel Alarm" else bits.joinToString(" · ")
        }

    /** Kriter özeti. */
    val filterSummary: String
        get() {
            val bits = mutableListOf<String>()
            if (keyword.isNotBlank()) bits += "“${keyword.trim()}”"
            bits += if (provinces.isEmpty()) "Tüm Türkiye"
            else provinces.sorted().mapNotNull { Provinces.name(it) }
                .let { if (it.size <= 2) it.joinToString(", ") else it.take(2).joinToString(", ") + " +${it.size - 2}" }
            education?.let { bits += it.title }
            kpssType?.takeIf { it.isNotBlank() }?.let { bits += "KPSS $it" }
            return bits.joinToString(" · ")
        }

    fun matches(listing: Listing): Boolean {
        // Notices, cancelled listings and closed listings never match, whatever the criteria.
        if (listing.isNotice || listing.isCancelled || !listing.isOpen) return false

        // Anahtar kelime: başlık + kurum + özet + pozisyon listesinde geçsin; virgülle (veya " veya " ile) ayrılanlardan biri yeter.
        val kw = keyword.trim()
        if (kw.isNotEmpty()) {
            val hay = normalizeTr(
                listOfNotNull(
                    listing.title,
                    listing.organization.name,
                    listing.summary,
                    listing.positionList.joinToString(" ") { it.title },
                ).joinToString(" ")
            )
            // " veya " is turned into a comma first, so "hemşire veya ebe, memur" gives three
            // clauses. Any one clause is enough, but every space-separated token in it must occur
            // as a substring of the listing text.
            val clauses = kw.replace(" veya ", ",", ignoreCase = true)
                .split(",").map { normalizeTr(it) }.filter { it.isNotBlank() }
            // A keyword made only of commas or blanks yields no clauses, and the keyword criterion
            // is then skipped.
            if (clauses.isNotEmpty()) {
                val ok = clauses.any { clause ->
                    val tokens = clause.split(" ").filter { it.isNotBlank() }
                    tokens.isNotEmpty() && tokens.all { hay.contains(it) }
                }
                if (!ok) return false
            }
        }

        // İl: ilan belirli illere veriyorsa ve alarm da iller istiyorsa → örtüşme şart.
        if (provinces.isNotEmpty() && listing.provinces.isNotEmpty()) {
            // A listing with no provinces is nationwide and passes any province filter.
            if (listing.provinces.none { it in provinces }) return false
        }
        // Eğitim / KPSS: ilan belirtmiyorsa engelleme.
        education?.let { if (listing.educationLevels.isNotEmpty() && it.raw !in listing.educationLevels) return false }
        kpssType?.takeIf { it.isNotBlank() }?.let {
            if (listing.kpssScoreTypes.isNotEmpty() && it !in listing.kpssScoreTypes) return false
        }
        return true
    }
}
