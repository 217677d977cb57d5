/*
 * Covers the Saved tab's two lists and the Profile screen's lower cards through MainActivity
 * against a StubServer. Each test opens its own stub through use. launch waits only for the
 * listings, and restart closes and relaunches so the state read after it comes from storage. The
 * first test saves two listings, marks one as applied, and checks both lists before and after a
 * restart. The second checks the digest header against Matcher, the account link surviving a
 * restart, sign-out, the legal link intent and the full reset.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.Matcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SavedAndProfileTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Reassigned by every launch, so after restart both fields point to the new activity.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var vm: KamuRadarViewModel

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        compose.waitUntil(10_000) { vm.allListings.value.isNotEmpty() }
    }

    private fun restart() { scenario.close(); launch() }
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * A label can match more than one clickable node; the last one is taken as the tab.
     */
    private fun tab(label: String) = compose.onAllNodes(hasText(label) and hasClickAction()).onLast().performClick()
    private fun open(title: String) {
        // Scrolls first so rows far down the list are composed before they are tapped.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(title, substring = true))
        compose.onAllNodesWithText(title, substring = true).onFirst().performClick()
    }
    private fun click(text: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }

    @Test
    fun savedAndAppliedListsFollowTheDetailAndSurviveARestart(): Unit = StubServer().use {
        launch()
        // Saved only; the research listing below is saved and marked as applied.
        open("25 Zabıta Memuru")
        compose.onNodeWithContentDescription("Kaydet").performClick()
        compose.onNodeWithContentDescription("Geri").performClick()
        open("Araştırma Görevlisi")
        compose.onNodeWithContentDescription("Kaydet").performClick()
        click("Başvuru")
        click("Başvurdum olarak işaretle")
        compose.onNodeWithContentDescription("Geri").performClick()

        // Two passes: the first checks the lists live, then restarts; the second checks the same
        // counts from storage. There is no restart after the second pass.
        repeat(2) {
            tab("Kaydedilenler")
            compose.onNodeWithText("Kaydedilenler (2)").assertExists()
            compose.onNodeWithText("Başvurularım (1)").performClick()
            waitFor("Başvuru: ")
            // The applied list holds only the research listing, so no node may show the Zabıta
            // title.
            compose.onAllNodesWithText("25 Zabıta Memuru", substring = true).fetchSemanticsNodes().let { assertEquals(0, it.size) }
            compose.onNodeWithText("Kaydedilenler (2)").performClick()
            waitFor("25 Zabıta Memuru")
            if (it == 0) restart()
        }
        open("Araştırma Görevlisi")
        waitFor("Başvuru") // the detail opened from the row
        // Tapping the row selects that listing's detail in the view model.
        assertEquals("odtu-akademik-2026", vm.selectedDetail.value?.id)
    }

    @Test
    fun profileCardDigestAccountLegalLinkAndReset(): Unit = StubServer().use {
        launch()
        tab("Profil")
        compose.onNodeWithText("Profilini Kur").performClick()
        compose.onNodeWithText("Kaydet").performClick() // the editor saves its defaults (Lisans)
        waitFor("Lisans")
        // The header count must equal Matcher.digest's compared for the same listings and profile.
        val compared = Matcher.digest(vm.allListings.value, vm.profile.value).compared
        compose.onNodeWithText("ÖZET · $compared İLAN KARŞILAŞTIRILDI").assertExists()
        compose.onNodeWithText("Bildirim ve Alarm Ayarları").assertExists()

        compose.onNodeWithText("Hesap ve Senkronizasyon").performClick()
        // The first sign-in option links an account; the restart below checks the link was stored.
        compose.onNodeWithText("Apple ile Devam Et").performClick()
        restart()
        tab("Profil")
        waitFor("Bağlı: Apple Hesabı (Apple)")
        compose.onNodeWithText("Hesap ve Senkronizasyon").performClick()
        compose.onNodeWithText("Oturumu Sonlandır (Çıkış Yap)").performClick()
        // After sign-out the card offers sync again.
        waitFor("Cihazlar Arası Senkronizasyonu Aç (Opsiyonel)")

        compose.onNodeWithText("Yasal ve Dinlenme Durumu").performClick()
        compose.onNodeWithText("Gizlilik Politikası ve KVKK").performClick()
        // The privacy link goes out as a started intent, read from the shadow and not opened.
        scenario.onActivity { assertEquals("https://app.example/privacy", shadowOf(it).nextStartedActivity.dataString) }
        compose.onNodeWithText("Aday Kimliğini Tamamen Sıfırla").performClick()
        // The reset clears the profile, so the profile screen asks for one again.
        waitFor("Aday Kimliğini Oluştur")
    }
}
