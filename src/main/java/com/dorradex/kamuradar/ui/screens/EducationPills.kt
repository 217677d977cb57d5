/*
 * Shows one pill for each education level. Tapping a pill writes its level into the shared state,
 * so only that pill shows as selected.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorradex.kamuradar.model.EducationLevel

@Composable
fun FlowRowScope.EducationPills(educationState: MutableState<EducationLevel>) {
    EducationLevel.entries.forEach { lvl ->
        val selected = educationState.value == lvl
        // Keyed by level, so each pill's click lambda survives recomposition.
        val onClick = remember(lvl) {
            { educationState.value = lvl }
        }
        SelectPill(label = lvl.title, selected = selected, onClick = onClick)
    }
}
