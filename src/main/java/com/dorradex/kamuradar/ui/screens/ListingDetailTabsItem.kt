/*
 * Renders the body of a listing's detail screen inside a lazy list item, with the content chosen
 * by the active tab. A spinner appears only on the summary tab while details are loading and not
 * yet present. Otherwise each tab's composable is called, with link taps opening a custom tab and
 * checklist toggles sent to the view model, keyed by listing id.
 */
package com.dorradex.kamuradar.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.MatchResult
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Reads the passed State values during composition, so a change to loading, tab or checklist state
 * recomposes this item.
 */
@Composable
internal fun LazyItemScope.ActiveTabContent(
    listing: Listing,
    context: Context,
    match: MatchResult,
    vm: KamuRadarViewModel,
    isLoadingDetail: State<Boolean>,
    activeTab: MutableState<DetailTab>,
    checklist: State<Map<String, Set<String>>>,
) {
    Box(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) {
        // Spinner while the summary tab waits for the listing's details to load
        if (isLoadingDetail.value && listing.details == null && activeTab.value == DetailTab.SUMMARY) {
            Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = KrColors.navy)
            }
        } else {
            // Other tabs, and a summary whose details already exist, render at once even while
            // loading continues.
            when (activeTab.value) {
                DetailTab.SUMMARY    -> SummaryTabContent(listing) { openCustomTab(context, it) }
                DetailTab.POSITIONS  -> PositionsTabContent(listing, match)
                DetailTab.CONDITIONS -> ConditionsTabContent(listing)
                DetailTab.APPLY      -> {
                    // A listing with no checklist entry gets an empty set, so every document
                    // starts unchecked.
                    val checked = checklist.value[listing.id] ?: emptySet()
                    ApplyTabContent(listing, checked) { docKey -> vm.toggleChecklistDoc(listing.id, docKey) }
                }
            }
        }
    }
}
