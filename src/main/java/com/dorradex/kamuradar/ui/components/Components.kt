package com.dorradex.kamuradar.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.dorradex.kamuradar.data.AppTab
import com.dorradex.kamuradar.ui.theme.KrColors

/** The floating bottom bar: one labelled tab per [AppTab], the active one filled in navy. */
@Composable
fun KamuTabBar(active: AppTab, onSelect: (AppTab) -> Unit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth()
            .shadow(8.dp, RoundedCornerShape(999.dp), ambientColor = Color.Black.copy(alpha = 0.12f)),
        shape = RoundedCornerShape(999.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border),
    ) {
        Row(Modifier.padding(6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            AppTab.entries.forEach { tab ->
                val selected = tab == active
                val icon = when (tab) {
                    AppTab.HOME -> Icons.Rounded.Home
                    AppTab.FOR_YOU -> Icons.Rounded.AutoAwesome
                    AppTab.SAVED -> Icons.Rounded.Bookmark
                    AppTab.PROFILE -> Icons.Rounded.Person
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (selected) KrColors.navy else Color.Transparent)
                        .clickable { onSelect(tab) }
                        .padding(vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val tint = if (selected) Color.White else KrColors.secondary
                    Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
                    Text(tab.label, color = tint, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
            }
        }
    }
}

/** Marks a Pro-only feature. */
@Composable
fun ProBadge() {
    Surface(shape = RoundedCornerShape(999.dp), color = KrColors.navy) {
        Text(
            "PRO",
            color = KrColors.goldText,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
        )
    }
}

/** The organization's logo from its URL, with the name's initials while it loads or without one. */
@Composable
fun OrgLogo(url: String?, name: String?, size: Dp) {
    val initials: @Composable () -> Unit = {
        Box(Modifier.size(size).background(KrColors.panel, CircleShape), contentAlignment = Alignment.Center) {
            val letters = name.orEmpty().split(" ").filter { it.isNotBlank() }.take(2)
                .joinToString("") { it.take(1) }.uppercase()
            Text(letters, color = KrColors.navy, fontSize = (size.value * 0.34f).sp, fontWeight = FontWeight.Bold)
        }
    }
    if (url.isNullOrBlank()) initials()
    else SubcomposeAsyncImage(
        model = url,
        contentDescription = name,
        modifier = Modifier.size(size).clip(CircleShape),
        loading = { initials() },
        error = { initials() },
    )
}
