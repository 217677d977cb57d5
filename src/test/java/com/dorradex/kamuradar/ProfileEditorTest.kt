/*
 * Tests the profile editor both through the UI and through the top-level saveProfile function the
 * editor calls. editorJob fills the form against a StubServer, saves, checks the passport card,
 * the stored profile and the recomputed digest, then reopens, edits, leaves without saving and
 * restarts. The direct tests build a fresh KamuRadarViewModel from the Robolectric application,
 * seed it with a profile, and fill a Holders object as the editor would fill its state from that
 * profile. After the edit lambda changes some holders, they pass every holder to saveProfile in
 * its parameter order and read back the saved profile. This pins down parsing rules: a comma as
 * the decimal mark, non-numbers left unset, 0 meaning unset, and stored fields with no control
 * kept as they were.
 */
package com.dorradex.kamuradar

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.matching.Matcher
import com.dorradex.kamuradar.model.Degree
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.KpssScore
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.screens.saveProfile
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileEditorTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var vm: KamuRadarViewModel

    /**
     * Waits for both the listings and meta before opening Profile, so the editor is reached only
     * after both have loaded.
     */
    private fun launch(): ActivityScenario<MainActivity> {
        val s = ActivityScenario.launch(MainActivity::class.java)
        s.onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        compose.mainClock.advanceTimeBy(2000) // past the splash
        compose.waitUntil(8000) { vm.allListings.value.isNotEmpty() && vm.meta.value != null }
        compose.onNodeWithText("Profil").performClick()
        return s
    }

    /** The editor's text fields in order: university, KPSS, YDS, ALES, birth year, height, weight. */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    /**
     * Scrolls first because the form is longer than the screen; the text must match the whole
     * label.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    @Test fun editorJob() = StubServer().use {
        var s = launch()
        compose.onNodeWithText("Profilini Kur").performClick()
        // A fresh profile counts none of the seven sections as filled.
        compose.onNodeWithText("0 / 7 dolu").assertExists()
        tap("Bölüm seç veya yaz (örn. İktisat, Hemşirelik)")
        compose.onNodeWithText("İktisat").performClick()
        // A comma decimal is accepted; the card later shows "84,5".
        field(1).performScrollTo().performTextInput("84,5")
        // A word in the YDS field leaves yds unset, checked after saving.
        field(2).performScrollTo().performTextInput("yetmiş") // not a number
        // The year chip sets kpssYear to 2025.
        tap("2025")
        field(4).performScrollTo().performTextInput("1995")
        tap("Erkek")
        tap("Yapıldı / Muaf")
        tap("B")
        tap("Engelli")
        tap("İl seç")
        compose.onNodeWithText("Ankara").performClick()
        compose.onNodeWithText("Kaydet").performClick()

        // The passport card shows the new profile.
        compose.onNodeWithText("Lisans · İktisat").assertExists()
        compose.onNodeWithText("84,5").assertExists()
        compose.onNodeWithText("Ankara ikamet · B ehliyet", substring = true).assertExists()
        val p = vm.profile.value
        assertNull(p.yds)
        assertEquals(2025, p.kpssYear)
        assertTrue(p.isEngelli)
        // The digest (For You, Home) is recomputed from the new profile.
        assertEquals(Matcher.digest(vm.allListings.value, p), vm.digest.value)
        // Comparing with the empty profile's digest shows the new profile changed the digest, not
        // just that the two are equal.
        assertNotEquals(Matcher.digest(vm.allListings.value, UserProfile()), vm.digest.value)

        // Education, KPSS, personal, licences, special statuses, residence: 6 of 7.
        compose.onNodeWithText("Düzenle").performClick()
        compose.onNodeWithText("6 / 7 dolu").assertExists()
        // Toggles Engelli off, but back discards the change, so the stored value stays true.
        tap("Engelli")
        compose.onNodeWithContentDescription("Geri").performClick() // closes without saving
        assertTrue(vm.profile.value.isEngelli)

        s.close()
        s = launch()
        // After a restart the loaded profile equals the one saved, field by field.
        assertEquals(p, vm.profile.value)
        compose.onNodeWithText("Lisans · İktisat").assertExists()
        s.close()
    }

    /** Calls saveProfile with holders as the editor fills them from [p], after [edit]. */
    private fun save(p: UserProfile, edit: Holders.() -> Unit): UserProfile {
        // A view model of its own, outside any activity, so each call starts from the given
        // profile only.
        val model = KamuRadarViewModel(RuntimeEnvironment.getApplication())
        model.saveProfile(p)
        // Holders take their starting values from p, then the edit lambda changes only the fields
        // under test.
        val h = Holders(p).apply(edit)
        var closed = false
        with(h) {
            // Arguments follow saveProfile's parameter order; swapping two of the same type would
            // still compile.
            saveProfile(
                model, { closed = true }, kpssScoreStr, kpssType, mutableStateOf(p), education, department,
                university, kpssYear, ydsStr, englishDegree, alesStr, birthYearStr, heightStr, weightStr,
                gender, military, licenses, certificates, experienceYears, isEngelli, isTmy, isEskiHukumlu,
                residenceProvince, preferredProvinces,
            )
        }
        // A successful save calls the close callback, so closed shows saveProfile ran to the end.
        assertTrue(closed)
        return model.profile.value
    }

    private class Holders(p: UserProfile) {
        /**
         * A missing score starts as an empty string and a missing type as "P3".
         */
        val kpssScoreStr = mutableStateOf(p.primaryKpss?.score?.toString() ?: "")
        val kpssType = mutableStateOf(p.primaryKpss?.type ?: "P3")
        val education = mutableStateOf(p.education ?: EducationLevel.LISANS)
        val department = mutableStateOf(p.department)
        val university = mutableStateOf(p.university)
        /**
         * 0 stands for an unset year and province; the untouched-fields test checks that both come
         * back as null.
         */
        val kpssYear = mutableStateOf(p.kpssYear ?: 0)
        val ydsStr = mutableStateOf(p.yds?.toString() ?: "")
        val englishDegree = mutableStateOf(p.englishDegree)
        val alesStr = mutableStateOf(p.ales?.toString() ?: "")
        val birthYearStr = mutableStateOf(p.birthYear?.toString() ?: "")
        val heightStr = mutableStateOf(p.heightCm?.toString() ?: "")
        val weightStr = mutableStateOf(p.weightKg?.toString() ?: "")
        val gender = mutableStateOf(p.gender)
        val military = mutableStateOf(p.militaryStatus)
        val licenses = mutableStateOf(p.driverLicenses)
        val certificates = mutableStateOf(p.certificates)
        val experienceYears = mutableStateOf(p.experienceYears)
        val isEngelli = mutableStateOf(p.isEngelli)
        val isTmy = mutableStateOf(p.isTmy)
        val isEskiHukumlu = mutableStateOf(p.isEskiHukumlu)
        val residenceProvince = mutableStateOf(p.residenceProvince ?: 0)
        val preferredProvinces = mutableStateOf(p.preferredProvinces)
    }

    @Test fun scoresTakeACommaAndNonNumbersStayUnset() {
        val p = save(UserProfile()) { kpssScoreStr.value = " 72,25 "; ydsStr.value = "NaN"; alesStr.value = "8O" }
        assertEquals(72.25, p.kpssScores.single().score!!, 0.0)
        assertNull(p.yds)
        assertNull(p.ales)
    }

    @Test fun theEditedKpssEntryKeepsItsIdAndANonNumberScoreDropsIt() {
        val old = UserProfile(kpssScores = listOf(KpssScore("k1", "P3", 70.0)))
        val p = save(old) { kpssType.value = "P94"; kpssScoreStr.value = "75" }
        // The edited entry keeps id k1 while its type and score change.
        assertEquals(listOf(KpssScore("k1", "P94", 75.0)), p.kpssScores)
        // A non-number score removes the KPSS entry instead of keeping the old score.
        assertEquals(emptyList<KpssScore>(), save(p) { kpssScoreStr.value = "abc" }.kpssScores)
    }

    @Test fun untouchedYearAndProvinceStayUnsetAndFieldsWithoutControlsSurvive() {
        val degree = Degree(level = EducationLevel.ON_LISANS, department = "Adalet")
        val old = UserProfile(birthYear = 1990, birthMonth = 5, extraDegrees = listOf(degree), ydsLanguage = "Almanca")
        // No edits: kpssYear and residenceProvince go in as 0 and must come out null.
        val p = save(old) { }
        assertNull(p.kpssYear)
        assertNull(p.residenceProvince)
        // birthMonth, extraDegrees and ydsLanguage have no editor control, so they must be carried
        // over from the stored profile.
        assertEquals(5, p.birthMonth)
        assertEquals(listOf(degree), p.extraDegrees)
        assertEquals("Almanca", p.ydsLanguage)
    }
}
