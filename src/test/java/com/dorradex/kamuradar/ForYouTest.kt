/*
 * Loads listings in a StubServer block and opens the Sana Özel tab with no profile to check its
 * intro text. It then saves a profile, turns Pro on, and compares each segment (Uygun, Kontrol,
 * Yakın) with Matcher.digest computed on the same listings and profile. The UI and the test's
 * expectation therefore come from the same inputs.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.data.SubscriptionPlan
import com.dorradex.kamuradar.matching.Matcher
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.Gender
import com.dorradex.kamuradar.model.KpssScore
import com.dorradex.kamuradar.model.UserProfile
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class ForYouTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun showcaseWithoutProThenScoreboardSegmentsMatchTheMatcher(): Unit = StubServer().use {
        lateinit var vm: KamuRadarViewModel
        ActivityScenario.launch(MainActivity::class.java).onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        compose.waitUntil(10_000) { vm.allListings.value.isNotEmpty() }
        compose.onAllNodes(hasText("Sana Özel") and hasClickAction()).onLast().performClick()
        compose.onNodeWithText("Profiline uyan kadrolar, tek ekranda").assertExists()

        val profile = UserProfile(
            birthYear = 1998, gender = Gender.FEMALE, education = EducationLevel.LISANS,
            department = "Hemşirelik", kpssScores = listOf(KpssScore(type = "P3", score = 67.0)),
        )
        // runOnIdle applies the profile and Pro state on the UI thread once compose is idle, so
        // the segment checks below see the updated screen.
        compose.runOnIdle { vm.saveProfile(profile); vm.setProEnabled(true, SubscriptionPlan.YEARLY) }
        val digest = Matcher.digest(vm.allListings.value, profile)
        // Guards against stub data that would leave the comparison empty; at least one eligible
        // and one near-miss listing are needed.
        assertTrue(digest.eligible.isNotEmpty() && digest.nearMiss.isNotEmpty())

        listOf("Uygun" to digest.eligible, "Kontrol" to digest.check, "Yakın" to digest.nearMiss).forEach { (label, items) ->
            compose.onNodeWithText(label).performClick()
            // An empty segment must show the placeholder instead of a header; Kontrol is the one
            // segment not guaranteed to have items.
            if (items.isEmpty()) compose.onNodeWithText("Bu bölümde şu an ilan yok.", substring = true).assertExists()
            else {
                // The expected header is built with Turkish upper-casing, for example UYGUN · 3
                // İLAN for three items.
                compose.onNodeWithText("${label.uppercase(java.util.Locale("tr", "TR"))} · ${items.size} İLAN").assertExists()
                // fetchSemanticsNodes with a non-empty check is used because a title can appear on
                // several nodes, and single-node finders fail on more than one match.
                compose.onAllNodesWithText(items.first().first.cleanDisplayTitle).fetchSemanticsNodes().let { assertTrue(it.isNotEmpty()) }
            }
        }
        // Yakın is the last segment opened, so its first item's near-miss reason should be on
        // screen; the !! fails the test if the digest gives no reason.
        compose.onNodeWithText(digest.nearMiss.first().second.nearMissReason!!).assertExists()
    }
}
