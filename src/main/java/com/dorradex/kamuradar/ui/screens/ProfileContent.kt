/*
 * Renders the body of a profile card in Compose from three State holders; reading each value
 * during composition makes the card recompose when any of them changes. A header row pairs a
 * verified icon with either a Pro badge or an arrow icon. Below it, a usable profile shows the
 * digest's counts, while any other profile gets two fixed teaser lines.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.NorthEast
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.matching.RadarDigest
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.components.ProBadge
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Profile card content: a verified badge with the Pro state on top, then either the
 * digest of eligible listings (when the profile is usable) or a short teaser.
 */
@Composable
fun ProfileContent(isPro: State<Boolean>, profile: State<UserProfile>, digest: State<RadarDigest>) {
    // SpaceBetween only spreads the header and the stats apart when the parent gives this column
    // more height than its content needs.
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Box(
                Modifier.size(32.dp).background(KrColors.greenBg, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // A null content description leaves this icon out of accessibility announcements.
                Icon(Icons.Rounded.Verified, null, Modifier.size(16.dp), tint = KrColors.green)
            }
            // The weighted spacer takes all free width, which pushes the badge or arrow to the
            // row's right edge.
            Spacer(Modifier.weight(1f))
            // The badge shows only when isPro is false; Pro users see the arrow icon instead.
            if (!isPro.value) ProBadge()
            else Icon(Icons.Rounded.NorthEast, null, Modifier.size(16.dp), tint = KrColors.tertiary)
        }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            if (profile.value.isUsable) {
                // Bottom alignment keeps the 13sp label on the same bottom edge as the 22sp count,
                // and the label's 2.dp padding raises it slightly.
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Bottom) {
                    Text(
                        digest.value.eligible.size.toString(), color = KrColors.ink,
                        fontSize = 22.sp, fontWeight = FontWeight.Bold,
                    )
                    Text(
                        "uygun ilan", color = KrColors.ink, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(bottom = 2.dp),
                    )
                }
                // For example, a digest with 3 check entries and compared = 40 renders "+3 kontrol
                // · 40 ilan"; maxLines = 1 keeps longer values to a single line.
                Text(
                    "+${digest.value.check.size} kontrol · ${digest.value.compared} ilan",
                    color = KrColors.secondary, fontSize = 11.5.sp, maxLines = 1,
                )
            } else {
                Text("Sana Özel", color = KrColors.ink, fontSize = 15.5.sp, fontWeight = FontWeight.Bold)
                Text("Profille otomatik eşleşme", color = KrColors.secondary, fontSize = 11.5.sp, maxLines = 1)
            }
        }
    }
}
