package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorradex.kamuradar.model.MilitaryStatus

internal class MilitaryPills(
    private val militaryState: MutableState<MilitaryStatus>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            // Pills follow MilitaryStatus declaration order; UNSPECIFIED is one of the pills.
            MilitaryStatus.entries.forEach { m ->
                SelectPill(m.title, selected = militaryState.value == m, onClick = { militaryState.value = m })
            }
    }
}

/** The profile editor's military status pills, placed inside its FlowRow. */
@Composable
internal fun FlowRowScope.militaryOptions(state: MutableState<MilitaryStatus>) = MilitaryPills(state)(this)
