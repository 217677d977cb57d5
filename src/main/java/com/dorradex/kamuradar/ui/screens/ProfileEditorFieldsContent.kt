/*
 * Renders the exam-score part of a profile form inside a caller's Column, and reads and writes six
 * MutableState holders that the caller owns. Each input shows its holder's current value and
 * writes user edits straight back to it, so the caller sees the changes and recomposition follows.
 * Scores stay as raw strings here, and nothing in this function parses or validates them.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * As a ColumnScope extension, it can only be called inside a Column, and its children stack in
 * that Column's vertical flow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ColumnScope.ProfileEditorFieldsContent(
    kpssType: MutableState<String>,
    kpssScoreStr: MutableState<String>,
    kpssYear: MutableState<Int>,
    ydsStr: MutableState<String>,
    alesStr: MutableState<String>,
    englishDegree: MutableState<Boolean>,
) {
    FieldLabel("KPSS Puan Türü")
    // FlowRow wraps the type options onto further lines when they exceed the available width.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        KpssTypeOptions(kpssType)
    }

    // Giving both columns weight(1f) splits the row width evenly between the score and the year.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The label reads kpssType.value, so choosing another type relabels this field on
            // recomposition; for a type "P3" it reads "KPSS (P3) Puanı".
            FieldLabel("KPSS (${kpssType.value}) Puanı")
            CleanTextInput(kpssScoreStr.value, { kpssScoreStr.value = it }, "örn. 84.5", KeyboardType.Decimal)
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            FieldLabel("KPSS Yılı")
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only these three years are offered, and selection uses equality, so a stored
                // year outside them leaves no pill selected.
                listOf(2026, 2025, 2024).forEach { y ->
                    SelectPill(y.toString(), kpssYear.value == y, { kpssYear.value = y })
                }
            }
        }
    }

    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            FieldLabel("YDS / YÖKDİL")
            CleanTextInput(ydsStr.value, { ydsStr.value = it }, "örn. 75", KeyboardType.Decimal)
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start
        ) {
            FieldLabel("ALES")
            CleanTextInput(alesStr.value, { alesStr.value = it }, "örn. 80", KeyboardType.Decimal)
        }
    }

    // The toggle's callback writes the new Boolean directly into englishDegree.
    ToggleRow(
        "%100 Yabancı Dil Mezunu",
        "Bazı ilanlarda YDS şartından muafiyet sağlar",
        englishDegree.value,
        { englishDegree.value = it }
    )
}
