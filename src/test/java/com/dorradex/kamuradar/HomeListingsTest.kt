/*
 * Drives MainActivity under Robolectric against local HTTP servers and judges Home by the view
 * model's filteredListings as well as by on-screen text. The first test runs an in-process
 * HttpServer whose reply to /api/listings is delayed by the q value and echoes q back as the only
 * listing's id, so a late stale reply can be told apart from a fresh one. The second test starts
 * with an unreachable base URL, then opens a StubServer to go through retry, search, the filter
 * sheet and the sort chips. After the stub is closed it relaunches to check the cached list. Each
 * test sets the global ApiClient.baseUrl before ActivityScenario.launch, because the first load
 * starts as the activity comes up.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.ApiClient
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HomeListingsTest {
    /**
     * The empty rule launches no activity; each test launches its own ActivityScenario and the
     * rule only finds and drives whatever Compose content is on screen.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Substring match, so a label such as "Sonuçlar (2)" is found inside longer text. waitUntil
     * throws once 10 s pass without a match, which fails the test.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Reads the activity's own view model on the main thread. onActivity runs the block before
     * returning, so ids is filled when it is returned.
     */
    private fun shownIds(scenario: ActivityScenario<MainActivity>): List<String> {
        var ids = emptyList<String>()
        scenario.onActivity { ids = ViewModelProvider(it)[KamuRadarViewModel::class.java].filteredListings.value.map { l -> l.id } }
        return ids
    }

    @Test
    fun aNewerSearchIsNotOverwrittenByASlowerOlderOne() {
        // Each search's reply comes back after its own delay and holds one listing named by it.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Without an executor, HttpServer handles requests on its single dispatcher thread, so a 2
        // s reply would hold back the 500 ms one and the race under test could never happen.
        server.executor = Executors.newCachedThreadPool()
        // The query is split by hand and not URL-decoded, which works for the plain ASCII q values
        // used here. With no q, as on the first load, the id becomes "hepsi".
        server.createContext("/api/listings") { ex ->
            val q = ex.requestURI.query.split("&").firstOrNull { it.startsWith("q=") }?.substringAfter("q=") ?: "hepsi"
            // eski and uzun wait 2000 ms, yeni and kisa wait 500 ms, and anything else, including
            // the first load, answers at once.
            Thread.sleep(mapOf("eski" to 2000L, "yeni" to 500L, "kisa" to 500L, "uzun" to 2000L)[q] ?: 0L)
            val body = "{\"total\":1,\"data\":[{\"id\":\"$q\",\"title\":\"$q\"}]}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        ApiClient.baseUrl = "http://127.0.0.1:${server.address.port}"
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // The first load carries no q, so it settles on the single listing "hepsi".
        compose.waitUntil(10_000) { shownIds(scenario) == listOf("hepsi") }

        lateinit var vm: KamuRadarViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        // An older, slower search does not overwrite the newer one's results.
        scenario.onActivity { vm.updateSearch("eski"); vm.updateSearch("yeni") }
        compose.waitUntil(10_000) { shownIds(scenario) == listOf("yeni") }
        // waitForIdle after the sleep lets any state change from the late reply reach
        // filteredListings before the assert.
        Thread.sleep(2000) // the older reply would have come by now
        compose.waitForIdle()
        assertEquals(listOf("yeni"), shownIds(scenario))
        // An older, quicker search does not clear the loading flag while the newer one runs.
        scenario.onActivity { vm.updateSearch("kisa"); vm.updateSearch("uzun") }
        Thread.sleep(1200)
        compose.waitForIdle()
        assertTrue(vm.isLoading.value)
        compose.waitUntil(10_000) { shownIds(scenario) == listOf("uzun") }
        // The activity is closed before the server stops, so no request is left waiting on a
        // closed socket.
        scenario.close()
        server.stop(0)
    }

    @Test
    fun homeLoadsSearchesFiltersSortsAndFallsBackToCache() {
        ApiClient.baseUrl = "http://127.0.0.1:9" // nothing listens there
        // A var because the cache check at the end relaunches the activity.
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("İlanlar alınamadı")

        // use closes the stub when the block ends, so the relaunch below runs with nothing
        // answering.
        StubServer().use {
            compose.onNodeWithText("Tekrar dene").performClick()
            waitFor("1.500 Çarşı ve Mahalle Bekçisi")

            // The search box is found as the one node that takes text input. Upper-case "ZABIT"
            // must match both zabıta and zabit listings.
            compose.onNode(hasSetTextAction()).performTextInput("ZABIT")
            // The IME action submits the query; the two ids are expected in the order shown.
            compose.onNode(hasSetTextAction()).performImeAction()
            waitFor("Sonuçlar (2)")
            assertEquals(listOf("antalya-zabita-2026", "adalet-zabit-2026"), shownIds(scenario))
            // Clearing the query brings back the default Home sections, seen through the "Yeni
            // ilanlar" header.
            compose.onNodeWithContentDescription("Temizle").performClick()
            waitFor("Yeni ilanlar")

            compose.onNodeWithContentDescription("Filtrele").performClick()
            compose.onNodeWithText("Akademik").performClick()
            compose.onNodeWithText("Uygula").performClick()
            waitFor("Sonuçlar (1)")
            assertEquals(listOf("odtu-akademik-2026"), shownIds(scenario))
            // With one category picked, the filter button's badge reads 1.
            compose.onNodeWithText("1").assertExists() // the active-filter badge
            compose.onNodeWithContentDescription("Filtrele").performClick()
            compose.onNodeWithText("Temizle").performClick()
            compose.onNodeWithText("Uygula").performClick()
            waitFor("Yeni ilanlar")

            compose.onNodeWithText("En yeni").performClick()
            compose.onNodeWithText("Kadro sayısı").performClick()
            // Re-sorting may go through a new request, so the first id is polled instead of read
            // once.
            compose.waitUntil(10_000) { shownIds(scenario).firstOrNull() == "egm-bekci-2026" }
            compose.onNodeWithText("Kadro sayısı").performClick()
            compose.onNodeWithText("Son başvuru yakın").performClick()
            // Only the first two ids are checked for the deadline order.
            compose.waitUntil(10_000) { shownIds(scenario).take(2) == listOf("adalet-zabit-2026", "ibb-sofor-2026") }
        }
        scenario.close()

        // The server is down again: a new start shows the last full list from the cache.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("1.500 Çarşı ve Mahalle Bekçisi")
        // The list comes from the cache, and the error text from the first launch must not appear.
        compose.onAllNodesWithText("İlanlar alınamadı").fetchSemanticsNodes().let { assertEquals(0, it.size) }
        scenario.close()
    }
}
