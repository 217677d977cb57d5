/*
 * Builds two items for the home screen's lazy list: a hero header with branding and a search pill,
 * and a results toolbar with a title and a sort menu. The header stacks a cropped backdrop image,
 * two gradient scrims and the content column in one Box, and hands the search field to
 * HomeScreenSearchRowContent. ResultsToolbarContent reads its filter and listings through State
 * holders, so each read gets the latest value during composition. The wrappers SearchHeader and
 * ResultsToolbar turn plain values into those holders with rememberUpdatedState. The search text,
 * filter-sheet flag and sort-menu flag are MutableState owned by the caller and are only read or
 * written here.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.R
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.ui.theme.KrColors
import com.dorradex.kamuradar.ui.theme.SeljukStarMark
import androidx.compose.material3.DropdownMenu
import com.dorradex.kamuradar.model.Listing

/**
 * Draws the hero header; filter is passed on as a State so the search row reads the current filter
 * count, and the bell tap triggers model.loadListings().
 */
@Composable
internal fun LazyItemScope.HomeScreenItemContent(
    model: KamuRadarViewModel,
    searchText: MutableState<String>,
    focusManager: FocusManager,
    showFilterSheet: MutableState<Boolean>,
    filter: State<FilterState>,
) {
    // Children draw in order, so the image sits at the bottom and the Column on top; the image and
    // scrims use matchParentSize, which does not add to the Box's size, so the Column alone sets
    // the header height.
    Box(
        Modifier
            .fillMaxWidth()
            .background(KrColors.heroTop),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop fills the area while keeping the aspect ratio, and CenterEnd keeps the right side
        // of the picture visible when it is cropped; it is decorative, hence no content
        // description.
        Image(
            painter = painterResource(R.drawable.hero_backdrop),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alignment = Alignment.CenterEnd,
        )
        // Horizontal scrim fading the backdrop from the left edge
        Box(
            Modifier
                .matchParentSize()
                .background(
                    Brush.horizontalGradient(
                        0f to KrColors.heroTop.copy(alpha = 0.96f),
                        0.36f to KrColors.heroTop.copy(alpha = 0.72f),
                        0.68f to Color.Transparent,
                    ),
                ),
        )
        // Vertical scrim blending the backdrop into the canvas at the bottom
        Box(
            Modifier
                .matchParentSize()
                .background(
                    Brush.verticalGradient(
                        0f to KrColors.heroTop,
                        0.14f to Color.Transparent,
                        0.66f to Color.Transparent,
                        0.92f to KrColors.canvas.copy(alpha = 0.95f),
                        1f to KrColors.canvas,
                    ),
                ),
        )
        // Only the Column gets statusBarsPadding, so the backdrop still draws behind the status
        // bar while text and buttons start below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(top = 10.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    SeljukStarMark(size = 24.dp, color = KrColors.accentGold)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("KAMU", color = KrColors.navy, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 0.8.sp)
                        Text("RADAR", color = KrColors.navy.copy(alpha = 0.78f), fontSize = 18.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.8.sp)
                    }
                }
                // The weighted spacer takes all leftover width, pushing the bell button to the
                // right edge.
                Spacer(Modifier.weight(1f))
                // Modifier order matters: the shadow is drawn outside the circle, then clip bounds
                // the click ripple to the circle; 18dp icon plus 10dp padding on each side gives
                // 38dp inside the 40dp surface.
                Surface(
                    shape = CircleShape,
                    color = Color.White,
                    modifier = Modifier.size(40.dp).shadow(3.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.1f)).clip(CircleShape).clickable { model.loadListings() },
                ) {
                    Icon(Icons.Default.Notifications, contentDescription = null, tint = KrColors.brand, modifier = Modifier.padding(10.dp).size(18.dp))
                }
            }
            Spacer(Modifier.height(24.dp))
            // The explicit newline forces the headline onto exactly two lines, spaced 34sp apart.
            Text(
                "Doğru kadro.\nTam zamanında.",
                color = KrColors.navy,
                fontSize = 29.sp,
                lineHeight = 34.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = (-0.6).sp,
            )
            Spacer(Modifier.height(10.dp))
            // A 48×3.5dp accent bar; the 999dp radius is clamped to half the height, giving fully
            // rounded ends.
            Box(modifier = Modifier.width(48.dp).height(3.5.dp).background(KrColors.accentGold, RoundedCornerShape(999.dp)))
            Spacer(Modifier.height(20.dp))
            // The shadow uses the same pill shape as the Surface so it follows the rounded outline
            // rather than a rectangle.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = Color.White,
                border = BorderStroke(1.dp, KrColors.border),
                modifier = Modifier.fillMaxWidth().shadow(6.dp, RoundedCornerShape(999.dp), ambientColor = Color.Black.copy(alpha = 0.08f)),
            ) {
                // The search row commits on the keyboard's Search action, clears with ×, and
                // shows the active filter count on its filter button.
                HomeScreenSearchRowContent(searchText, model, focusManager, showFilterSheet, filter)()
            }
        }
    }
}

/**
 * Holds State references instead of plain values, so each .value read in Content picks up the
 * latest filter and listings on recomposition; a new instance is created on every ResultsToolbar
 * call.
 */
private class ResultsToolbarContent(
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
            // With an empty filter the title is the generic heading; otherwise it shows the
            // listing count, e.g. 12 listings gives "Sonuçlar (12)". The weight lets the title
            // take the free width so the sort pill sits at the right.
            Text(
                if (filter.value.isEmpty) "Yeni ilanlar" else "Sonuçlar (${listings.value.size})",
                modifier = Modifier.weight(1f),
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                color = KrColors.ink,
            )
            // Wrapping the pill and the menu in one Box anchors the dropdown to the pill's
            // position.
            Box(contentAlignment = Alignment.TopStart) {
                // clip comes before clickable so the ripple stays inside the pill; a tap only sets
                // showSortMenu to true, and the dropdown below reacts to it.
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
                // Visibility follows showSortMenu; a dismiss, such as a tap outside, writes false
                // back into the shared state.
                DropdownMenu(
                    expanded = showSortMenu.value,
                    onDismissRequest = { showSortMenu.value = false },
                ) {
                    // with makes the SortMenuContent instance the receiver so its member Content
                    // can be called; it gets the same showSortMenu state and the view model.
                    with(SortMenuContent(vm, showSortMenu)) { Content() }
                }
            }
        }
    }
}

/** Home's header item: the hero with the search row. */
@Composable
internal fun LazyItemScope.SearchHeader(
    vm: KamuRadarViewModel,
    searchText: MutableState<String>,
    focusManager: FocusManager,
    showFilterSheet: MutableState<Boolean>,
    filter: FilterState,
) = HomeScreenItemContent(vm, searchText, focusManager, showFilterSheet, rememberUpdatedState(filter))

/** Home's results title with the sort menu. */
@Composable
internal fun LazyItemScope.ResultsToolbar(
    filter: FilterState,
    listings: List<Listing>,
    showSortMenu: MutableState<Boolean>,
    vm: KamuRadarViewModel,
) = with(ResultsToolbarContent(rememberUpdatedState(filter), rememberUpdatedState(listings), showSortMenu, vm)) { Content() }
