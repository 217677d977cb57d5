/*
 * Renders the personal matching tab from the view model's state flows. Profile, digest, alarms,
 * selected segment and the Pro flag are collected at the top of ForYouScreen, so a change to any
 * of them recomposes the screen. Pro users get a lazy list: a header card, then either a profile
 * prompt or a row of ScoreboardTab tabs followed by the listings of the chosen digest segment. A
 * tab tap only calls vm.selectForYouSegment; the new value returns through forYouSegment and picks
 * the list on the next recomposition.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.data.ForYouSegment
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Pro users get the segmented personal matching page; other users get the
 * Pro showcase instead.
 */
@Composable
fun ForYouScreen(
    vm: KamuRadarViewModel,
    onOpenListing: (Listing) -> Unit,
    onOpenProfileEditor: () -> Unit,
    onOpenAlarms: () -> Unit,
) {
    // Each flow is read as Compose state, so every emission from the view model recomposes this
    // function with fresh values.
    val profile by vm.profile.collectAsState()
    val digest by vm.digest.collectAsState()
    val alarms by vm.alarms.collectAsState()
    val segment by vm.forYouSegment.collectAsState()
    val isPro by vm.isPro.collectAsState()

    // The early return means non-Pro users never build the list; the showcase still gets
    // profile.isUsable and digest.compared from the same collected state.
    if (!isPro) {
        ProShowcaseContent(
            vm = vm,
            profileVisible = false,
            modifier = Modifier.fillMaxSize().statusBarsPadding(),
            profileUsable = profile.isUsable,
            compared = digest.compared,
            onOpenProfileEditor = onOpenProfileEditor,
        )
        return
    }

    // The when covers every ForYouSegment value, so adding a segment needs a new branch here.
    // Choosing the list once keeps the section label and the cards in step: with CHECK selected
    // and four pairs in digest.check, the label shows 4 and four cards follow.
    val items = when (segment) {
        ForYouSegment.ELIGIBLE -> digest.eligible
        ForYouSegment.CHECK -> digest.check
        ForYouSegment.NEAR_MISS -> digest.nearMiss
    }

    // The 110.dp bottom content padding leaves room below the last card, and spacedBy puts 12.dp
    // between every item, including the header and the tabs row.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(KrColors.canvas)
            .statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header card is always the first item, whatever the profile state; its alarm count is
        // the current size of the alarms list.
        item {
            ProHeaderEliteCard(
                alarmCount = alarms.size,
                onOpenAlarms = onOpenAlarms,
                onOpenProfileEditor = onOpenProfileEditor,
            )
        }

        // With an unusable profile, only the prompt follows the header; the tabs and listings stay
        // hidden even when the digest holds entries.
        if (!profile.isUsable) {
            item {
                EmptyStateCard(
                    title = "Türkiye için Pro eligibility kararı henüz açılmadı",
                    body = "Pro; birkaç soruluk eligibility merkezini kullanmanı ve sana karşılık gelen ilanları ayrı ayrı skorlamamızı ister. Önce profili tamamla.",
                    actionText = "Profili tamamla",
                    onAction = onOpenProfileEditor,
                )
            }
        } else {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One tab per segment; selecting a tab switches the visible list.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        ScoreboardTab(
                            count = digest.eligible.size,
                            label = "Uygun",
                            dotColor = KrColors.green,
                            selected = segment == ForYouSegment.ELIGIBLE,
                            modifier = Modifier.weight(1f),
                            onClick = { vm.selectForYouSegment(ForYouSegment.ELIGIBLE) },
                        )
                        ScoreboardTab(
                            count = digest.check.size,
                            label = "Kontrol",
                            dotColor = KrColors.navy,
                            selected = segment == ForYouSegment.CHECK,
                            modifier = Modifier.weight(1f),
                            onClick = { vm.selectForYouSegment(ForYouSegment.CHECK) },
                        )
                        ScoreboardTab(
                            count = digest.nearMiss.size,
                            label = "Yakın",
                            dotColor = KrColors.secondary,
                            selected = segment == ForYouSegment.NEAR_MISS,
                            modifier = Modifier.weight(1f),
                            onClick = { vm.selectForYouSegment(ForYouSegment.NEAR_MISS) },
                        )
                    }
                    if (profile.isUsable) {
                        Text(
                            text = "Profili düzenle",
                            color = KrColors.secondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            modifier = Modifier.clickable(onClick = onOpenProfileEditor),
                        )
                    }
                }
            }

            // An empty segment shows the empty card in place of the label and cards, while the
            // tabs above stay visible so the user can switch segments.
            if (items.isEmpty()) {
                item {
                    ProScoreboardEmptyCard()
                }
            } else {
                item {
                    ProScoreboardSectionLabel(segment = segment, count = items.size)
                }
                // Items are keyed by the listing id, the first half of each pair, so Compose keeps
                // per-item state when the list changes. Compose requires these keys to be unique
                // within one segment.
                items(items, key = { it.first.id }) { (listing, evaluation) ->
                    ProScoreboardListingCard(
                        pair = listing to evaluation,
                        segment = segment,
                        onOpen = { onOpenListing(listing) },
                    )
                }
            }
        }
    }
}

/**
 * Draws one scoreboard tab: the count in large bold text, above a small coloured dot and a label.
 * The caller passes the weight in modifier so the three tabs share the row width equally. When
 * selected, the tab gets a navy rounded fill and white text; otherwise the background is
 * transparent and the text uses the theme's ink and secondary colours.
 */
@Composable
private fun ScoreboardTab(
    count: Int,
    label: String,
    dotColor: Color,
    selected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Order matters: clip comes before background and clickable so both the navy fill and the
    // click ripple keep the 12.dp rounded corners. Padding comes last, so the 12.dp vertical space
    // lies inside the clickable area.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (selected) KrColors.navy else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = count.toString(),
                color = if (selected) Color.White else KrColors.ink,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                // A green dot is softened on the selected (navy) background.
                Box(
                    Modifier
                        .size(6.5.dp)
                        .background(
                            if (selected && dotColor == KrColors.green) KrColors.ProGreenSoft else dotColor,
                            CircleShape,
                        ),
                )
                // On the selected tab the label is white at 0.92 alpha, slightly dimmer than the
                // count above it.
                Text(
                    text = label,
                    color = if (selected) Color.White.copy(alpha = 0.92f) else KrColors.secondary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
