package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Sort
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.AppTab
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.RadarDigest
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.SortOrder
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.components.OrgLogo
import com.dorradex.kamuradar.ui.theme.KrColors

/** Home's two tiles: the For You digest (opens the profile editor) and the alarms (opens For You). */
@Composable
internal fun ProfileHeader(
    vm: KamuRadarViewModel,
    onOpenProfileEditor: () -> Unit,
    digest: RadarDigest,
    profile: UserProfile,
    isPro: Boolean,
) {
    val isProState = rememberUpdatedState(isPro)
    val alarms = vm.alarms.collectAsState()
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        HomeTile(Modifier.weight(1f), onOpenProfileEditor) {
            ProfileContent(isProState, rememberUpdatedState(profile), rememberUpdatedState(digest))
        }
        HomeTile(Modifier.weight(1f), { vm.selectTab(AppTab.FOR_YOU) }) {
            AlarmsTileContent(isProState, alarms)
        }
    }
}

@Composable
private fun HomeTile(modifier: Modifier, onClick: () -> Unit, content: @Composable () -> Unit) {
    Surface(
        modifier = modifier.clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border),
    ) { content() }
}

/** A centred placeholder for an empty list, with a spinner while loading. */
@Composable
internal fun EmptyState(title: String, subtitle: String, loading: Boolean) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (loading) CircularProgressIndicator(color = KrColors.navy, modifier = Modifier.size(28.dp))
        Text(title, color = KrColors.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(subtitle, color = KrColors.secondary, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}

/** The server could not be reached and nothing is cached: the message and a retry. */
@Composable
internal fun ErrorState(vm: KamuRadarViewModel, message: String?) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("İlanlar alınamadı", color = KrColors.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(message ?: "Sunucuya bağlanılamadı.", color = KrColors.secondary, fontSize = 13.sp, textAlign = TextAlign.Center)
        Button(
            onClick = { vm.loadListings() },
            shape = RoundedCornerShape(999.dp),
            colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
        ) { Text("Tekrar dene", fontWeight = FontWeight.SemiBold) }
    }
}

/** One listing in the Home list: logo, title, organization, compact facts and the match status. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ListingCard(listing: Listing, vm: KamuRadarViewModel, profile: UserProfile, onClick: () -> Unit) {
    val status = remember(listing, profile) { if (profile.isUsable) vm.evaluate(listing).status else null }
    Surface(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp).fillMaxWidth()
            .clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border),
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                OrgLogo(listing.organization.logoUrl, listing.organization.name, 36.dp)
                Column(Modifier.weight(1f)) {
                    Text(listing.cleanDisplayTitle, color = KrColors.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    listing.organization.name?.let { Text(it, color = KrColors.secondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                }
                if (listing.isNew) CardTag("YENİ", KrColors.accentGold, Color.White)
            }
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                listOfNotNull(listing.compactEducation, listing.compactKpss, listing.compactLocation, listing.deadlineShortLabel)
                    .forEach { CardTag(it, KrColors.panel, KrColors.navy) }
                status?.let {
                    val (bg, fg) = statusColors(it)
                    CardTag(it.title, bg, fg)
                }
            }
        }
    }
}

@Composable
private fun CardTag(text: String, bg: Color, fg: Color) {
    Surface(shape = RoundedCornerShape(999.dp), color = bg) {
        Text(text, color = fg, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp))
    }
}

@Composable
internal fun ClearLabel() = Text("Temizle", color = KrColors.secondary, fontWeight = FontWeight.SemiBold)

@Composable
internal fun ApplyLabel() = Text("Uygula", fontWeight = FontWeight.Bold)

@Composable
internal fun ChipLabel(selected: Boolean, label: String) = Text(
    label,
    color = if (selected) Color.White else KrColors.ink,
    fontSize = 13.sp,
    fontWeight = FontWeight.SemiBold,
    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
)

/** The sort pill's content: an icon and the current order. */
@Composable
internal fun SortButtonContent(filter: State<FilterState>) {
    Row(Modifier.padding(horizontal = 12.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(Icons.AutoMirrored.Rounded.Sort, contentDescription = null, tint = KrColors.navy, modifier = Modifier.size(16.dp))
        Text(filter.value.sort.label, color = KrColors.ink, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun SortOrderLabel(order: SortOrder) = Text(order.label, color = KrColors.ink, fontSize = 14.sp)
