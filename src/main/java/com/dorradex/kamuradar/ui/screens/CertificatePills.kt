/*
 * Renders one toggle pill per certificate code, adding or removing that code from the shared set
 * when tapped.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorradex.kamuradar.model.Certificates

/** Certificate multi-select pills (bound to a set of certificate codes). */
@Composable
internal fun FlowRowScope.CertificatePills(certificates: MutableState<Set<String>>) {
    Certificates.labels.forEach { (code, label) ->
        val sel = code in certificates.value
        // Keyed on sel so the lambda never toggles with a stale selection; assigning a new set
        // triggers recomposition.
        val onClick = remember(sel, code) {
            { certificates.value = if (sel) certificates.value - code else certificates.value + code }
        }
        SelectPill(label, sel, onClick)
    }
}
