/*
 * Shows a small bold green badge that counts how many profile sections are filled, out of a fixed
 * total of seven.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.ui.theme.KrColors

@Composable internal fun FilledSectionsLabel(filledSections: Int) {
    // The total is hard-coded and nothing checks the count, so a value above 7 or below 0 is
    // printed as it is.
    Text("$filledSections / 7 dolu", Modifier.padding(horizontal = 9.dp, vertical = 3.dp), color = KrColors.green, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}
