/*
 * Holds one job listing decoded from JSON, with snake_case keys mapped through SerialName, and
 * derives the short texts a listing card shows. Deadline properties form a chain: deadlineInstant
 * parses the raw string, and daysLeft, the two deadline labels and timeRemainingText build on it
 * in the Europe/Istanbul zone. Title properties also chain, from shortTitle to cleanDisplayTitle
 * to cleanUnvanSummary. Nothing is cached, so every getter recomputes on each access, and the ones
 * that read the clock can change between calls.
 */
package com.dorradex.kamuradar.model

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id lacks a default, so JSON that omits any other key decodes to the default shown rather
 * than failing.
 */
@Serializable
data class Listing(
    val id: String,
    val source: String = "sbb",
    @SerialName("source_url") val sourceUrl: String? = null,
    val title: String = "",
    @SerialName("open_positions") val openPositions: Int? = null,
    @SerialName("published_on") val publishedOn: String? = null,
    @SerialName("starts_at") val startsAt: String? = null,
    val deadline: String? = null,
    @SerialName("employment_types") val employmentTypes: List<String> = emptyList(),
    @SerialName("education_levels") val educationLevels: List<String> = emptyList(),
    @SerialName("kpss_score_types") val kpssScoreTypes: List<String> = emptyList(),
    @SerialName("kpss_min_score") val kpssMinScore: Int? = null,
    @SerialName("selection_methods") val selectionMethods: List<String> = emptyList(),
    val provinces: List<Int> = emptyList(),
    @SerialName("province_names") val provinceNames: List<String> = emptyList(),
    @SerialName("apply_url") val applyUrl: String? = null,
    val summary: String? = null,
    @SerialName("is_featured") val isFeatured: Boolean = false,
    @SerialName("is_open") val isOpen: Boolean = true,
    val organization: Organization = Organization(),
    // Kaynak ilan PDF'inin yedek bağlantısı.
    @SerialName("pdf_url") val pdfUrl: String? = null,
    // İptal/düzeltme ilanı ise "iptal"/"duzeltme"; normal ilanda null.
    @SerialName("notice_kind") val noticeKind: String? = null,
    // Yapısal şartname alanları. Yoksa null.
    val requirements: Requirements? = null,
    val positions: PositionsData? = null,
    val documents: List<ListingDocument>? = null,
    // İlan iptal edildiyse true.
    val cancelled: Boolean? = null,
    // true ise deadline kaynaktan okunamamış, tahmin edilmiştir.
    @SerialName("deadline_estimated") val deadlineEstimated: Boolean? = null,
    // Eklenti ilanında ana ilanın kimliği.
    @SerialName("parent_id") val parentId: String? = null,
    // parent_id'si bu ilan olan eklenti ilanları.
    val notices: List<NoticeRef>? = null,
    val details: ListingDetails? = null,
) {
    val positionList: List<Position> get() = positions?.positions ?: emptyList()
    /** Eklenti ilanı mı (iptal veya düzeltme)? */
    val isNotice: Boolean get() = noticeKind == "iptal" || noticeKind == "duzeltme"
    /** İptal edilmiş, uygulanamayacak bir kadro mu? */
    val isCancelled: Boolean get() = cancelled == true
    val noticeList: List<NoticeRef> get() = notices ?: emptyList()
    // A non-empty documents list wins; when documents is null or empty, pdfUrl becomes a single
    // "Resmi ilan metni" entry, otherwise the result is empty.
    val allDocuments: List<ListingDocument>
        get() = documents?.takeIf { it.isNotEmpty() }
            ?: pdfUrl?.let { listOf(ListingDocument("Resmi ilan metni", it)) }
            ?: emptyList()

    val deadlineInstant: Instant? get() {
        val raw = deadline ?: return null
        // An offset form such as "…T17:00+03:00" parses first; a plain UTC form ending in Z is
        // tried next; anything else yields null rather than throwing.
        return runCatching { OffsetDateTime.parse(raw).toInstant() }
            .getOrNull() ?: runCatching { Instant.parse(raw) }.getOrNull()
    }

    // take(10) keeps only the leading yyyy-MM-dd part, so a full timestamp still parses; malformed
    // text gives null.
    val publishedLocalDate: LocalDate? get() =
        publishedOn?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

    val isNew: Boolean get() = publishedLocalDate?.let {
        // Uses the system default zone: published today, yesterday or two days ago counts as new,
        // while a future date gives a negative count and so false.
        ChronoUnit.DAYS.between(it, LocalDate.now()) in 0..2L
    } ?: false

    val daysLeft: Int? get() {
        val inst = deadlineInstant ?: return null
        // Counts calendar days in Istanbul time, not elapsed hours: a deadline late tomorrow gives
        // 1 even if only a few hours remain, and a past day gives a negative number.
        val target = inst.atZone(ZoneId.of("Europe/Istanbul")).toLocalDate()
        val today = LocalDate.now(ZoneId.of("Europe/Istanbul"))
        return ChronoUnit.DAYS.between(today, target).toInt()
    }

    val deadlineShortLabel: String?
        get() {
            val inst = deadlineInstant ?: return null
            val zdt = inst.atZone(ZoneId.of("Europe/Istanbul"))
            val dateStr = zdt.format(DateTimeFormatter.ofPattern("d MMM", TR_LOCALE))
            val d = daysLeft ?: return dateStr
            // The branches are checked in order: a negative count reads as closed, 0 as last day,
            // and 1 has its own label. For example, 5 gives the short date followed by " · 5g".
            return when {
                d < 0 -> "Kapandı"
                d == 0 -> "Son gün"
                d == 1 -> "1 gün"
                else -> "$dateStr · ${d}g"
            }
        }

    val deadlineFullLabel: String?
        get() {
            val inst = deadlineInstant ?: return null
            val zdt = inst.atZone(ZoneId.of("Europe/Istanbul"))
            return zdt.format(DateTimeFormatter.ofPattern("d MMMM, HH:mm", TR_LOCALE))
        }

    val timeRemainingText: String?
        get() {
            val inst = deadlineInstant ?: return null
            // A listing marked closed gets no countdown, even if its deadline is still ahead.
            if (!isOpen) return null
            // Whole seconds are split into days and leftover hours; 90000 seconds gives 1 day and
            // 1 hour, so "1 gün 1 saat kaldı", and under an hour gives "Son saatler".
            val secs = ChronoUnit.SECONDS.between(Instant.now(), inst)
            if (secs <= 0) return "Son gün"
            val days = secs / 86400
            val hours = (secs % 86400) / 3600
            return when {
                days > 0 && hours > 0 -> "$days gün $hours saat kaldı"
                days > 0 -> "$days gün kaldı"
                hours > 0 -> "$hours saat kaldı"
                else -> "Son saatler"
            }
        }

    /**
     * Başlık kurum adıyla başlıyorsa kurum kısmını (ve ardından gelen
     * tireyi) çıkarır; kalan metin çok kısaysa başlık olduğu gibi kalır.
     */
    val shortTitle: String
        get() {
            // A null or blank organization name leaves the title untouched.
            val org = organization.name?.takeIf { it.isNotBlank() } ?: return title
            // The prefix test is case-insensitive and uses the Turkish locale, so dotted and
            // dotless i compare as Turkish text expects.
            if (!title.lowercase(TR_LOCALE).startsWith(org.lowercase(TR_LOCALE))) return title
            var rest = title.drop(org.length).trim()
            // Both an en dash and a hyphen are accepted as the separator after the organization
            // name.
            if (rest.startsWith("–") || rest.startsWith("-")) {
                rest = rest.drop(1).trim()
            }
            if (rest.length < 4) return title // ana başlık gibi görünmüyor
            // Only the first character is capitalised; the rest keeps its source casing.
            return rest.replaceFirstChar { it.titlecase(TR_LOCALE) }
        }

    /**
     * "Temin Edilecektir. Alımı" gibi kusurlu kaynak başlıklarını temizler.
     */
    val cleanDisplayTitle: String
        get() {
            var t = shortTitle
            // Order matters: the longer phrases must run before ". Alımı", or "Temin Edilecektir.
            // Alımı" would lose only its period and keep the redundant words.
            val fixes = listOf(
                "Temin Edilecektir. Alımı" to "Alımı",
                "Temin Edilecektir Alımı" to "Alımı",
                "Alınacaktır. Alımı" to "Alımı",
                "Alınacaktır Alımı" to "Alımı",
                "Temini Alımı" to "Temini",
                ". Alımı" to " Alımı",
                "  " to " "
            )
            // Each pair replaces every occurrence, applied one after another to the result of the
            // previous one.
            for ((bad, good) in fixes) {
                t = t.replace(bad, good)
            }
            return t.trim()
        }

    /**
     * Kadro unvanları virgülle ayrılarak verilir, 3'ten sonrası "+N" olarak
     * kısaltılır.
     */
    val unvanSummary: String?
        get() {
            // distinct keeps first-seen order; five different titles give "A, B, C +2".
            val names = positionList.map { it.title }.distinct()
            if (names.isEmpty()) return null
            val head = names.take(3).joinToString(", ")
            return if (names.size > 3) "$head +${names.size - 3}" else head
        }

    /**
     * Başlıkta zaten geçen unvanı tekrar etme.
     */
    val cleanUnvanSummary: String?
        get() {
            val u = unvanSummary?.takeIf { it.isNotBlank() } ?: return null
            val tNorm = cleanDisplayTitle.lowercase(TR_LOCALE)
            val uNorm = u.lowercase(TR_LOCALE)
            // Hidden when either text contains the other, compared case-insensitively in Turkish,
            // so a title that already names the position does not repeat it.
            return if (tNorm.contains(uNorm) || uNorm.contains(tNorm)) null else u
        }

    /**
     * Kart için kısa öz: en düşük şart + işaret ("Lise", "Lisans+").
     */
    val compactEducation: String?
        get() {
            // Unrecognised strings are dropped, and sorting follows the enum's declaration order,
            // so the first element is taken as the lowest requirement.
            val levels = educationLevels.mapNotNull { EducationLevel.fromRaw(it) }.sorted()
            val lowest = levels.firstOrNull() ?: return null
            val base = when (lowest) {
                EducationLevel.ORTAOGRETIM -> "Lise"
                EducationLevel.ON_LISANS -> "Ön lisans"
                EducationLevel.LISANS -> "Lisans"
                EducationLevel.LISANSUSTU -> "Lisansüstü"
            }
            // "+" marks that further levels are accepted, but it is never added to the lisansüstü
            // level.
            return if (levels.size == 1 || lowest == EducationLevel.LISANSUSTU) base else "$base+"
        }

    /**
     * 25 veya daha fazla il varsa hepsini listelemek yerine "TR geneli" yaz.
     */
    val compactLocation: String?
        get() {
            // Either list reaching 25 entries is enough; below that, names are preferred over
            // numeric codes, and a single code is resolved through Provinces.name.
            if (provinceNames.size >= 25 || provinces.size >= 25) return "TR geneli"
            return when {
                provinceNames.size == 1 -> provinceNames[0]
                provinceNames.size > 1 -> "${provinceNames.size} il"
                provinces.size == 1 -> Provinces.name(provinces[0])
                provinces.size > 1 -> "${provinces.size} il"
                else -> null
            }
        }

    /** İlk KPSS puan türü; birden fazlaysa "+" eklenir. */
    val compactKpss: String?
        get() {
            if (kpssScoreTypes.isEmpty()) return null
            val primary = kpssScoreTypes.first()
            // Only the first score type is shown; ["P3","P93"] gives "P3+".
            return if (kpssScoreTypes.size > 1) "$primary+" else primary
        }

    /** İlk iki puan türü "·" ile, fazlası "+N"; minimum varsa "≥75" gibi ekler. */
    val kpssLabel: String? get() {
        if (kpssScoreTypes.isEmpty()) return null
        // For ["P3","P10","P93","P94"] with a minimum of 70, the result is "P3·P10+2 ≥70".
        val base = kpssScoreTypes.take(2).joinToString("·") +
            if (kpssScoreTypes.size > 2) "+${kpssScoreTypes.size - 2}" else ""
        return if (kpssMinScore != null) "$base ≥$kpssMinScore" else base
    }
}
