package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.data.ForYouSegment
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.RadarDigest
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.model.formatNumberTr
import com.dorradex.kamuradar.ui.theme.KrColors

@Composable
internal fun ForYouScreenBody(
    onOpenProfileEditor: () -> Unit,
    digestState: State<RadarDigest>,
    profileState: State<UserProfile>,
    vm: KamuRadarViewModel,
    segmentState: State<ForYouSegment>
) {
    val digest = digestState.value
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "KİŞİSEL EŞLEŞME RADARI",
                Modifier.weight(1f),
                color = KrColors.tertiary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            )
            // A 999.dp radius is larger than half the chip's height, so the corners are clamped
            // and the badge becomes a pill at any text size.
            Surface(shape = RoundedCornerShape(999.dp), color = KrColors.panel) {
                Text(
                    "${digestState.value.eligiblePositionsTotal} kadro",
                    Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    color = KrColors.onSurface,
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The clip comes before clickable so the press ripple stays inside the rounded corners.
        // With the order swapped, the ripple would draw as a plain rectangle.
        Surface(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
                .clickable(onClick = onOpenProfileEditor),
            shape = RoundedCornerShape(14.dp),
            color = KrColors.canvas
        ) {
            val profile = profileState.value
            Row(
                Modifier.padding(12.dp),
                Arrangement.spacedBy(12.dp),
                Alignment.CenterVertically
            ) {
                Surface(shape = RoundedCornerShape(12.dp), color = KrColors.panelElevated) {
                    // toInt truncates toward zero, so a completion of 0.876 shows "87%", not
                    // "88%".
                    Text(
                        "${(profile.completion * 100).toInt()}%",
                        Modifier.padding(12.dp),
                        color = KrColors.amber,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Column(Modifier.weight(1f)) {
                    Text("${profile.dataset.key} Profili", color = KrColors.onSurface, fontWeight = FontWeight.Bold)
                    Text("Profil düzenleyiciden kişisel sonuçları netleştirin", color = KrColors.muted, fontSize = 12.sp)
                }
                BadgeText("DÜZENLE")
            }
        }

        Surface(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = KrColors.canvas
        ) {
            val segment = segmentState.value
            val radarDigest = digestState.value
            Column(Modifier.padding(14.dp), Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Radar", color = KrColors.tertiary, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                        Text(
                            when (segment) {
                                ForYouSegment.CONVALIDATOR -> "Konvalidatör"
                                ForYouSegment.CANDIDATE -> "Aday"
                            },
                            color = KrColors.onSurface,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Refreshing only calls loadForYou. The labels and counts here change once the
                    // view model updates digestState.
                    Button(onClick = vm::loadForYou, colors = ButtonDefaults.buttonColors(
                        containerColor = KrColors.amber,
                        contentColor = KrColors.onAmber
                    )) { Text("Yenile", fontSize = 12.sp) }
                }

                // The selection is not kept locally. onSelected goes to the view model, and the
                // new segment comes back through segmentState on the next recomposition.
                SegmentSwitcher(
                    modifier = Modifier.fillMaxWidth(),
                    selected = segment,
                    convalidatorCount = radarDigest.convalidatorCount,
                    candidateCount = radarDigest.candidateCount,
                    onSelected = vm::selectForYouSegment
                )

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    // The first card follows the selected segment. It shows
                    // convalidatorEligibleTotal or candidateEligibleTotal, while the second card
                    // always shows feedbackEvents.
                    BadgeMiniCard(
                        Modifier.weight(1f),
                        if (segment == ForYouSegment.CONVALIDATOR) "Konvalidatör bekleyen" else "Aday bekleyen",
                        (if (segment == ForYouSegment.CONVALIDATOR) radarDigest.convalidatorEligibleTotal else radarDigest.candidateEligibleTotal).toString()
                    )
                    BadgeMiniCard(Modifier.weight(1f), "Etiket günlüğü", radarDigest.feedbackEvents.toString())
                }
            }
        }

        // The summary row is left out completely when no eligible positions exist, rather than
        // showing a zero count.
        if (digest.eligiblePositionsTotal > 0) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Icon(Icons.Rounded.Schedule, null, Modifier.size(15.dp), tint = KrColors.amber)
                Text(
                    buildString {
                        append("${formatNumberTr(digest.eligiblePositionsTotal)} açık kadro uyumlu")
                        // The closing-soon suffix is added only for a positive count. For example,
                        // 12 and 3 give "12 açık kadro uyumlu · 3 ilanda son 3 gün", while 12 and
                        // 0 give just the first part.
                        if (digest.closingSoonCount > 0) append(" · ${digest.closingSoonCount} ilanda son 3 gün")
                    },
                    color = KrColors.secondary,
                    fontSize = 12.5.sp
                )
            }
        }
    }
}
