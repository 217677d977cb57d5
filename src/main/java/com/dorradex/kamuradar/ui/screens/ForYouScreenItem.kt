/*
 * Draws the header row of a lazy list section: a bold title beside a pro badge on the left, and
 * two white rounded buttons on the right. The class holds two click callbacks and an alarm count,
 * all fixed when it is constructed. invoke reads them each time it composes and keeps no state of
 * its own, so showing a different count takes a new instance. Tapping the count pill runs
 * onOpenAlarms, and tapping the person icon runs onOpenProfileEditor.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.model.RadarAlarm
import com.dorradex.kamuradar.ui.components.ProBadge
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * The callbacks and the alarm count are passed in. This item only reads them.
 */
internal class ForYouScreenItem(
    private val onOpenAlarms: () -> Unit,
    private val onOpenProfileEditor: () -> Unit,
    private val alarmCount: Int
) {
    /**
     * invoke takes a LazyItemScope, so it is called from inside a lazy list item; it emits one
     * full-width Row.
     */
    @Composable
    fun invoke(scope: LazyItemScope) {
        // Centering vertically lines up the 26sp title with the smaller pills, whose heights come
        // from their padding.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title with the pro badge, taking the remaining width
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color and size are set here directly rather than taken from a shared text style.
                Text(
                    "Sana \u00d6zel",
                    color = KrColors.ink,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                // spacedBy puts the badge 8dp after the title, and the weight on the parent row
                // pushes the pills to the right edge.
                ProBadge()
            }
            // Pill-shaped shortcuts to the alarms and the profile editor
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A 999dp radius is larger than half the pill's height, so the ends become full
                // semicircles; clip comes before clickable so the touch ripple stays inside that
                // shape. For example, a count of 3 shows "3".
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .clickable(onClick = onOpenAlarms),
                    shape = RoundedCornerShape(999.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, KrColors.border)
                ) {
                    // An empty list shows "0".
                    Text(
                        text = alarmCount.toString(),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                        color = KrColors.ink
                    )
                }
                // This pill uses the same shape, color and border as the count pill, so the two
                // shortcuts look alike.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .clickable(onClick = onOpenProfileEditor),
                    shape = RoundedCornerShape(999.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, KrColors.border)
                ) {
                    // The 6dp padding on all sides sets the size of the pill around the icon.
                    Icon(
                        imageVector = Icons.Outlined.Person,
                        contentDescription = null,
                        modifier = Modifier.padding(6.dp),
                        tint = KrColors.ink
                    )
                }
            }
        }
    }
}
