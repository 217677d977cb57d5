package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorradex.kamuradar.model.Gender

internal class GenderPills(
    private val genderState: MutableState<Gender>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            // Tapping a pill replaces the choice; UNSPECIFIED is one of the pills.
            Gender.entries.forEach { g ->
                SelectPill(g.title, selected = genderState.value == g, onClick = { genderState.value = g })
            }
    }
}

/** The profile editor's gender pills, placed inside its FlowRow. */
@Composable
internal fun FlowRowScope.genderOptions(state: MutableState<Gender>) = GenderPills(state)(this)
