/*
 * Renders a scrollable list of followed listings that switches between saved listings and listings
 * the user has applied to. It collects the saved, applications and profile flows from the view
 * model as Compose state, so any new emission recomposes the list. A local toggle picks which
 * source feeds the rows, and each row gets the same view model, open callback, profile and toggle
 * value.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.ui.theme.KrColors
import com.dorradex.kamuradar.ui.theme.KrType

@Composable
fun SavedScreen(vm: KamuRadarViewModel, onOpenListing: (Listing) -> Unit) {
    val saved by vm.saved.collectAsState()
    val applications by vm.applications.collectAsState()
    val profile by vm.profile.collectAsState()
    // Held with remember rather than rememberSaveable, so the choice resets to the saved view when
    // the activity is recreated.
    var showApplied by remember { mutableStateOf(false) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(KrColors.canvas).statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            SectionLabel("Kaydedilenler")
            Spacer(Modifier.height(4.dp))
            Text("Takip edilen ilanlar", style = KrType.ScreenTitle, modifier = Modifier.padding(bottom = 8.dp))
        }
        item {
            // Both counts come from the full lists whichever view is active, so the toggle can
            // show both totals at once.
            ScreenFilterToggle(
                appliedCount = applications.size,
                savedCount = saved.size,
            ) { value -> showApplied = value }
        }

        // Applications are mapped to their listings so that both branches give a List<Listing>.
        val list = if (showApplied) applications.map { it.listing } else saved
        if (list.isEmpty()) {
            item { Text(if (showApplied) "Henüz başvurduğun ilan yok." else "Henüz kaydettiğin ilan yok.", style = KrType.Body.copy(color = KrColors.inkSoft)) }
        } else {
            // LazyColumn needs unique keys, so a listing id that appears twice in the list makes
            // it throw.
            items(list, key = { it.id }) { listing ->
                SavedListingRow(listing, vm, onOpenListing, profile, showApplied)
            }
        }
    }
}
