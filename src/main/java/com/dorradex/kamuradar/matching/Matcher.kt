/*
 * Sorts open listings into eligible, needs-checking and near-miss groups for one user profile by
 * testing each listing's requirements. digest drops closed, notice and cancelled listings, calls
 * evaluate on each remaining one and orders every group by days left. evaluate handles
 * cancellations and notices first. It then either evaluates every structured position through
 * bestPosition and evaluatePosition and folds the results into one summary, or falls back to
 * bestListingLevel and evaluateListingLevel. When the profile holds several degrees, each degree
 * is tried and isBetter keeps the winning result. Every evaluation fills a fresh MatchResult, so
 * no state is shared between calls.
 */
package com.dorradex.kamuradar.matching

import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.Gender
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.Position
import com.dorradex.kamuradar.model.PositionsData
import com.dorradex.kamuradar.model.TR_LOCALE
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.model.normalizeTr
import java.time.LocalDate
import java.time.ZoneId

/**
 * Matching engine.
 *
 * When a listing has structured positions[], the user is evaluated against
 * each position and is eligible when they satisfy ANY one of them (position
 * requirements first, then the listing's general ones).
 *
 * Listings without positions[] are evaluated against the aggregated
 * listing-level structured requirements.
 */
object Matcher {

    /**
     * Builds the radar summary; compared counts only the listings that survived the open filter,
     * not the size of the input.
     */
    fun digest(
        listings: List<Listing>,
        profile: UserProfile,
    ): RadarDigest {
        // An unusable profile yields an empty digest without comparing anything.
        if (!profile.isUsable) return RadarDigest()
        
        // Notices and cancellations are dropped here even though evaluate can handle them, so the
        // digest only ranks open calls that carry requirements.
        val open = listings.filter { it.isOpen && !it.isNotice && !it.isCancelled }
        
        val eligible = mutableListOf<Pair<Listing, MatchResult>>()
        val check    = mutableListOf<Pair<Listing, MatchResult>>()
        val near     = mutableListOf<Pair<Listing, MatchResult>>()

        for (l in open) {
            val res = evaluate(l, profile)
            when (res.status) {
                MatchStatus.ELIGIBLE -> eligible.add(l to res)
                MatchStatus.CHECK -> check.add(l to res)
                // An ineligible listing is kept only when its result reports a near miss; all
                // others are discarded.
                MatchStatus.INELIGIBLE -> if (res.isNearMiss) near.add(l to res)
            }
        }

        // Listings with no known days left sort as if 999 days remained, so they fall after dated
        // ones; e.g. daysLeft values 3, null and 10 come out as 3, 10, null.
        return RadarDigest(
            compared = open.size,
            eligible = eligible.sortedBy { it.first.daysLeft ?: 999 },
            check = check.sortedBy { it.first.daysLeft ?: 999 },
            nearMiss = near.sortedBy { it.first.daysLeft ?: 999 },
        )
    }

