/*
 * Renders a multi-select row of licence class pills. Each tap toggles that class in a set held in
 * Compose state, so any number of classes can be chosen at once.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LicensePills(
    private val licensesState: MutableState<Set<String>>,
) {
    @Composable
    operator fun invoke(flowRowScope: FlowRowScope) {
            listOf("B", "C", "CE", "D", "DE", "A2", "G").forEach { lic ->
                val sel = lic in licensesState.value
                // The handler assigns a new set rather than changing the old one, so the state
                // sees a change. For example, {B} plus C becomes {B, C}, and tapping B again gives
                // {C}.
                SelectPill(
                    label = lic,
                    selected = sel,
                    onClick = {
                        licensesState.value = if (sel) licensesState.value - lic else licensesState.value + lic
                    }
                )
            }
    }
}
