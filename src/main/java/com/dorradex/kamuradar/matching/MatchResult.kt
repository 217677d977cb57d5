/*
 * Collects reasons for one listing into passes, warnings or blockers; status is derived from these
 * lists on every read, so adding a reason changes it immediately.
 */
package com.dorradex.kamuradar.matching

data class MatchResult(
    val passes: MutableList<String> = mutableListOf(),
    val warnings: MutableList<String> = mutableListOf(),
    val blockers: MutableList<String> = mutableListOf(),
    val positionMatches: MutableList<PositionMatch> = mutableListOf(),
    var gap: Int = 0,
    var nearMissReason: String? = null,
    var closed: Boolean = false,
    val actionable: MutableList<String> = mutableListOf(),
) {
    val status: MatchStatus
        get() = when {
            // Blockers win: a result with both blockers and warnings is INELIGIBLE.
            blockers.isNotEmpty() -> MatchStatus.INELIGIBLE
            warnings.isNotEmpty() -> MatchStatus.CHECK
            else -> MatchStatus.ELIGIBLE
        }

    /** Number of positions this user is eligible for in the listing. */
    val eligiblePositionCount: Int
        get() = positionMatches.count { it.result.status == MatchStatus.ELIGIBLE }

    /**
     * A closed listing is never a near miss, even with a reason set.
     */
    val isNearMiss: Boolean
        get() = status == MatchStatus.INELIGIBLE && !closed && nearMissReason != null
}
