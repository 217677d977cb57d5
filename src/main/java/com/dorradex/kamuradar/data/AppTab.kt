package com.dorradex.kamuradar.data

/** The four tabs of the bottom bar, with their labels. */
enum class AppTab(val label: String) {
    HOME("Ana Sayfa"),
    FOR_YOU("Sana Özel"),
    SAVED("Kaydedilenler"),
    PROFILE("Profil"),
}

/** The For You scoreboard's segments. */
enum class ForYouSegment(val label: String) {
    ELIGIBLE("Uygun"),
    CHECK("Kontrol"),
    NEAR_MISS("Yakın"),
}
