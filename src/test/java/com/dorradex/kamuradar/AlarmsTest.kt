/*
 * Robolectric UI test that drives the alarm settings screen end to end inside a StubServer block.
 * launchToAlarms starts MainActivity, takes the activity's view model, saves a usable profile,
 * moves past the splash, waits for listings and opens the alarms screen. assertCount checks that
 * the count on a card equals what RadarAlarm.matches gives over the same listings. The single test
 * creates, edits, switches off and deletes alarms, and relaunches the activity to check that the
 * switch state survives. vm is lateinit and set only in launchToAlarms, so the helpers work only
 * after it has run.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.UserProfile
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AlarmsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var vm: KamuRadarViewModel

    /** Starts the app, waits for the stub listings and opens the alarms from the Profile tab's row. */
    private fun launchToAlarms(): ActivityScenario<MainActivity> {
        val s = ActivityScenario.launch(MainActivity::class.java)
        s.onActivity {
            // With the activity as owner, the provider returns the view model held for that
            // activity, so the test reads the same state the screens render.
            vm = ViewModelProvider(it)[KamuRadarViewModel::class.java]
            vm.saveProfile(UserProfile(education = EducationLevel.LISANS)) // a usable profile shows the row
        }
        compose.mainClock.advanceTimeBy(2000) // past the splash
        // waitUntil polls for up to 8000 ms and fails the test if the listings are still empty by
        // then.
        compose.waitUntil(8000) { vm.allListings.value.isNotEmpty() }
        compose.onNodeWithText("Profil").performClick()
        compose.onNodeWithText("Bildirim ve Alarm Ayarları").performClick()
        return s
    }

    /**
     * Nodes with a set-text action are taken in tree order, so the index depends on how many
     * editable fields come before the wanted one.
     */
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i]

    /** The card showing [name] also shows the count RadarAlarm.matches gives over the listings. */
    private fun assertCount(name: String): Int {
        // first throws if no alarm has this display name, which fails the test before any UI
        // check.
        val alarm = vm.alarms.value.first { it.displayName == name }
        val n = vm.allListings.value.count(alarm::matches)
        // Both texts must sit on the same matched node, so a count shown on a different card does
        // not pass.
        compose.onNode(hasText(name) and hasText("$n ilan eşleşiyor")).assertExists()
        return n
    }

    @Test fun alarmsJob() = StubServer().use {
        var s = launchToAlarms()
        compose.onNodeWithText("Henüz alarm yok").assertExists()

        compose.onNodeWithText("Yeni alarm").performClick()
        field(1).performTextInput("hemşire veya zabıt")
        compose.onNodeWithText("Alarmı kaydet").performClick()
        compose.onNodeWithText("Yeni alarm").performClick()
        compose.onNodeWithText("Tüm Türkiye", substring = true).performClick()
        compose.onNodeWithText("Ankara").performClick()
        compose.onNodeWithText("Tamam").performClick()
        compose.onNodeWithText("Lisansüstü").performScrollTo().performClick()
        compose.onNodeWithText("Alarmı kaydet").performClick()
        val before = assertCount("hemşire veya zabıt")
        // This alarm has no typed text, so its display name is built from the chosen province and
        // education level.
        assertCount("Ankara · Lisansüstü")

        compose.onNodeWithText("hemşire veya zabıt").performClick()
        field(1).performTextClearance()
        field(1).performTextInput("hemşire")
        compose.onNodeWithText("Alarmı kaydet").performClick()
        // Narrowing the query from two terms to one must change the shown count, which proves the
        // count is recomputed after an edit.
        assertNotEquals(before, assertCount("hemşire"))

        // New alarms go first: the province alarm is the first switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        s.close()
        // Relaunching re-runs launchToAlarms, which reassigns vm, so the check below reads the new
        // activity's view model rather than the closed one.
        s = launchToAlarms()
        compose.onAllNodes(isToggleable())[0].assertIsOff()
        compose.onAllNodes(isToggleable())[1].assertIsOn()
        assertFalse(vm.alarms.value.first { it.displayName == "Ankara · Lisansüstü" }.isEnabled)

        compose.onNodeWithText("hemşire").performClick()
        compose.onNodeWithText("Alarmı sil").performClick()
        compose.onNodeWithText("hemşire").assertDoesNotExist()
        // After the deletion, only the province alarm should remain.
        assertEquals(1, vm.alarms.value.size)

        compose.onNodeWithText("Yeni alarm").performClick()
        compose.onNodeWithText("Alarmı kaydet").performClick()
        // Saving with no input gives the alarm the default name shown here.
        compose.onNodeWithText("Özel Alarm").assertExists()
        compose.onNodeWithContentDescription("Geri").performClick()
        compose.onNodeWithText("Profil ve Ayarlar").assertExists()
        s.close()
    }
}
