/*
 * Tests the listing detail screen in two ways. detailJob goes through MainActivity against a
 * StubServer: save, share, apply link, the tabs, the document checklist and the applied flag, then
 * restarts to see the ticks persist. The other two tests put ListingDetailScreen alone into the
 * activity with setContent and feed it a mutableStateOf listing, so swapping that state shows
 * which screen state follows a listing and which is kept. Helpers scroll the one scrollable node
 * before tapping, since rows far down the page may not be composed yet. Started intents are taken
 * from Robolectric's shadow activity instead of being launched.
 */
package com.dorradex.kamuradar

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.ApiClient
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.*
import com.dorradex.kamuradar.ui.screens.ListingDetailScreen
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp") // tall enough that the tab bar covers no card we tap
class ListingDetailTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The view model is taken before the clock moves, so callers can wait on its state right away.
     */
    private fun launch(): Pair<ActivityScenario<MainActivity>, KamuRadarViewModel> {
        val s = ActivityScenario.launch(MainActivity::class.java)
        lateinit var vm: KamuRadarViewModel
        s.onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        compose.mainClock.advanceTimeBy(2000) // past the splash
        return s to vm
    }

    private fun waitText(t: String) = compose.waitUntil(8000) {
        compose.onAllNodesWithText(t, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * onNode needs exactly one scrollable node on screen, or the scroll fails.
     */
    private fun scrollTo(t: String, sub: Boolean = false) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(t, substring = sub))
    }

    /**
     * onNodeWithText matches the whole text here, so t must be a full label.
     */
    private fun click(t: String) {
        scrollTo(t)
        compose.onNodeWithText(t).performClick()
    }

    private fun openHemsire(vm: KamuRadarViewModel) {
        // The list is empty until the first load ends, so scrolling before this would find
        // nothing.
        compose.waitUntil(8000) { vm.allListings.value.isNotEmpty() }
        scrollTo("Hemşire, Ebe", sub = true)
        // More than one node can contain the title, so the first is tapped.
        compose.onAllNodesWithText("Hemşire, Ebe", substring = true).onFirst().performClick()
        waitText("sağlık personeli alımı") // details.summary of the full listing
    }

    /**
     * nextStartedActivity hands out recorded intents one at a time, so each call takes the next
     * one: the share chooser first, then the apply page.
     */
    private fun started(s: ActivityScenario<MainActivity>): Intent {
        lateinit var i: Intent
        s.onActivity { i = shadowOf(it).nextStartedActivity }
        return i
    }

    @Test fun detailJob() = StubServer().use {
        var (s, vm) = launch()
        openHemsire(vm)
        compose.onNodeWithContentDescription("Kaydet").performClick()
        // Exactly one saved listing, this one.
        assertEquals(listOf("sb-hemsire-2026"), vm.saved.value.map { it.id })
        compose.onNodeWithContentDescription("Paylaş").performClick()
        // The share goes out as a chooser whose EXTRA_INTENT holds the send intent with the text.
        val share = started(s).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://ilan.example/basvuru/sb-hemsire-2026"))
        click("Başvuru sayfası")
        assertEquals("https://ilan.example/basvuru/sb-hemsire-2026", started(s).dataString)

        // The tab label carries the count: 3 positions for this listing.
        click("Kadrolar 3")
        scrollTo("180 kadro")
        click("Şartlar")
        scrollTo("657 sayılı Kanun", sub = true)
        click("Başvuru")
        // Two of the four documents are ticked; the restart below expects 2/4.
        click("Sağlık raporu")
        click("Vesikalık fotoğraf")
        click("Başvurdum olarak işaretle")
        assertTrue(vm.isApplied("sb-hemsire-2026"))
        // The same button now reads as applied and clears the mark.
        click("Başvuruldu · İşareti kaldır")
        assertFalse(vm.isApplied("sb-hemsire-2026"))
        compose.onNodeWithContentDescription("Geri").performClick()
        // Going back clears the selected detail.
        assertNull(vm.selectedDetail.value)

        s.close() // restart: a new activity and view model read the stored ticks
        launch().let { s = it.first; vm = it.second }
        openHemsire(vm)
        click("Başvuru")
        // 2/4 shows the ticks were read back after the restart, not kept in memory.
        scrollTo("BELGE LİSTESİ (2/4)")
        s.close()
    }

    /**
     * Two positions: Memur needs lisans and Bekçi needs ortaöğretim, so one profile matches
     * exactly one of them.
     */
    private fun listing(id: String) = Listing(
        id, title = "İlan $id",
        positions = PositionsData(positions = listOf(Position("Memur", educationLevel = "lisans"), Position("Bekçi", educationLevel = "ortaogretim"))),
    )

    @Test fun fullListingKeepsTabAndEachPositionShowsItsOwnMatch() {
        // Nothing answers, so the screen works only from the listing handed in.
        ApiClient.baseUrl = "http://127.0.0.1:9"
        val (s, vm) = launch()
        vm.saveProfile(UserProfile(education = EducationLevel.ORTAOGRETIM))
        val shown = mutableStateOf(listing("a"))
        // The activity's content is replaced by the detail screen alone, with a back callback that
        // does nothing.
        s.onActivity { it.setContent { ListingDetailScreen(shown.value, vm) {} } }
        click("Kadrolar 2")
        // A new title stands for the full listing arriving. The Kadrolar tab must stay selected,
        // or the scroll below fails.
        shown.value = shown.value.copy(title = "İlan a (tam)")
        scrollTo("Lisans mezuniyeti gerekiyor") // Memur: blocked
        // With ORTAOGRETIM education, only Bekçi gets "Uygun". The unmerged tree is searched so
        // the label is counted even when merged into its card.
        compose.onAllNodesWithText("Uygun", useUnmergedTree = true).assertCountEquals(1) // Bekçi
        s.close()
    }

    @Test fun checklistTicksBelongToTheirListing() {
        ApiClient.baseUrl = "http://127.0.0.1:9"
        val (s, vm) = launch()
        val docs = ListingDetails(documents = listOf(ListingDetails.DocumentItem("Diploma")))
        val shown = mutableStateOf(listing("a").copy(details = docs))
        s.onActivity { it.setContent { ListingDetailScreen(shown.value, vm) {} } }
        click("Başvuru")
        click("Diploma")
        scrollTo("BELGE LİSTESİ (1/1)")
        // Same documents under listing b; b's count starts at 0/1 instead of showing a's tick.
        shown.value = listing("b").copy(details = docs)
        click("Başvuru")
        scrollTo("BELGE LİSTESİ (0/1)")
        assertEquals(setOf("Diploma"), vm.checklist.value["a"])
        // Ticks are stored per listing id, so b gets no entry.
        assertNull(vm.checklist.value["b"])
        s.close()
    }
}
