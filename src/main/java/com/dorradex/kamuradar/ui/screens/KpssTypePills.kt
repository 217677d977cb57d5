/*
 * Shows one selectable pill for each fixed KPSS type code inside a FlowRow. Tapping a pill writes
 * that code into the shared string state, so at most one pill is shown as selected.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class KpssTypePills(
    private val kpssTypeState: MutableState<String>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            // Codes are matched by exact string equality. A state value outside this list, such as
            // an empty string, leaves every pill unselected.
            listOf("P3", "P93", "P94", "P1", "P4", "P18", "P48", "P10").forEach { t ->
                SelectPill(t, selected = kpssTypeState.value == t, onClick = { kpssTypeState.value = t })
            }
    }
}

/** The profile editor's KPSS type pills, placed inside its FlowRow. */
@Composable
internal fun FlowRowScope.KpssTypeOptions(state: MutableState<String>) = KpssTypePills(state)(this)
