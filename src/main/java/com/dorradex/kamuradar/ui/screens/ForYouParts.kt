package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.ForYouSegment
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.MatchResult
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.formatNumberTr
import com.dorradex.kamuradar.ui.components.ProBadge
import com.dorradex.kamuradar.ui.theme.KrColors

/** The Pro header: title, alarm count (opens the alarms) and the profile editor shortcut. */
@Composable
internal fun LazyItemScope.ProHeaderEliteCard(alarmCount: Int, onOpenAlarms: () -> Unit, onOpenProfileEditor: () -> Unit) =
    ForYouScreenItem(onOpenAlarms, onOpenProfileEditor, alarmCount).invoke(this)

/**
 * For You without Pro: what Pro matching does and how many listings it compared. Without
 * [profileUsable] the action asks to complete the profile.
 */
@Composable
internal fun ProShowcaseContent(
    vm: KamuRadarViewModel,
    profileVisible: Boolean,
    modifier: Modifier,
    profileUsable: Boolean,
    compared: Int,
    onOpenProfileEditor: () -> Unit,
) {
    val profile by vm.profile.collectAsState()
    Column(
        modifier.background(KrColors.canvas).verticalScroll(rememberScrollState()).padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Sana Özel", color = KrColors.ink, fontSize = 26.sp, fontWeight = FontWeight.Bold)
            ProBadge()
        }
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(KrColors.navy).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("Profiline uyan kadrolar, tek ekranda", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            listOf(
                "Her açık ilanı öğrenim, bölüm, KPSS, yaş ve ehliyet şartlarına göre skorlar",
                "Uygun, kontrol edilecek ve az farkla kaçan ilanları ayrı listeler",
                "Yakın ilanlarda eksik kalan tek şartı gösterir",
            ).forEach { line ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Icon(Icons.Rounded.CheckCircle, null, Modifier.size(16.dp), tint = KrColors.ProGreenSoft)
                    Text(line, color = Color.White.copy(alpha = 0.85f), fontSize = 12.5.sp, lineHeight = 17.sp)
                }
            }
            Text(
                "${formatNumberTr(compared)} açık ilan profilinle karşılaştırıldı",
                color = KrColors.goldText, fontSize = 12.sp, fontWeight = FontWeight.Bold,
            )
        }
        if (profileVisible) Text(profile.compactLensSummary, color = KrColors.secondary, fontSize = 13.sp)
        Button(
            onClick = onOpenProfileEditor,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(999.dp),
            colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
        ) { Text(if (profileUsable) "Profili düzenle" else "Profili tamamla", fontWeight = FontWeight.SemiBold) }
    }
}

/** A card with a message and one action. */
@Composable
internal fun EmptyStateCard(title: String, body: String, actionText: String, onAction: () -> Unit) {
    Surface(shape = RoundedCornerShape(22.dp), color = Color.White, border = BorderStroke(1.dp, KrColors.border)) {
        Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, color = KrColors.ink, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Text(body, color = KrColors.secondary, fontSize = 13.sp, lineHeight = 18.sp)
            Button(
                onClick = onAction,
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
            ) { Text(actionText, fontWeight = FontWeight.SemiBold) }
        }
    }
}

/** Shown for a segment with no listings. */
@Composable
internal fun ProScoreboardEmptyCard() {
    Surface(shape = RoundedCornerShape(18.dp), color = Color.White, border = BorderStroke(1.dp, KrColors.border)) {
        Text(
            "Bu bölümde şu an ilan yok. Profilini güncelledikçe eşleşmeler yenilenir.",
            color = KrColors.secondary, fontSize = 13.sp,
            modifier = Modifier.fillMaxWidth().padding(18.dp),
        )
    }
}

@Composable
internal fun ProScoreboardSectionLabel(segment: ForYouSegment, count: Int) {
    Text("${segment.label.uppercase()} · $count İLAN", color = KrColors.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
}

/** One scored listing: title, organization, deadline and the segment's reason line. */
@Composable
internal fun ProScoreboardListingCard(pair: Pair<Listing, MatchResult>, segment: ForYouSegment, onOpen: () -> Unit) {
    val (listing, result) = pair
    val (dot, reason) = when (segment) {
        ForYouSegment.ELIGIBLE -> KrColors.green to (result.passes.firstOrNull() ?: "Şartları karşılıyorsun")
        ForYouSegment.CHECK -> KrColors.navy to (result.warnings.firstOrNull() ?: "Kontrol etmen gereken şart var")
        ForYouSegment.NEAR_MISS -> KrColors.secondary to (result.nearMissReason ?: "")
    }
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).clickable(onClick = onOpen),
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(listing.cleanDisplayTitle, color = KrColors.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(
                listOfNotNull(listing.organization.name, listing.deadlineShortLabel).joinToString(" · "),
                color = KrColors.secondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(6.5.dp).background(dot, CircleShape))
                Text(reason, color = KrColors.inkSoft, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
