/*
 * Draws the profile settings card, a white rounded surface with a border that stacks four tappable
 * menu rows separated by inset dividers. The caller supplies the account and PRO state and one
 * callback per row. The composable holds no state of its own, so each recomposition rebuilds every
 * title, subtitle and badge from the parameters and sends each tap to its matching callback.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorradex.kamuradar.ui.theme.KrColors

@Composable
fun ProfileScreenItem(
    accountEmail: String?,
    accountProvider: String,
    isPro: Boolean,
    onOpenAccountSheet: () -> Unit,
    onOpenProPaywall: () -> Unit,
    onOpenAlarms: () -> Unit,
    onOpenLegalSheet: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border)
    ) {
        Column {
            // Whether accountEmail is null decides which form this row takes. When there is an
            // email, the row uses it as the title, puts accountProvider in the subtitle and shows
            // a badge. When it is null, fixed sign-in prompt text is shown with no badge, and
            // accountProvider is ignored.
            ProfileMenuRow(
                icon = Icons.Rounded.AccountCircle,
                title = accountEmail ?: "Hesap ve Cihaz Senkronu",
                subtitle = if (accountEmail != null) "$accountProvider · Senkron aktif" else "İsteğe bağlı · Google veya Apple ile giriş",
                badge = if (accountEmail != null) "Bağlı" else null,
                onClick = onOpenAccountSheet
            )
            // The 58.dp start padding indents each divider so it does not run the full width of
            // the card, and the same setup is repeated between every pair of rows.
            HorizontalDivider(
                color = KrColors.border.copy(alpha = 0.65f),
                modifier = Modifier.padding(start = 58.dp)
            )
            ProfileMenuRow(
                icon = Icons.Rounded.Notifications,
                title = "Özel Kurum Alarmları",
                subtitle = "Kurum, il veya KPSS türüne göre radar",
                onClick = onOpenAlarms
            )
            HorizontalDivider(
                color = KrColors.border.copy(alpha = 0.65f),
                modifier = Modifier.padding(start = 58.dp)
            )
            // isPro switches the title, subtitle and badge together, but both states call
            // onOpenProPaywall.
            ProfileMenuRow(
                icon = Icons.Rounded.WorkspacePremium,
                title = if (isPro) "KamuRadar PRO Üyeliği" else "PRO Planları ve Geri Yükleme",
                subtitle = if (isPro) "PRO aktif · Avantajları ve planları gör" else "Yıllık & Aylık planları incele veya geri yükle",
                badge = if (isPro) "PRO" else null,
                onClick = onOpenProPaywall
            )
            HorizontalDivider(
                color = KrColors.border.copy(alpha = 0.65f),
                modifier = Modifier.padding(start = 58.dp)
            )
            // This is the final row, so no divider follows it, and it never shows a badge.
            ProfileMenuRow(
                icon = Icons.Rounded.AccountBalance,
                title = "Resmi Kaynaklar, Yasal ve Veri",
                subtitle = "Veri kaynakları, sözleşmeler ve profil sıfırlama",
                onClick = onOpenLegalSheet
            )
        }
    }
}
