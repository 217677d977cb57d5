/*
 * Draws one item of a listing's detail list: a white rounded card with a thin border that shows
 * four labelled metrics in one row, for open positions, KPSS, education and location. The class
 * keeps the listing it was built with. It draws the card each time it is invoked as a composable
 * function, reading the listing's fields at that moment. Missing values fall back to a dash,
 * except KPSS, which falls back to its own fixed text.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.formatNumberTr
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Kadro, KPSS, öğrenim ve ilan yerini tek yatay satırda gösterir.
 */
internal class ListingDetailInfoItem(
    private val listing: Listing,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Outer padding separates this card from the list items next to it, and the border color
        // matches the dividers inside.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp),
            shape = RoundedCornerShape(18.dp),
            color = Color.White,
            border = BorderStroke(1.dp, KrColors.border),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every column gets weight 1f, so the four columns split the width left after the
                // dividers equally, however long their values are.
                DetailMetricCol(
                    label = "KADRO",
                    value = listing.openPositions?.let { formatNumberTr(it) } ?: "—",
                    modifier = Modifier.weight(1f),
                )
                // Each divider has a fixed 28dp height, so it stays short and vertically centred
                // instead of spanning the whole card.
                VerticalDivider(modifier = Modifier.height(28.dp), color = KrColors.border)
                DetailMetricCol(
                    label = "KPSS",
                    value = listing.kpssLabel ?: "Şartsız",
                    modifier = Modifier.weight(1f),
                )
                VerticalDivider(modifier = Modifier.height(28.dp), color = KrColors.border)
                DetailMetricCol(
                    label = "ÖĞRENİM",
                    value = listing.compactEducation ?: "—",
                    modifier = Modifier.weight(1f),
                )
                VerticalDivider(modifier = Modifier.height(28.dp), color = KrColors.border)
                DetailMetricCol(
                    label = "YER",
                    value = listing.compactLocation ?: "—",
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}
