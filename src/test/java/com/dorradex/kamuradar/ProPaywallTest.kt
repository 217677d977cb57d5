/*
 * Checks Pro membership from three sides: the paywall reached through Profile, Pro status set by a
 * simulated purchase and kept after a restart, and BillingManager fed purchases directly. The
 * app's stored state outlives each test in this JVM, so method order is fixed. Purchases are built
 * from JSON in the shape the billing library parses. Within a test, launch sets the shared vm
 * field each time it runs, so vm always belongs to the activity launched last.
 */
package com.dorradex.kamuradar

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dorradex.kamuradar.data.BillingManager
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.data.SubscriptionPlan
import com.dorradex.kamuradar.model.EducationLevel
import com.dorradex.kamuradar.model.UserProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.*
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
// The app's stored state outlives a test in this JVM, so the unpaid paywall runs before the purchase.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ProPaywallTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Reassigned on every launch, so after a restart it points to the new activity's view model.
     */
    private lateinit var vm: KamuRadarViewModel
    /**
     * The same OK result is passed with every simulated purchase update.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    private fun launch(): ActivityScenario<MainActivity> {
        val s = ActivityScenario.launch(MainActivity::class.java)
        s.onActivity { vm = ViewModelProvider(it)[KamuRadarViewModel::class.java] }
        compose.mainClock.advanceTimeBy(2000) // past the splash
        return s
    }

    /** A purchase as Play hands it over; purchaseState 4 is pending. */
    private fun purchase(product: String, state: Int = 1) = Purchase(
        """{"orderId":"GPA.1","packageName":"com.dorradex.kamuradar","productId":"$product",""" +
            """"purchaseTime":1,"purchaseState":$state,"purchaseToken":"t-$product","acknowledged":true}""",
        "sig",
    )

    @Test fun paywallJob() {
        val s = launch()
        compose.onNodeWithText("Profil").performClick()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("PRO ÜYELİK / SINIRSIZ ALARM"))
        compose.onNodeWithText("PRO ÜYELİK / SINIRSIZ ALARM").performClick()
        // The yearly crossed-out price is 12 × ₺49,99 = ₺599,88, and ₺539,99 is about 10% below
        // it.
        listOf("Yıllık Plan", "₺539,99", "₺599,88", "%10 İNDİRİM", "Aylık Plan", "₺49,99")
            .forEach { compose.onNodeWithText(it).assertExists() }

        compose.onNodeWithText("Aylık Plan").performClick()
        compose.onNodeWithText("Aylık Plan ile Satın Al").performClick()
        // The purchase attempt leaves Pro off and says so on screen.
        compose.onNodeWithText("Pro etkin değil", substring = true).assertExists()
        assertFalse(vm.isPro.value)
        compose.onNodeWithText("Satın alımları geri yükle").performClick()
        compose.onNodeWithText("bulunamadı", substring = true).assertExists()
        assertFalse(vm.isPro.value)

        // Back leaves the paywall and returns to the profile screen.
        s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Profil ve Ayarlar").assertExists()
        s.close()
    }

    @Test fun proFromYearlyPurchaseSurvivesRestart() {
        var s = launch()
        s.onActivity {
            vm.saveProfile(UserProfile(education = EducationLevel.LISANS))
            // Stands in for the billing library's callback: an OK result with one completed yearly
            // purchase.
            vm.billing.onPurchasesUpdated(ok, listOf(purchase(SubscriptionPlan.YEARLY.productId)))
        }
        assertTrue(vm.isPro.value)
        assertEquals(SubscriptionPlan.YEARLY, vm.activePlan.value)

        s.close() // restart: billing is unavailable again and must leave the stored Pro alone
        s = launch()
        assertTrue(vm.isPro.value)
        assertEquals(SubscriptionPlan.YEARLY, vm.activePlan.value)
        compose.onAllNodesWithText("Sana Özel").onLast().performClick() // the tab bar is drawn last
        // "Kontrol" appears only once the Pro state has carried over to the tab.
        compose.onNodeWithText("Kontrol").assertExists()
        s.close()
    }

    @Test fun billingMapsOnlyCompletedPlanPurchases() {
        val reports = mutableListOf<Pair<Boolean, SubscriptionPlan?>>()
        // Built directly, with no activity and an immediate main scope. The callback records each
        // (Pro on, plan) report.
        val billing = BillingManager(ApplicationProvider.getApplicationContext(), CoroutineScope(Dispatchers.Main.immediate)) { on, plan ->
            reports += on to plan
        }
        // A pending yearly purchase (state 4) and a purchase of another app's product must both
        // produce no report.
        billing.onPurchasesUpdated(ok, listOf(purchase(SubscriptionPlan.YEARLY.productId, state = 4)))
        billing.onPurchasesUpdated(ok, listOf(purchase("com.other.app.pro")))
        assertEquals(emptyList<Pair<Boolean, SubscriptionPlan?>>(), reports)
        // The message is still set so the user learns Pro did not turn on.
        assertTrue(billing.message.value!!.contains("Pro etkin değil"))

        // Traced: the unknown product is skipped and the monthly one gives exactly one report,
        // (true, MONTHLY).
        billing.onPurchasesUpdated(ok, listOf(purchase("com.other.app.pro"), purchase(SubscriptionPlan.MONTHLY.productId)))
        assertEquals(listOf(true to SubscriptionPlan.MONTHLY), reports)
    }
}
