/*
 * Plain JVM tests, without the Robolectric runner, that call ApiClient, normalizeTr, Provinces and
 * Matcher.digest directly, using runBlocking for the suspend calls. A single StubServer is started
 * before the first test and closed after the last, so every test reads the same listings. The
 * request tests check what the stub sends back for each FilterState. They include a sort test that
 * checks a small limit cuts the data while total still counts every listing.
 */
package com.dorradex.kamuradar

import com.dorradex.kamuradar.data.ApiClient
import com.dorradex.kamuradar.matching.Matcher
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.FilterDimension
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.KpssScore
import com.dorradex.kamuradar.model.Provinces
import com.dorradex.kamuradar.model.SortOrder
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.model.normalizeTr
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The rules Home's list rests on: the client's requests, Turkish folding, provinces, the digest. */
class ListingsRulesTest {
    companion object {
        private lateinit var server: StubServer
        @BeforeClass @JvmStatic fun start() { server = StubServer() }
        @AfterClass @JvmStatic fun stop() = server.close()
    }

    @Test
    fun listingsSendsQuerySelectionsSortAndLimit() = runBlocking {
        // Limit 500 serves as the whole list for the comparisons below.
        val all = ApiClient.listings(FilterState(), limit = 500)
        // Mixed case and Turkish letters in the query still find the one teacher listing.
        val search = ApiClient.listings(FilterState(query = "SÖZLEŞMELİ öğretmen"), limit = 50)
        assertEquals(listOf("meb-ogretmen-2026"), search.data.map { it.id })

        val selected = FilterState(selected = mapOf(
            FilterDimension.EDUCATION to setOf("lisansustu", "ortaogretim"),
            FilterDimension.EMPLOYMENT to setOf("akademik"),
        ))
        assertEquals(listOf("odtu-akademik-2026"), ApiClient.listings(selected, limit = 50).data.map { it.id })

        val byDeadline = ApiClient.listings(FilterState(sort = SortOrder.DEADLINE), limit = 3)
        assertEquals(3, byDeadline.data.size)
        // limit cuts data to 3, but total still counts every listing.
        assertEquals(all.total, byDeadline.total)
        // Listings with no deadline are dropped, and the three earliest must be the three
        // returned, in ascending order.
        val deadlines = all.data.mapNotNull { it.deadlineInstant }.sorted().take(3)
        assertEquals(deadlines, byDeadline.data.map { it.deadlineInstant })
    }

    @Test
    fun listingUnwrapsTheDetailAndFailsForAnUnknownId() = runBlocking {
        assertEquals(3, ApiClient.listing("sb-hemsire-2026").positionList.size)
        // assertThrows takes a plain lambda, so the suspend call needs its own runBlocking.
        assertThrows(IOException::class.java) { runBlocking { ApiClient.listing("yok") } }
        // JUnit 4 test methods must return void; without this, runBlocking would return the value
        // of the last expression.
        Unit
    }

    @Test
    fun normalizeTrFoldsTurkishAndCollapsesSpaces() {
        // Traced: case and Turkish letters fold (Ü→u, İ→i, Ç→c, I→i), tabs and repeated spaces
        // shrink to one space, and the ends are trimmed.
        assertEquals("tum bolumler icin isik", normalizeTr("  TÜM  Bölümler\tİÇİN IŞIK "))
    }

    @Test
    fun provincesNamePlateCodesAndRejectsOthers() {
        assertEquals("Adana", Provinces.name(1))
        assertEquals("İstanbul", Provinces.name(34))
        assertEquals("Düzce", Provinces.name(81))
        // Only plate codes 1 to 81 have names; 0 and 82 fall outside and give null.
        assertNull(Provinces.name(0))
        assertNull(Provinces.name(82))
    }

    @Test
    fun digestComparesOpenListingsAndKeepsNearMisses() = runBlocking {
        val all = ApiClient.listings(FilterState(), limit = 500).data
        val profile = UserProfile(education = EducationLevel.LISANS, kpssScores = listOf(KpssScore(type = "P3", score = 67.0)))
        val digest = Matcher.digest(all, profile)
        // compared counts only listings that are open, not notices and not cancelled.
        assertEquals(all.count { it.isOpen && !it.isNotice && !it.isCancelled }, digest.compared)
        assertTrue(digest.nearMiss.isNotEmpty())
        assertTrue(digest.nearMiss.all { it.second.isNearMiss })
    }
}