    /**
     * Returns one result per listing; for multi-position listings the blockers, warnings and
     * passes are a condensed summary built around the best position, while positionMatches keeps
     * every per-position result.
     */
    fun evaluate(l: Listing, p: UserProfile): MatchResult {
        // A cancelled listing returns at once with a blocker and closed set, before any profile
        // data is read.
        if (l.isCancelled) {
            return MatchResult(
                blockers = mutableListOf("Bu ilan iptal edildi"),
                closed = true
            )
        }
        // A notice carries no requirements of its own, so it returns only a warning pointing at
        // the main listing; noticeKind selects the cancellation wording or the correction wording.
        if (l.isNotice) {
            val msg = if (l.noticeKind == "iptal") {
                "Bu bir iptal duyurusu; şartlar asıl ilandadır"
            } else {
                "Bu bir düzeltme duyurusu; şartlar asıl ilandadır"
            }
            return MatchResult(
                warnings = mutableListOf(msg)
            )
        }
        val positions = l.positionList
        // Without structured positions the aggregated listing-level check is used, and
        // bestListingLevel performs its own open check.
        return if (positions.isEmpty()) bestListingLevel(l, p) else {
            val r = MatchResult()
            // A closed listing stops before any position is evaluated, so positionMatches stays
            // empty.
            if (!l.isOpen) {
                r.blockers.add("Başvuru süresi dolmuş")
                r.closed = true
                return r
            }
            // A missing general block is replaced by a default General, so evaluatePosition always
            // has an object to read its fallback limits from.
            val gen = l.positions?.general ?: PositionsData.General()
            positions.forEachIndexed { i, pos ->
                r.positionMatches.add(
                    PositionMatch(i, pos, bestPosition(pos, gen, l, p))
                )
            }
            // positions is non-empty here, so minWith always finds an element; ranking is by lower
            // status rank, then fewer blockers, then fewer warnings, and on a full tie the earlier
            // position is kept.
            val best = r.positionMatches.minWith(
                compareBy<PositionMatch>(
                    { it.result.status.rank },
                    { it.result.blockers.size },
                    { it.result.warnings.size }
                )
            )
            val ok = r.positionMatches.filter { it.result.status == MatchStatus.ELIGIBLE }
            val chk = r.positionMatches.filter { it.result.status == MatchStatus.CHECK }
            val total = positions.size
            
            when (best.result.status) {
                MatchStatus.ELIGIBLE -> {
                    if (total == 1) r.passes.add("Kadronun şartlarını karşılıyorsun")
                    else {
                        // At most three matching titles are named; e.g. with 5 positions of which
                        // 4 are eligible, the message reports 4 of 5 and names the first three.
                        val sample = ok.take(3).joinToString(", ") { it.position.title }
                        r.passes.add("$total unvandan ${ok.size} tanesine uygunsun: $sample")
                    }
                    // Only the first three passes of the best position are carried over, keeping
                    // the summary short.
                    r.passes.addAll(best.result.passes.take(3))
                }
                MatchStatus.CHECK -> {
                    // The count message is added only for multi-position listings; a single
                    // position relies on its own warnings.
                    if (total > 1) {
                        val sample = chk.take(3).joinToString(", ") { it.position.title }
                        r.warnings.add("${chk.size} unvanda kontrol etmen gereken şart var: $sample")
                    }
                    r.warnings.addAll(best.result.warnings.take(3))
                    r.passes.addAll(best.result.passes.take(2))
                }
                MatchStatus.INELIGIBLE -> {
                    if (total == 1) {
                        // ifEmpty supplies a generic reason when the best position has no blocker
                        // text.
                        r.blockers.addAll(best.result.blockers.take(3).ifEmpty { listOf("Şartları karşılamıyorsun") })
                        r.warnings.addAll(best.result.warnings.take(2))
                    } else {
                        // With several positions the summary gives one overall blocker plus the
                        // first blocker of the closest position, rather than every reason.
                        r.blockers.add("$total unvanın hiçbirinin şartlarını karşılamıyorsun")
                        best.result.blockers.firstOrNull()?.let { reason ->
                            r.blockers.add("En yakın: ${best.position.title} — $reason")
                        }
                    }
                    // gap records how many requirements the best position misses.
                    r.gap = best.result.blockers.size
                    
                    // A near-miss candidate fails exactly one requirement and that requirement was
                    // marked actionable; among candidates the one with the fewest warnings wins,
                    // and it need not be the best position chosen above.
                    val near = r.positionMatches
                        .filter { it.result.blockers.size == 1 && it.result.actionable.contains(it.result.blockers[0]) }
                        .minByOrNull { it.result.warnings.size }
                    
                    near?.let { n ->
                        val reason = n.result.blockers[0]
                        // The position title is prefixed only when several positions exist.
                        r.nearMissReason = if (total > 1) "${n.position.title}: $reason" else reason
                    }
                }
            }
            r
        }
    }

    /** Evaluate a position under each alternative degree and keep the best. */
    private fun bestPosition(pos: Position, g: PositionsData.General, l: Listing, p: UserProfile): MatchResult {
        val ds = p.degrees
        // With zero or one degree the profile is evaluated as it stands.
        if (ds.size <= 1) return evaluatePosition(pos, g, l, p)
        var best = evaluatePosition(pos, g, l, p.withDegree(ds[0]))
        var winner = 0
        for (i in 1 until ds.size) {
            val r = evaluatePosition(pos, g, l, p.withDegree(ds[i]))
            // isBetter is strict, so on a tie the earlier degree stays the winner.
            if (isBetter(r, best)) { best = r; winner = i }
        }
        // Surface which degree satisfied, unless all were blocked anyway
        if (winner > 0 && best.status != MatchStatus.INELIGIBLE) {
            val d = ds[winner]
            // The label prefers the department and falls back to the level title; if both are
            // blank no pass is added.
            val lbl = d.department.ifBlank { d.level?.title ?: "" }
            // Inserted at index 0 so it leads the passes copied into the summary.
            if (lbl.isNotBlank()) best.passes.add(0, "$lbl diplomanla")
        }
        return best
    }

