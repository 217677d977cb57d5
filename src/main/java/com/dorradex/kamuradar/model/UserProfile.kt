package com.dorradex.kamuradar.model

import java.time.LocalDate
import java.time.Period
import kotlinx.serialization.Serializable

/** Kullanıcının gerçek ölçütlerini tutar. */
@Serializable
data class UserProfile(
    val birthYear: Int? = null,
    val birthMonth: Int? = null,   // 1-12
    val birthDay: Int? = null,     // 1-31
    val gender: Gender = Gender.UNSPECIFIED,
    val heightCm: Int? = null,     // cm
    val weightKg: Int? = null,     // kg
    val education: EducationLevel? = null,   // birincil
    val department: String = "",             // birincil
    val university: String = "",             // birincil
    /** Ek dereceler. Toplam dereceler = birincil derece + bunlar. */
    val extraDegrees: List<Degree> = emptyList(),
    val kpssYear: Int? = null,
    val kpssScores: List<KpssScore> = emptyList(),
    val ales: Double? = null,
    val yds: Double? = null,
    /** YDS dili (İngilizce vb.). */
    val ydsLanguage: String = "İngilizce",
    /** İngilizce bölüm mezuniyeti var mı. */
    val englishDegree: Boolean = false,
    val militaryStatus: MilitaryStatus = MilitaryStatus.UNSPECIFIED,
    val driverLicenses: Set<String> = emptySet(),
    val certificates: Set<String> = emptySet(),
    val experienceYears: Int = 0,
    val isEskiHukumlu: Boolean = false,
    val isEngelli: Boolean = false,
    val isTmy: Boolean = false,
    /** İkamet edilen il. */
    val residenceProvince: Int? = null,
    /** Çalışmak istediği iller (şehir tercihi). */
    val preferredProvinces: Set<Int> = emptySet()
) {
    /** En az bir KPSS puanı ya da temel bir ölçüt girilmiş mi? */
    val isUsable: Boolean
        get() = education != null || kpssScores.any { it.score != null } ||
            department.isNotBlank() || birthYear != null

    /** Tüm dereceler (birincil + ekler), boş olanlar hariç. */
    val degrees: List<Degree>
        get() {
            // A university alone does not create a primary degree; education or department must be
            // set.
            val primary = if (education != null || department.isNotBlank())
                Degree("primary", education, department, university) else null
            // Extra degrees holding only a university are dropped, matching the rule for the
            // primary one.
            val extras = extraDegrees.filter { it.level != null || it.department.isNotBlank() }
            // The primary degree, when present, always comes first.
            return (primary?.let { listOf(it) } ?: emptyList()) + extras
        }

    /** Verilen dereceyi birincil olarak ayarlar; boş alanlarda mevcut değerler korunur. */
    fun withDegree(d: Degree): UserProfile = copy(
        education = d.level ?: education,
        department = d.department.ifBlank { department },
        university = d.university.ifBlank { university },
    )

    /** Doğum tarihine göre güncel yaş. */
    fun age(on: LocalDate = LocalDate.now()): Int? {
        val by = birthYear ?: return null
        // A missing month or day defaults to 1, so a year-only birth date counts from January 1.
        // An impossible date such as February 30 yields null instead of throwing.
        val dob = runCatching { LocalDate.of(by, birthMonth ?: 1, birthDay ?: 1) }.getOrNull() ?: return null
        // A birth date after `on` gives a negative period, which is clamped to 0. Example: born
        // 2000-03-10, on 2024-03-09 gives 23.
        return Period.between(dob, on).years.coerceAtLeast(0)
    }

    /** Birincil KPSS (ilk dolu puan). */
    val primaryKpss: KpssScore? get() = kpssScores.firstOrNull { it.score != null }

    /** Profil doluluk sayısı. */
    val filledCriteriaCount: Int
        get() {
            var c = 0
            if (education != null) c++
            if (department.isNotBlank()) c++
            if (extraDegrees.isNotEmpty()) c += extraDegrees.size
            // Every filled KPSS score counts separately, so two scores with a value add 2.
            if (kpssScores.any { it.score != null }) c += kpssScores.count { it.score != null }
            if (yds != null) c++
            if (ales != null) c++
            if (birthYear != null) c++
            if (gender != Gender.UNSPECIFIED) c++
            if (heightCm != null) c++
            if (weightKg != null) c++
            if (militaryStatus != MilitaryStatus.UNSPECIFIED) c++
            if (residenceProvince != null) c++
            if (driverLicenses.isNotEmpty()) c++
            if (certificates.isNotEmpty()) c++
            if (experienceYears > 0) c++
            return c
        }

    /** Yalnızca temel ölçütleri gösteren kompakt özet. */
    val compactLensSummary: String
        get() {
            val parts = buildList {
                // The department is preferred, and the education title is used only when the
                // department is blank.
                if (department.isNotBlank()) add(department)
                else education?.let { add(it.title) }
                // The score is shown rounded to one decimal.
                primaryKpss?.let { k -> k.score?.let { add("${k.type} ${"%.1f".format(TR_LOCALE, it)}") } }
                age()?.let { add("$it yaş") }
            }
            return if (parts.isEmpty()) "Profilini doldur" else parts.joinToString(" · ")
        }
}
