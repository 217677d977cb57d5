/*
 * Hosts the whole UI in one Compose tree: the activity sets KamuRadarAppRoot as its content, and
 * it reads the active tab and the open listing from the view model to pick one screen. Four
 * overlays (paywall, listing detail, profile editor, alarms) take a fixed priority over the tab
 * shell, and the tab bar is drawn only when none of them is open. Back presses close overlays one
 * at a time in that same priority, and a timed splash covers everything at launch.
 */
package com.dorradex.kamuradar

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorradex.kamuradar.data.AppTab
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.ui.components.KamuTabBar
import com.dorradex.kamuradar.ui.screens.AlarmsScreen
import com.dorradex.kamuradar.ui.screens.ForYouScreen
import com.dorradex.kamuradar.ui.screens.HomeScreen
import com.dorradex.kamuradar.ui.screens.ListingDetailScreen
import com.dorradex.kamuradar.ui.screens.ProPaywallScreen
import com.dorradex.kamuradar.ui.screens.ProfileEditorScreen
import com.dorradex.kamuradar.ui.screens.ProfileScreen
import com.dorradex.kamuradar.ui.screens.SavedScreen
import com.dorradex.kamuradar.ui.theme.KrColors
import com.dorradex.kamuradar.ui.theme.SeljukStarMark
import kotlinx.coroutines.delay

/** The app's only activity: hosts [KamuRadarAppRoot]. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { KamuRadarAppRoot() }
    }
}

/**
 * The default view model comes from viewModel(), so it belongs to the activity's
 * ViewModelStoreOwner and is shared with every screen it is passed to.
 */
@Composable
fun KamuRadarAppRoot(vm: KamuRadarViewModel = viewModel()) {
    // Each emission from these flows recomposes the root; a non-null selectedDetail means a
    // listing is open.
    val activeTab by vm.activeTab.collectAsState()
    val selectedDetail by vm.selectedDetail.collectAsState()

    // Lightweight in-app stack (no nav library needed): overlays stack above the tab shell.
    var showProfileEditor by remember { mutableStateOf(false) }
    // These flags live in remember, so they last only as long as this composition and are lost if
    // the activity is recreated, unlike state held in the view model.
    var showAlarms by remember { mutableStateOf(false) }
    var showProPaywall by remember { mutableStateOf(false) }
    var showSplash by remember { mutableStateOf(true) }

    // One-shot branding splash, then fade to the app.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when the root enters composition, so the splash shows for
        // 1100 ms and does not come back on later recompositions.
        delay(1100)
        showSplash = false
    }

    // When this is false the BackHandler is disabled and back falls through to the system's
    // default handling.
    val anyOpen = selectedDetail != null || showProfileEditor || showAlarms || showProPaywall

    // Android back → never instant-close: pop the stack one level at a time.
    BackHandler(enabled = anyOpen) {
        // The order matches the render chain below, so back always closes the screen the user
        // sees. For example, with alarms and a listing both open, the listing is on top; the first
        // back closes it and shows alarms again.
        when {
            showProPaywall -> showProPaywall = false
            selectedDetail != null -> vm.closeListing()
            showProfileEditor -> showProfileEditor = false
            showAlarms -> showAlarms = false
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(KrColors.canvas), contentAlignment = Alignment.TopStart) {
        // Only the first true case is drawn. Flags further down stay set, so closing the top
        // overlay shows the next one instead of the tabs.
        when {
            showProPaywall -> ProPaywallScreen(vm, onBack = { showProPaywall = false })
            selectedDetail != null -> ListingDetailScreen(
                listing = selectedDetail!!,
                vm = vm,
                onBack = { vm.closeListing() },
            )
            showProfileEditor -> ProfileEditorScreen(vm, onBack = { showProfileEditor = false })
            showAlarms -> AlarmsScreen(vm, onBack = { showAlarms = false })
            else -> {
                when (activeTab) {
                    AppTab.HOME -> HomeScreen(
                        vm = vm,
                        onOpenListing = { vm.openListing(it) },
                        onOpenProfileEditor = { showProfileEditor = true },
                    )
                    AppTab.FOR_YOU -> ForYouScreen(
                        vm = vm,
                        onOpenListing = { vm.openListing(it) },
                        onOpenProfileEditor = { showProfileEditor = true },
                        onOpenAlarms = { showAlarms = true },
                    )
                    AppTab.SAVED -> SavedScreen(vm, onOpenListing = { vm.openListing(it) })
                    AppTab.PROFILE -> ProfileScreen(
                        vm,
                        onOpenProfileEditor = { showProfileEditor = true },
                        onOpenAlarms = { showAlarms = true },
                        onOpenProPaywall = { showProPaywall = true },
                    )
                }
                // This is drawn after the tab screen in the same Box, so it sits on top of that
                // screen's content at the bottom edge.
                KamuTabBar(active = activeTab, onSelect = { vm.selectTab(it) }, modifier = Modifier.align(Alignment.BottomCenter))
            }
        }
        // Branding splash sits on top of everything and fades out.
        AnimatedVisibility(visible = showSplash, exit = fadeOut()) { KrSplash() }
    }
}

/** The brand splash: the star mark and the name on the brand navy. */
@Composable
fun KrSplash() {
    // It fills the whole screen so that, while visible, it hides the app underneath until the fade
    // finishes.
    Box(Modifier.fillMaxSize().background(KrColors.navy), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(14.dp)) {
            SeljukStarMark(size = 64.dp, color = KrColors.accentGold)
            Text("KAMU RADAR", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp)
        }
    }
}
