/*
 * Draws the header of the matching-profile editor. It has a star mark and title row with a badge
 * for the filled-section count, a progress bar driven by the same count, and a hint that a fuller
 * profile filters unsuitable positions more precisely. The count is the only input, so the caller
 * supplies it and the header recomposes when it changes.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.ui.theme.KrColors
import com.dorradex.kamuradar.ui.theme.SeljukStarMark

@Composable
fun ProfileEditorHeader(filledSections: Int) {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            SeljukStarMark(size = 15.dp, color = KrColors.accentGold)
            Spacer(Modifier.width(7.dp))
            // Weight 1f makes the title take the leftover width, which pushes the count badge to
            // the row's right edge.
            Text("EŞLEŞTİRME PROFİLİ", Modifier.weight(1f), color = KrColors.navy, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            // The very large corner radius rounds the badge into a pill.
            Surface(shape = RoundedCornerShape(999.dp), color = KrColors.greenBg) {
                FilledSectionsLabel(filledSections)
            }
        }
        // For example, 3 filled gives 3/7 ≈ 0.43, 0 gives the 0.08 minimum, and counts above 7
        // clamp to 1.0.
        LinearProgressIndicator(
            // Seven sections in total; a small minimum keeps the bar visible when nothing is filled.
            progress = { (filledSections / 7.0f).coerceIn(0.08f, 1.0f) },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(999.dp)),
            color = KrColors.navy,
            trackColor = KrColors.panel
        )
        Text("Bilgilerini ne kadar eksiksiz girersen sana uymayan kadroları o kadar hassas eleriz.", color = KrColors.secondary, fontSize = 12.5f.sp, lineHeight = 17.sp)
    }
}
