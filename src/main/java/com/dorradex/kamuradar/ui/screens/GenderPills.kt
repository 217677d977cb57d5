package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorradex.kamuradar.model.Gender

internal class GenderPills(
    private val genderState: MutableState<com.dorradex.kamuradar.model.Gender?>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            // Null selects no pill, and tapping only sets a gender, so once chosen it cannot
            // return to null here.
            com.dorradex.kamuradar.model.Gender.entries.forEach { g ->
                SelectPill(g.title, selected = genderState.value == g, onClick = { genderState.value = g })
            }
    }
}
