package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorradex.kamuradar.model.MilitaryStatus

internal class MilitaryPills(
    private val militaryState: MutableState<com.dorradex.kamuradar.model.MilitaryStatus?>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            // Pills follow MilitaryStatus declaration order; null selects none, and no tap resets
            // the choice to null.
            com.dorradex.kamuradar.model.MilitaryStatus.entries.forEach { m ->
                SelectPill(m.title, selected = militaryState.value == m, onClick = { militaryState.value = m })
            }
    }
}
