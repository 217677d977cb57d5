/*
 * Fills a dropdown menu with one item per SortOrder value; choosing an item hides the menu through
 * the shared showSortMenu state, then passes that order to the view model's updateSort.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.SortOrder

internal class SortMenuContent(
    private val vm: KamuRadarViewModel,
    private val showSortMenu: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        // Each click lambda is remembered per view model and order, so recomposition reuses it
        // rather than building a new one.
        SortOrder.entries.forEach { order ->
            val onClick = remember(vm, order) {
                {
                    showSortMenu.value = false
                    vm.updateSort(order)
                }
            }
            DropdownMenuItem(
                text = { SortOrderLabel(order) },
                onClick = onClick,
            )
        }
    }
}
