/*
 * Shows a small bold text label whose wording and colour follow isPro. It reads "PRO ÜYE" in green
 * when isPro is true and "Cihaz İçi" in the secondary colour otherwise.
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

@Composable
private fun ProBadge(isPro: Boolean) {
    val txt = if (isPro) "PRO ÜYE" else "Cihaz İçi"
    val tColor = if (isPro) KrColors.green else KrColors.secondary
    // Only padding and text styling are applied and no background is drawn, so the badge shows as
    // padded coloured text.
    Text(
        txt,
        modifier = Modifier
            .padding(horizontal = 9.dp, vertical = 3.dp),
        color = tColor,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.Bold
    )
}
