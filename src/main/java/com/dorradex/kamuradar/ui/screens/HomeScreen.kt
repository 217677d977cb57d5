/*
 * Renders the home listing feed and its filter sheet. HomeScreen collects the view model's flows
 * as Compose state and lays out the search, profile and toolbar headers, then either a status item
 * or the listing cards, in one lazy column. Filter edits happen in a bottom sheet that keeps its
 * own draft selection for each dimension and passes a new FilterState to the view model only when
 * Apply is pressed; dismissing the sheet discards the draft. FilterChipSection draws one
 * dimension's toggle chips and reports each tap back to the sheet, which owns the selection sets.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.FilterDimension
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

@Composable
fun HomeScreen(
    vm: KamuRadarViewModel,
    onOpenListing: (Listing) -> Unit,
    onOpenProfileEditor: () -> Unit,
) {
    val listings by vm.filteredListings.collectAsState()
    val isLoading by vm.isLoading.collectAsState()
    val error by vm.error.collectAsState()
    val filter by vm.filter.collectAsState()
    val profile by vm.profile.collectAsState()
    val digest by vm.digest.collectAsState()
    val isPro by vm.isPro.collectAsState()
    // Keyed on filter.query, so the state is rebuilt from the view model's query whenever that
    // query changes, which replaces any local text; between such changes the typed text lives only
    // in this state.
    val searchText = remember(filter.query) { mutableStateOf(filter.query) }
    val showSortMenu = remember { mutableStateOf(false) }
    val showFilterSheet = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(KrColors.canvas),
        contentPadding = PaddingValues(bottom = 110.dp),
    ) {
        item { SearchHeader(vm, searchText, focusManager, showFilterSheet, filter) }
        item { ProfileHeader(vm, onOpenProfileEditor, digest, profile, isPro) }
        item { ResultsToolbar(filter, listings, showSortMenu, vm) }

        // The loading and error items appear only while the list is empty, so once listings exist
        // a reload or a later error keeps the previous cards on screen instead of replacing them.
        if (isLoading && listings.isEmpty()) {
            item { EmptyState("Ilanlar yükleniyor...", "Sayfalar toplanıyor ve skorlanıyor.", true) }
        } else if (error != null && listings.isEmpty()) {
            item {
                ErrorState(vm, error)
            }
        } else {
            // Keying by id keeps item state and scroll position tied to each listing when the
            // filtered list changes; ids must be unique, because duplicate keys make LazyColumn
            // fail.
            items(listings, key = { it.id }) { listing ->
                ListingCard(listing, vm, profile) { onOpenListing(listing) }
            }
        }
    }

    // The sheet is in composition only while the flag is true, so closing it drops its draft state
    // and the next opening starts again from the current filter.
    if (showFilterSheet.value) {
        // Apply lowers the flag before updating the filter, so the sheet closes in the same
        // recomposition that receives the new results.
        FilterModalSheet(
            current = filter,
            onApply = { newFilter -> showFilterSheet.value = false; vm.updateFilter(newFilter) },
            onDismiss = { showFilterSheet.value = false },
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterModalSheet(
    current: FilterState,
    onApply: (FilterState) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no key, so each draft is read from current once when the sheet enters
    // composition and later filter changes are not picked up while it stays open; a dimension with
    // no entry starts as an empty set.
    val selectedEdu = remember {
        mutableStateOf(current.selected[FilterDimension.EDUCATION] ?: emptySet())
    }
    val selectedEmp = remember {
        mutableStateOf(current.selected[FilterDimension.EMPLOYMENT] ?: emptySet())
    }
    val selectedKpss = remember {
        mutableStateOf(current.selected[FilterDimension.KPSS] ?: emptySet())
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = KrColors.canvas,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Filtrele", modifier = Modifier.weight(1f), color = KrColors.ink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Clearing resets only the three drafts, and nothing reaches the view model until
                // Apply.
                TextButton(onClick = {
                    selectedEdu.value = emptySet()
                    selectedEmp.value = emptySet()
                    selectedKpss.value = emptySet()
                }) { ClearLabel() }
            }

            FilterChipSection(
                title = "Öğrenim Düzeyi",
                options = listOf(
                    "ortaogretim" to "Lise",
                    "on_lisans" to "Ön lisans",
                    "lisans" to "Lisans",
                    "lisansustu" to "Lisansüstü",
                ),
                selected = selectedEdu.value,
                onToggle = { v -> selectedEdu.value = if (v in selectedEdu.value) selectedEdu.value - v else selectedEdu.value + v },
            )

            FilterChipSection(
                title = "İstihdam Türü",
                options = listOf(
                    "sozlesmeli" to "Sözleşmeli",
                    "kadrolu" to "Kadrolu",
                    "isci" to "İşçi",
                    "akademik" to "Akademik",
                ),
                selected = selectedEmp.value,
                onToggle = { v -> selectedEmp.value = if (v in selectedEmp.value) selectedEmp.value - v else selectedEmp.value + v },
            )

            FilterChipSection(
                title = "KPSS Puan Türü",
                options = listOf(
                    "P3" to "P3",
                    "P93" to "P93",
                    "P94" to "P94",
                    "P1" to "P1",
                    "P48" to "P48",
                ),
                selected = selectedKpss.value,
                onToggle = { v -> selectedKpss.value = if (v in selectedKpss.value) selectedKpss.value - v else selectedKpss.value + v },
            )

            // copy keeps every other field of current, such as the query, and replaces only the
            // selected map.
            Button(
                onClick = {
                    onApply(current.copy(selected = buildMap {
                        // Empty drafts are left out, so a cleared dimension has no key at all
                        // rather than an empty set; the map is built from these three dimensions
                        // only, so any other dimension present in current.selected is dropped.
                        if (selectedEdu.value.isNotEmpty()) put(FilterDimension.EDUCATION, selectedEdu.value)
                        if (selectedEmp.value.isNotEmpty()) put(FilterDimension.EMPLOYMENT, selectedEmp.value)
                        if (selectedKpss.value.isNotEmpty()) put(FilterDimension.KPSS, selectedKpss.value)
                    }))
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
            ) { ApplyLabel() }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FilterChipSection(
    title: String,
    options: List<Pair<String, String>>,
    selected: Set<String>,
    onToggle: (String) -> Unit,
) {
    // Each option pairs the value stored in the selection set with the label shown on the chip, so
    // selection is matched by value and the label is display text only.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = KrColors.secondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            options.forEach { (value, label) ->
                val isSelected = selected.contains(value)
                // clip comes before clickable so the tap and ripple area follows the pill shape
                // instead of the rectangular bounds.
                Surface(
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .clickable { onToggle(value) },
                    shape = RoundedCornerShape(999.dp),
                    color = if (isSelected) KrColors.navy else Color.White,
                    border = BorderStroke(1.dp, if (isSelected) KrColors.navy else KrColors.border),
                ) { ChipLabel(isSelected, label) }
            }
        }
    }
}
