package com.dorradex.kamuradar.matching

import com.dorradex.kamuradar.model.Listing

/**
 * Summary of a matching run: how many listings were compared, and the
 * eligible, to-check and near-miss listings with their match results.
 */
data class RadarDigest(
    val compared: Int = 0,
    val eligible: List<Pair<Listing, MatchResult>> = emptyList(),
    val check: List<Pair<Listing, MatchResult>> = emptyList(),
    val nearMiss: List<Pair<Listing, MatchResult>> = emptyList(),
) {
    /** Total quota slots across eligible listings ("positions you could take"). */
    val eligiblePositionsTotal: Int
        get() = eligible.sumOf { (l, r) ->
            r.positionMatches.filter { it.result.status == MatchStatus.ELIGIBLE }
                .sumOf { it.position.count ?: 0 }
                .let { if (it > 0) it else (l.openPositions ?: 1) }
        }

    /** Eligible listings closing within 0 to 3 days. */
    val closingSoonCount: Int
        get() = eligible.count { (l, _) -> (l.daysLeft ?: 99) in 0..3 }
}
