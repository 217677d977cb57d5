/*
 * Provides a small upper-case section caption and the card row used in the saved and applied
 * lists. The row reads the view model's applications flow to find when this listing was marked
 * applied. It formats that instant in Istanbul time with Turkish month names, and otherwise shows
 * the listing's deadline label. When the profile is usable, it also shows an eligibility status
 * from vm.evaluate. Tapping anywhere on the card hands the listing to onOpenListing.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.TR_LOCALE
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.components.OrgLogo
import com.dorradex.kamuradar.ui.theme.KrColors
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A small upper-case section caption. */
@Composable
internal fun SectionLabel(text: String) =
    Text(text.uppercase(TR_LOCALE), color = KrColors.tertiary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)

/** A saved or applied listing; in the applied list it shows the day it was marked applied. */
@Composable
internal fun SavedListingRow(listing: Listing, vm: KamuRadarViewModel, onOpenListing: (Listing) -> Unit, profile: UserProfile, showApplied: Boolean) {
    // Collecting the flow as state makes the row recompose when an application is added or
    // removed, so the applied date appears without reopening the screen.
    val applications by vm.applications.collectAsState()
    // Keyed on listing and profile, the evaluation reruns only when one of them changes; an
    // unusable profile yields null, and the status label below is then left out.
    val status = remember(listing, profile) { if (profile.isUsable) vm.evaluate(listing).status else null }
    val sub = if (showApplied) {
        // The entry is matched by listing id; if none is found, sub is null and listOfNotNull
        // drops it, so only the organization name shows. The date reads as the day number, the
        // full Turkish month name and a four-digit year.
        applications.firstOrNull { it.listing.id == listing.id }?.let {
            "Başvuru: " + Instant.ofEpochMilli(it.appliedAtEpochMs).atZone(ZoneId.of("Europe/Istanbul"))
                .format(DateTimeFormatter.ofPattern("d MMMM yyyy", TR_LOCALE))
        }
    } else listing.deadlineShortLabel
    // The same 18dp shape is clipped before clickable so the touch ripple stays inside the rounded
    // corners instead of filling the square bounds.
    Surface(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).clickable { onOpenListing(listing) },
        shape = RoundedCornerShape(18.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border),
    ) {
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            OrgLogo(listing.organization.logoUrl, listing.organization.name, 36.dp)
            // The text column takes the remaining width after the fixed 36dp logo and the optional
            // status, so long titles ellipsize rather than push the status off the row.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(listing.cleanDisplayTitle, color = KrColors.ink, fontSize = 14.5.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text(
                    listOfNotNull(listing.organization.name, sub).joinToString(" · "),
                    color = KrColors.secondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                )
            }
            // The status text is coloured with the second value of the pair that statusColors
            // returns for it.
            status?.let {
                Text(
                    it.title,
                    color = statusColors(it).second,
                    fontSize = 11.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
