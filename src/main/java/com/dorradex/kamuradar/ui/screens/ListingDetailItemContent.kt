/*
 * Draws a pill-shaped tab strip for a listing's detail view, with one equal-width cell for each
 * DetailTab entry in declaration order. The shared activeTab state is read to highlight the
 * selected cell and written when a cell is tapped, so its owner sees the change.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

internal class ListingDetailItemContent(
    private val listing: Listing,
    private val activeTab: MutableState<DetailTab>,
) {
    /**
     * As an extension on LazyItemScope, this can only be called inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Surface(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            shape = RoundedCornerShape(999.dp),
            color = Color.White,
            border = BorderStroke(1.dp, KrColors.border),
        ) {
            Row(modifier = Modifier.fillMaxWidth().padding(4.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                DetailTab.entries.forEach { tab ->
                    val selected = activeTab.value == tab
                    // Only the positions tab gets a count suffix; three positions turn its label
                    // into label plus " 3", while an empty list adds nothing.
                    val countBadge = if (tab == DetailTab.POSITIONS && listing.positionList.isNotEmpty()) " ${listing.positionList.size}" else ""
                    // Clipping before background and clickable makes the fill and ripple follow
                    // the rounded shape, and padding after clickable keeps the whole cell
                    // tappable.
                    Box(modifier = Modifier.weight(1f).clip(RoundedCornerShape(999.dp)).background(if (selected) KrColors.navy else Color.Transparent).clickable { activeTab.value = tab }.padding(vertical = 9.dp), contentAlignment = Alignment.Center) {
                        Text(text = "${tab.label}$countBadge", color = if (selected) Color.White else KrColors.secondary, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    }
                }
            }
        }
    }
}
