/*
 * Builds one padded row of three equal-width metrics from a UserProfile: the primary KPSS score
 * with its type, the YDS score, and the count of preferred provinces. Short vertical dividers
 * separate the metrics. Each value is turned into text before the Row is composed.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorradex.kamuradar.model.TR_LOCALE
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * KPSS/YDS/İl sayacı satırı. Veri olmayan alan "—" ile gösterilir.
 */
@Composable
private fun MetricRow(p: UserProfile) {
    // The score is formatted to one decimal digit using TR_LOCALE, so 85.46 is shown as 85.5 with
    // that locale's separator.
    val kpssVal = p.primaryKpss?.score?.let { "%.1f".format(TR_LOCALE, it) } ?: "—"
    // If the type is null, the label falls back to plain "KPSS", even when a score exists.
    val kpssSub = p.primaryKpss?.type?.let { "KPSS $it" } ?: "KPSS"
    val ydsVal = p.yds?.let { "%.1f".format(TR_LOCALE, it) } ?: "—"
    // An empty province list counts as all 81 provinces rather than zero, and three chosen
    // provinces give "3 İl".
    val locVal = if (p.preferredProvinces.isEmpty()) "81 İl" else "${p.preferredProvinces.size} İl"

    Row(
        modifier = Modifier.padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) on all three metrics splits the row width evenly, whatever the length of
        // their text.
        PassportMetric(kpssVal, kpssSub, Modifier.weight(1f))
        VerticalDivider(modifier = Modifier.height(26.dp), color = KrColors.border)
        PassportMetric(ydsVal, "YDS", Modifier.weight(1f))
        VerticalDivider(modifier = Modifier.height(26.dp), color = KrColors.border)
        PassportMetric(locVal, "Tercih Kapsamı", Modifier.weight(1f))
    }
}
