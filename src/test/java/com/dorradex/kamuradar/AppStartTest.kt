/*
 * Checks that the splash shows first, then home, and that each bottom tab opens its own screen,
 * identified by a heading text. The rule launches MainActivity itself, so the test starts on the
 * splash.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    // The tab bar is drawn after the screen, so its tab is the last clickable node with the label.
    private fun tab(label: String) = compose.onAllNodes(hasText(label) and hasClickAction()).onLast().performClick()

    @Test
    fun splashThenHomeAndEachTabShowsItsScreen() {
        // Stopping the clock keeps the splash on screen long enough to assert it; after advancing
        // 1500 ms, auto-advance is turned back on so the app can move to home.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("KAMU RADAR").assertIsDisplayed()
        compose.mainClock.advanceTimeBy(1500)
        compose.mainClock.autoAdvance = true
        compose.onNodeWithText("Doğru kadro.\nTam zamanında.").assertIsDisplayed()

        tab("Sana Özel")
        compose.onNodeWithText("Profiline uyan kadrolar, tek ekranda").assertIsDisplayed()
        tab("Kaydedilenler")
        compose.onNodeWithText("Takip edilen ilanlar").assertIsDisplayed()
        tab("Profil")
        compose.onNodeWithText("Profil ve Ayarlar").assertIsDisplayed()
        tab("Ana Sayfa")
        // Returning to Ana Sayfa must bring back the home headline, so tab switching also works in
        // the backward direction.
        compose.onNodeWithText("Doğru kadro.\nTam zamanında.").assertIsDisplayed()
    }
}