    /** For listing-level evaluation, pick the best scenario across degrees. */
    private fun bestListingLevel(l: Listing, p: UserProfile): MatchResult {
        val ds = p.degrees
        if (ds.size <= 1) return evaluateListingLevel(l, p)
        var best = evaluateListingLevel(l, p.withDegree(ds[0]))
        for (i in 1 until ds.size) {
            val r = evaluateListingLevel(l, p.withDegree(ds[i]))
            // Unlike bestPosition, the winning degree is not recorded in the result.
            if (isBetter(r, best)) best = r
        }
        return best
    }

    /**
     * Uses the same ordering as the minWith in evaluate: lower status rank, then fewer blockers,
     * then fewer warnings; a full tie returns false.
     */
    private fun isBetter(a: MatchResult, b: MatchResult): Boolean {
        if (a.status.rank != b.status.rank) return a.status.rank < b.status.rank
        if (a.blockers.size != b.blockers.size) return a.blockers.size < b.blockers.size
        return a.warnings.size < b.warnings.size
    }

    // ---------- structured evaluation (vacancy-level) ----------

    private fun evaluatePosition(
        pos: Position,
        g: PositionsData.General,
        l: Listing,
        p: UserProfile,
    ): MatchResult {
        val r = MatchResult()
        // Age limits are measured on the deadline date in Istanbul local time; without a deadline
        // today's date is used.
        val deadlineDate = l.deadlineInstant
            ?.atZone(ZoneId.of("Europe/Istanbul"))
            ?.toLocalDate()
            ?: LocalDate.now()

        // Education
        EducationLevel.fromRaw(pos.educationLevel)?.let { req ->
            val u = p.education
            when {
                // A missing education level only warns, so an incomplete profile is not rejected
                // outright.
                u == null -> r.warnings.add("${req.title} şartı var — öğrenim düzeyini gir")
                u.rank < req.rank -> r.blockers.add("${req.title} mezuniyeti gerekiyor")
                else -> {
                    val kp = pos.kpssTypes ?: emptyList()
                    // P93/P94 positions reject graduates above the required level
                    val blocked = req != EducationLevel.LISANSUSTU &&
                        u.rank > req.rank &&
                        kp.any { it == "P93" || it == "P94" }
                    if (blocked) r.blockers.add("Bu kadro ${req.title} mezunu arıyor")
                    else r.passes.add("${req.title} şartı uygun")
                }
            }
        }

        // Department
        val deps = pos.departments ?: emptyList()
        // departmentsAny set to true turns the department check off entirely; messages quote at
        // most the first two departments.
        if (deps.isNotEmpty() && pos.departmentsAny != true) {
            val depStr = normalizeTr(p.department)
            if (depStr.isBlank()) {
                r.warnings.add("Bölüm şartı var (${deps.take(2).joinToString(", ")})")
            } else {
                val match = departmentMatches(depStr, deps)
                if (match) r.passes.add("Bölümün uyumlu")
                else r.blockers.add("Bölüm şartı uymuyor (${deps.take(2).joinToString(", ")})")
            }
        }

        // KPSS mandatory
        val kp = pos.kpssTypes ?: emptyList()
        if (kp.isNotEmpty()) {
            // A position-level minimum takes precedence over the general one.
            val minReq = pos.kpssMinScore ?: g.kpssMinScore
            // Only scores that have a value and a type listed for the position count, and the
            // highest of them is compared.
            val ok = p.kpssScores.filter { it.score != null && it.type in kp }
            
            if (ok.isEmpty()) {
                val pts = kp.take(2).joinToString("/")
                val msg = "$pts puanı gerekiyor"
                r.blockers.add(msg)
                // A missing score type is marked actionable because the user could still obtain
                // it.
                r.actionable.add(msg)
            } else {
                val bestScore = ok.maxOf { it.score!! }
                if (minReq != null && bestScore < minReq) {
                    val diff = minReq - bestScore
                    // The minimum is shown truncated to a whole number and the user's score with
                    // one decimal in the Turkish locale.
                    val msg = "KPSS en az ${minReq.toInt()} gerekiyor (senin ${"%.1f".format(TR_LOCALE, bestScore)})"
                    r.blockers.add(msg)
                    // A shortfall counts as actionable only within 5 points; e.g. a minimum of 70
                    // against 66.5 gives diff 3.5 and is actionable, while against 60 the diff is
                    // 10 and it is not.
                    if (diff <= 5.0) r.actionable.add(msg)
                } else {
                    r.passes.add("KPSS puanın yeterli")
                }
            }
        }

        // YDS
        pos.ydsMin?.let { req ->
            val u = p.yds
            // englishDegree waives the YDS minimum in both branches, whether or not a score
            // exists.
            if (u == null && !p.englishDegree) {
                val msg = "En az ${req.toInt()} YDS puanı gerekiyor"
                r.blockers.add(msg)
                r.actionable.add(msg)
            } else if (u != null && u < req && !p.englishDegree) {
                val msg = "YDS en az ${req.toInt()} gerekiyor"
                r.blockers.add(msg)
                r.actionable.add(msg)
            }
        }

        // ALES
        pos.alesMin?.let { req ->
            val u = p.ales
            if (u == null) {
                val msg = "En az ${req.toInt()} ALES puanı gerekiyor"
                r.blockers.add(msg)
                r.actionable.add(msg)
            } else if (u < req) {
                val msg = "ALES en az ${req.toInt()} gerekiyor"
                r.blockers.add(msg)
                r.actionable.add(msg)
            }
        }

        // Age
        val ageMax = pos.ageMax ?: g.ageMax
            ?: l.requirements?.let { it.ageMaxStrict ?: it.ageMax }
        // Both limits fall back from position to general to listing requirements; for the maximum,
        // the listing's strict ceiling is preferred over its plain one.
        val ageMin = pos.ageMin ?: g.ageMin ?: l.requirements?.ageMin
        val userAge = p.age(deadlineDate)
        // The maximum is exclusive: with ageMax 35, a user who is 35 on the deadline date is
        // blocked and one who is 34 passes.
        if (ageMax != null) {
            // An unknown age only warns.
            if (userAge == null) r.warnings.add("$ageMax yaş sınırı var")
            else if (userAge >= ageMax) r.blockers.add("$ageMax yaş sınırı (yaşın $userAge)")
            else r.passes.add("Yaş şartı uygun")
        }
        // The minimum is checked only when the age is known, and meeting it adds no pass.
        if (ageMin != null && userAge != null && userAge < ageMin) {
            r.blockers.add("En az $ageMin yaş gerekiyor")
        }

        // Gender
        val gr = pos.gender?.lowercase(TR_LOCALE)
        // The required gender is lowercased with the Turkish locale and English or Turkish
        // spellings are accepted; only the opposite known gender is blocked, and any other value
        // imposes nothing.
        when (gr) {
            "male", "erkek" -> if (p.gender == Gender.FEMALE) r.blockers.add("Yalnızca erkek adaylar için")
            "female", "kadin", "kadın" -> if (p.gender == Gender.MALE) r.blockers.add("Yalnızca kadın adaylar için")
        }

        // Driver license (any-of)
        val req = pos.driverLicenses ?: emptyList()
        // Holding any one of the listed license classes is enough.
        if (req.isNotEmpty() && req.none { it in p.driverLicenses }) {
            val pts = req.joinToString("/")
            val msg = "$pts sınıfı ehliyet gerekiyor"
            r.blockers.add(msg)
            r.actionable.add(msg)
        }

        // Experience
        val expMin = pos.experienceYearsMin?.toInt() ?: 0
        // toInt truncates fractional minimums, so a requirement of 1.5 years is checked as 1.
        if (expMin > 0 && p.experienceYears < expMin)
            r.blockers.add("En az $expMin yıl deneyim gerekiyor")

        // Provinces (location)
        if (p.preferredProvinces.isNotEmpty() && l.provinces.isNotEmpty() &&
            l.provinces.none { it in p.preferredProvinces }) {
            // The location blocker applies only when the user's preferences and the listing's
            // provinces are both non-empty and share no province.
            val msg = "Tercih ettiğin iller dışında"
            r.blockers.add(msg)
            r.actionable.add(msg)
        }

        return r
    }

