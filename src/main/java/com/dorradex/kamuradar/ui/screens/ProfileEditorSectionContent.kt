/*
 * Renders the licence, certificate and experience part of a profile editor, reading and writing
 * three state holders that the caller passes in. Tapping a chip adds or removes its label in the
 * matching set, and the two stepper buttons move the year count within 0 to 35. Content is a
 * ColumnScope extension, so it can only be called from inside a Column's content.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * The caller creates and owns these holders. This class only reads and reassigns them, so anything
 * else reading the same state recomposes when a chip or stepper changes it.
 */
class ProfileEditorSectionContent(
    private val licenses: MutableState<Set<String>>,
    private val certificates: MutableState<Set<String>>,
    private val experienceYears: MutableState<Int>,
) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun ColumnScope.Content() {
    FieldLabel("Sürücü Belgesi (Ehliyet)")
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A chip counts as selected when its label is in the set. A tap swaps in a new set with
        // the label removed or added, for example {"B"} becomes {"B","C"} after tapping C, then
        // {"C"} after tapping B. Labels not in this list stay in the set untouched.
        listOf("B", "A1", "A2", "A", "C", "D", "E", "F", "G").forEach { lic ->
            Chip(
                text = lic,
                selected = lic in licenses.value,
                onClick = {
                    licenses.value = if (lic in licenses.value) licenses.value - lic else licenses.value + lic
                },
            )
        }
    }

    FieldLabel("Mesleki Sertifikalar")
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Same toggle rule as the licences, applied to the certificate set.
        CertificatePills(certificates)
    }

    // Mesleki Deneyim
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(KrColors.canvas, RoundedCornerShape(14.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the text column take all leftover width, which pushes the stepper to the
        // right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text("Mesleki Deneyim (SGK)", color = KrColors.ink, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
            // Zero gets its own wording instead of showing "0 yıl deneyim".
            Text(
                if (experienceYears.value == 0) "Deneyim yok" else "${experienceYears.value} yıl deneyim",
                color = KrColors.secondary,
                fontSize = 12.sp,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The guards block moves below 0 or above 35. At 0 the minus button does nothing, and
            // at 35 the plus button does nothing. A start value outside that range can still move
            // back toward it.
            SmallStepBtn(Icons.Rounded.Remove) { if (experienceYears.value > 0) experienceYears.value-- }
            Text(experienceYears.value.toString(), color = KrColors.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            SmallStepBtn(Icons.Rounded.Add) { if (experienceYears.value < 35) experienceYears.value++ }
        }
    }
    }
}
