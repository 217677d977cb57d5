/*
 * Renders the content of an alarms tile: a header row with a sensor icon and, for non-Pro users, a
 * Pro badge, above a two-line text summary. The summary shows the number of enabled alarms when
 * there are any, and a generic title otherwise.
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
import androidx.compose.material.icons.rounded.Sensors
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.model.RadarAlarm
import com.dorradex.kamuradar.ui.components.ProBadge
import com.dorradex.kamuradar.ui.theme.KrColors

@Composable
internal fun AlarmsTileContent(isPro: State<Boolean>, alarms: State<List<RadarAlarm>>) {
    // SpaceBetween pins the header to the top and the text block to the bottom when the parent
    // gives extra height.
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.SpaceBetween) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(32.dp).background(KrColors.panel, CircleShape), contentAlignment = Alignment.Center) {
                Icon(Icons.Rounded.Sensors, contentDescription = null, tint = KrColors.navy, modifier = Modifier.size(16.dp))
            }
            // The weighted spacer takes the remaining width, pushing the badge to the right edge.
            Spacer(Modifier.weight(1f))
            if (!isPro.value) ProBadge()
        }
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Only enabled alarms are counted, so three alarms with two enabled gives 2, and an
            // empty list gives 0.
            val activeCount = alarms.value.count { it.isEnabled }
            // A count of zero falls through to the generic title and description instead of a
            // number.
            if (activeCount > 0) {
                Text("$activeCount özel alarm", color = KrColors.ink, fontSize = 15.5.sp, fontWeight = FontWeight.Bold)
                Text("Anlık nöbette · 7/24 aktif", color = KrColors.secondary, fontSize = 11.5.sp, maxLines = 1)
            } else {
                Text("Özel Alarmlar", color = KrColors.ink, fontSize = 15.5.sp, fontWeight = FontWeight.Bold)
                Text("Kurum, il veya unvan radarı", color = KrColors.secondary, fontSize = 11.5.sp, maxLines = 1)
            }
        }
    }
}
