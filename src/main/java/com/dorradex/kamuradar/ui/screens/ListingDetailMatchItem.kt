/*
 * Draws the profile-match summary card for a listing's detail list. The match status picks a
 * background tint, an accent color and a title, and one detail line is picked from the result's
 * reasons. All of these go to ListingDetailMatchContent, which draws inside a white card whose
 * border is the accent color at 28% opacity.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorradex.kamuradar.matching.MatchResult
import com.dorradex.kamuradar.matching.MatchStatus
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Profil uygunluğu özet kartı (çerçeveli).
 */
internal class ListingDetailMatchItem(
    private val match: MatchResult,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The when expression must cover every status to compile, and its triple is destructured
        // into bg, fg and title in that order.
        val (bg, fg, title) = when (match.status) {
            MatchStatus.ELIGIBLE -> Triple(
                KrColors.greenBg,
                KrColors.green,
                "Profiline uygun",
            )
            MatchStatus.CHECK -> Triple(
                KrColors.amberBg,
                KrColors.amber,
                "Kontrol etmen gereken şartlar var",
            )
            MatchStatus.INELIGIBLE -> Triple(
                KrColors.redBg,
                KrColors.red,
                "Profilinle uyuşmayan şart var",
            )
        }
        // İlk mevcut satır: önce engeller, sonra uyarılar, sonra uygun şartlar
        val detail = match.blockers.firstOrNull()
            ?: match.warnings.firstOrNull()
            ?: match.passes.firstOrNull()
            ?: ""
        // When blockers, warnings and passes are all empty, detail is an empty string and is still
        // passed on.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            shape = RoundedCornerShape(18.dp),
            color = Color.White,
            border = BorderStroke(1.dp, fg.copy(alpha = 0.28f)),
        ) {
            // The tint bg goes to the content rather than to the Surface, so the card itself stays
            // white.
            ListingDetailMatchContent(
                bg = bg,
                match = match,
                fg = fg,
                detail = detail,
                title = title,
            )
        }
    }
}
