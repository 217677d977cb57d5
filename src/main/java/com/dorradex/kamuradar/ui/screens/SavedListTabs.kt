/*
 * Shows a two-tab pill toggle that switches between the saved list and the applied list, and
 * reports the current choice to the caller. ScreenFilterToggle keeps the selection in remembered
 * state, starting on the saved list. SavedListTabs reads that state to style each tab and writes
 * it on click. A keyed effect then passes each new value to onChange.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.model.AppliedEntry
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * showApplied is read inside invoke, so the tabs redraw when it changes.
 */
private class SavedListTabs(
    private val showApplied: MutableState<Boolean>,
    private val savedCount: Int,
    private val appliedCount: Int,
) : @Composable () -> Unit {
    /**
     * Tabs: "Kaydedilenler" and "Başvurularım".
     */
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(4.dp),
        ) {
            // Each pair is the value a tab stands for and its label, with the count appended. For
            // example, savedCount 3 gives "Kaydedilenler (3)". Clicking the already selected tab
            // writes an equal value, so the effect below does not rerun.
            listOf(false to "Kaydedilenler ($savedCount)", true to "Ba\u015fvurular\u0131m ($appliedCount)").forEach { (applied, label) ->
                Box(
                    modifier =
                        Modifier.weight(1f)
                            .clip(RoundedCornerShape(999.dp))
                            .background(if (showApplied.value == applied) KrColors.navy else Color.Transparent)
                            .clickable { showApplied.value = applied }
                            .padding(vertical = 10.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Text colour uses the same comparison as the background, so the selected tab
                    // shows white text on navy.
                    Text(
                        label,
                        color = if (showApplied.value == applied) Color.White else KrColors.secondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/** The Saved tab's two-way toggle; reports the chosen list through [onChange]. */
@Composable
internal fun ScreenFilterToggle(appliedCount: Int, savedCount: Int, onChange: (Boolean) -> Unit) {
    val showApplied = remember { mutableStateOf(false) }
    // Keyed on the value, this runs once on first composition with false, so the caller learns the
    // starting list. It runs again each time the selection changes.
    LaunchedEffect(showApplied.value) { onChange(showApplied.value) }
    // A new tabs object is built on each recomposition and invoked right away; the selection
    // itself lives only in showApplied.
    SavedListTabs(showApplied, savedCount, appliedCount)()
}