    // ---------- listing-level evaluation ----------

    private fun evaluateListingLevel(l: Listing, p: UserProfile): MatchResult {
        val r = MatchResult()
        // A closed listing returns immediately with this single blocker and closed set.
        if (!l.isOpen) {
            r.blockers.add("Başvuru süresi dolmuş")
            r.closed = true
            return r
        }

        // Education (aggregated with OR semantics)
        val req = l.educationLevels.mapNotNull { EducationLevel.fromRaw(it) }
        if (req.isNotEmpty()) {
            val u = p.education
            if (u == null) {
                r.warnings.add("Öğrenim şartı var — profiline ekle")
            } else if (u !in req) {
                // A level that is not listed blocks only when it ranks below every listed level,
                // and the blocker names the lowest-ranked requirement; a level above all of them
                // passes.
                if (req.all { u.rank < it.rank }) {
                    val minReq = req.minBy { it.rank }
                    r.blockers.add("${minReq.title} mezuniyeti gerekiyor")
                } else {
                    r.passes.add("Öğrenim düzeyi uygun")
                }
            } else {
                r.passes.add("Öğrenim düzeyi uygun")
            }
        }

        // KPSS type they don't hold; block ONLY when user clearly lacks (or scored below) the required score
        if (l.kpssScoreTypes.isNotEmpty()) {
            // Follows the same rule as the position check, but the minimum comes only from the
            // listing.
            val ok = p.kpssScores.filter { it.score != null && it.type in l.kpssScoreTypes }
            if (ok.isEmpty()) {
                val pts = l.kpssScoreTypes.take(2).joinToString("/")
                val msg = "$pts puanı gerekiyor"
                r.blockers.add(msg)
                r.actionable.add(msg)
            } else {
                val bestScore = ok.maxOf { it.score!! }
                val minReq = l.kpssMinScore
                if (minReq != null && bestScore < minReq) {
                    val msg = "KPSS en az $minReq gerekiyor"
                    r.blockers.add(msg)
                    // Uses the same 5-point actionable window as the position check.
                    if (minReq - bestScore <= 5.0) r.actionable.add(msg)
                } else r.passes.add("KPSS şartı uygun")
            }
        }

        // Province
        if (p.preferredProvinces.isNotEmpty() && l.provinces.isNotEmpty() &&
            l.provinces.none { it in p.preferredProvinces }) {
            val msg = "Tercih ettiğin iller dışında"
            r.blockers.add(msg)
            r.actionable.add(msg)
        }

        // Strict age ceiling
        val ceiling = l.requirements?.ageMaxStrict
        // At listing level only the strict ceiling is enforced, and an unknown age is not blocked.
        // As for positions, age is measured on the deadline date in Turkish local time.
        if (ceiling != null) {
            val uAge = p.age(l.deadlineInstant?.atZone(ZoneId.of("Europe/Istanbul"))?.toLocalDate() ?: LocalDate.now())
            if (uAge != null && uAge >= ceiling) {
                r.blockers.add("$ceiling yaş sınırı")
            }
        }

        return r
    }

    /**
     * Decides whether the user's normalized department satisfies any required department: through
     * a catch-all wording, a substring match in either direction, or every required word of three
     * or more letters appearing among the user's words, so a required name with its words in
     * another order still matches.
     */
    private fun departmentMatches(userNorm: String, reqDepts: List<String>): Boolean {
        // Words shorter than three letters are ignored on both sides.
        val userTokens = userNorm.split(" ").filter { it.length >= 3 }.toSet()
        return reqDepts.any { req ->
            val rNorm = normalizeTr(req)
            if (rNorm.contains("herhangi") || rNorm.contains("tum bolum") || rNorm.contains("lisans program")) return@any true
            // Containment is tested in both directions, so a user string contained in a longer
            // required name also counts as a match.
            if (userNorm == rNorm || userNorm.contains(rNorm) || rNorm.contains(userNorm)) return@any true

            val rTokens = rNorm.split(" ").filter { it.length >= 3 }.toSet()
            // A requirement with no word of three or more letters never matches through tokens.
            rTokens.isNotEmpty() && userTokens.containsAll(rTokens)
        }
    }
}
