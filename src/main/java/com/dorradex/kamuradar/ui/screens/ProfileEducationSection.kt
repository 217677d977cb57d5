/*
 * Lays out the education part of the profile editor inside a card column. It has a single-choice
 * level pill row, a department field that only raises a picker flag, and a free-text university
 * input. All values live in MutableState passed in by the caller. The section only reads and
 * writes them, and showing the picker is left to whatever reads showDeptPickerState.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorradex.kamuradar.model.EducationLevel

/** Education level, department, university. */
internal class ProfileEducationSection(
    private val educationState: MutableState<EducationLevel>,
    private val departmentState: MutableState<String>,
    private val showDeptPickerState: MutableState<Boolean>,
    private val universityState: MutableState<String>,

) {
    @Composable
    operator fun invoke(sectionCard: ColumnScope) {
            FieldLabel("Öğrenim Düzeyi")
            // The pills wrap onto new lines, with 8dp gaps both across and between rows.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement   = Arrangement.spacedBy(8.dp)
            ) {
                // There is one pill per EducationLevel entry, in declaration order. Choosing one
                // replaces the previous level.
                EducationLevel.entries.forEach { level ->
                    SelectPill(
                        label    = level.title,
                        selected = educationState.value == level,
                        onClick  = { educationState.value = level }
                    )
                }
            }

            // This adds 4dp of extra space before the department label.
            Spacer(Modifier.height(4.dp))
            FieldLabel("Mezun Olunan Bölüm / Program")
            // Blank or whitespace-only department text is passed as null rather than as text.
            // Tapping the field only sets the flag and does not edit the value here.
            PickerRowField(
                value       = departmentState.value.takeIf { it.isNotBlank() },
                placeholder = "Bölüm seç veya yaz (örn. İktisat, Hemşirelik)",
                onClick     = { showDeptPickerState.value = true }
            )

            FieldLabel("Üniversite (Opsiyonel)")
            // Each keystroke writes straight into universityState. Empty text is kept as is.
            CleanTextInput(value = universityState.value, onValueChange = { universityState.value = it }, hint = "örn. Ankara Üniversitesi")

    }
}
