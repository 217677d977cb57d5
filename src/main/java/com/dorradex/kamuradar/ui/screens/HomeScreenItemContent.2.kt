package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

private class HomeScreenItemContent(
    private val filter: State<FilterState>,
    private val listings: State<List<Listing>>,
    private val showSortMenu: MutableState<Boolean>,
    private val vm: KamuRadarViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With an empty filter the header reads "Yeni ilanlar"; otherwise it shows the listing
            // count, so 12 listings read "Sonuçlar (12)". The weight pushes the sort button to the
            // row's end.
            Text(
                if (filter.value.isEmpty()) "Yeni ilanlar" else "Sonuçlar (${listings.value.size})",
                modifier = Modifier.weight(1f),
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                color = KrColors.ink,
            )
            // The Box anchors the DropdownMenu to the sort button, so the menu opens there.
            Box(contentAlignment = Alignment.TopStart) {
                // A 999.dp radius gives a pill at any height. Clipping before clickable keeps the
                // ripple inside the pill.
                Surface(
                    Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .clickable { showSortMenu.value = true },
                    shape = RoundedCornerShape(999.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, KrColors.border),
                ) {
                    SortButtonContent(filter)
                }
                // The menu is driven only by showSortMenu. Both dismissal and an item click set it
                // back to false.
                DropdownMenu(
                    expanded = showSortMenu.value,
                    onDismissRequest = { showSortMenu.value = false },
                ) {
                    with(SortMenuContent(vm, showSortMenu)) { Content() }
                }
            }
        }
    }
}
