/*
 * Ranks match outcomes from best (0) to worst (2), with display titles.
 */
package com.dorradex.kamuradar.matching

enum class MatchStatus(val rank: Int, val title: String) {
    ELIGIBLE(0, "Uygun"),
    CHECK(1, "Kontrol et"),
    INELIGIBLE(2, "Uygun değil"),
}
