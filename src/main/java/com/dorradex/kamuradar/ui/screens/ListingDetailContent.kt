/*
 * Renders the header band of a listing detail page as one lazy-list item. A cropped backdrop image
 * is dimmed by two gradient layers, and a column sits on top with back, save and share buttons,
 * the organization logo and name, the cleaned title, and up to five label chips. The listing,
 * saved flag, view model and context are fixed at construction, so a changed saved state only
 * shows when a new instance is built. Back calls onBack, save calls the view model's toggleSaved,
 * and share opens a system chooser through the stored context.
 */
package com.dorradex.kamuradar.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.R
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.Labels
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.components.OrgLogo
import com.dorradex.kamuradar.ui.theme.KrColors

/** Hero kapak + firma/baslik bloğu — kaydirilan bant icinde. */
internal class ListingDetailContent(
    private val listing: Listing,
    private val onBack: () -> Unit,
    private val isSaved: Boolean,
    private val vm: KamuRadarViewModel,
    private val context: Context,
) {
    /**
     * The opt-in is required because FlowRow, used for the chips, is an experimental layout API.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(item: LazyItemScope) {
        // Runs the body with the lazy item scope as the receiver.
        with(item) {
    // The band's height comes from the Column, the only child that does not use matchParentSize.
    // The other children are drawn in order underneath it as full-size layers.
    Box(Modifier.fillMaxWidth().background(KrColors.heroTop), contentAlignment = Alignment.TopStart) {
        // CenterEnd alignment with Crop keeps the right side of the backdrop visible and trims the
        // left first when the aspect ratios differ.
        Image(
            painter = painterResource(R.drawable.hero_backdrop),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            alignment = Alignment.CenterEnd,
            contentScale = ContentScale.Crop
        )
        // The wash runs from almost opaque heroTop on the left to transparent on the right, so the
        // left-aligned text stays readable while the image shows on the right.
        Box(
            Modifier
                .matchParentSize()
                .background(
                    Brush.horizontalGradient(
                        0f to KrColors.heroTop.copy(alpha = 0.96f),
                        0.50f to KrColors.heroTop.copy(alpha = 0.78f),
                        1f to Color.Transparent
                    )
                )
        )
        // Drawn over the horizontal wash, this fades the band into canvas at the bottom so it
        // blends with the content below.
        Box(
            Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0f to KrColors.heroTop.copy(alpha = 0.60f),
                        0.72f to KrColors.canvas.copy(alpha = 0.90f),
                        1f to KrColors.canvas
                    )
                )
        )
        // statusBarsPadding pushes the buttons below the status bar inset.
        Column(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                CircleActionBtn(Icons.AutoMirrored.Rounded.ArrowBack, "Geri", onClick = onBack)
                // The weighted spacer takes the leftover width, pushing save and share to the
                // right edge.
                Spacer(Modifier.weight(1f))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Both the icon and the accent colour switch on isSaved.
                    CircleActionBtn(
                        if (isSaved) Icons.Rounded.Bookmark else Icons.Outlined.BookmarkBorder,
                        "Kaydet",
                        accent = if (isSaved) KrColors.navy else KrColors.ink
                    ) { vm.toggleSaved(listing) }
                    CircleActionBtn(Icons.Rounded.Share, "Paylaş") {
                        // The link is applyUrl, falling back to sourceUrl and then to a fixed
                        // link, so the shared text always contains a URL.
                        val url = listing.applyUrl ?: listing.sourceUrl ?: "https://download.example/indir"
                        context.startActivity(
                            Intent.createChooser(
                                Intent(Intent.ACTION_SEND).apply {
                                    type = "text/plain"
                                    // The text is the raw title followed by the link on the next
                                    // line.
                                    putExtra(Intent.EXTRA_TEXT, "${listing.title}\n$url")
                                },
                                "İlanı Paylaş"
                            )
                        )
                    }
                }
            }
            Row(modifier = Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OrgLogo(listing.organization.logoUrl, listing.organization.name, 48.dp)
                // A null organization name renders as empty text, leaving the logo beside it.
                Text(
                    listing.organization.name ?: "",
                    color = KrColors.ink,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The title has no maxLines, so long titles wrap fully.
            Text(
                listing.cleanDisplayTitle,
                color = KrColors.navy,
                fontSize = 23.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp
            )
            // Employment codes go in first, then selection codes, each mapped through its Labels
            // table, with unknown codes dropped. The apply channel is added last as raw text if it
            // is not blank.
            val chipLabels = ArrayList<String>()
            listing.employmentTypes.forEach { code -> Labels.employment[code]?.let { chipLabels.add(it) } }
            listing.selectionMethods.forEach { code -> Labels.selection[code]?.let { chipLabels.add(it) } }
            listing.details?.apply?.channel?.takeIf { it.isNotBlank() }?.let { chipLabels.add(it) }
            // distinct keeps the first occurrence of each label. For example, 3 employment, 2
            // selection and 1 channel label with no duplicates gives 6 labels, and take(5) drops
            // the channel.
            val chips = chipLabels.distinct().take(5)
            // Skipping the FlowRow when there are no chips avoids an empty child that would still
            // add a 12dp spacedBy gap at the bottom of the column.
            if (chips.isNotEmpty()) {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    chips.forEach { label -> ListingChip(text = label) }
                }
            }
        }
    }
        }
    }
}
