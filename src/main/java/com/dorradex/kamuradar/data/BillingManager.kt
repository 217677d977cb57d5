package com.dorradex.kamuradar.data

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The app's bridge to Google Play Billing. It reads the plans' prices and the user's
 * subscriptions, launches a purchase and restores earlier ones. Pro is reported through
 * [onStateChanged] only from Play's own answers: a purchased subscription of a [SubscriptionPlan]
 * turns it on, and a successful query that finds none turns it off. While billing is unavailable
 * nothing is reported, so the stored Pro state stays as it is.
 */
class BillingManager(
    context: Context,
    private val scope: CoroutineScope,
    private val onStateChanged: (Boolean, SubscriptionPlan?) -> Unit,
) : PurchasesUpdatedListener {

    private val client: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Play's product per plan; a purchase can only be launched from one of these. */
    private val details = mutableMapOf<SubscriptionPlan, ProductDetails>()

    private val _prices = MutableStateFlow<Map<SubscriptionPlan, String>>(emptyMap())
    /** The price Play reports per plan; a plan is missing until Play has answered for it. */
    val prices: StateFlow<Map<SubscriptionPlan, String>> = _prices.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    /** The outcome of the last purchase or restore, for the paywall to show. */
    val message: StateFlow<String?> = _message.asStateFlow()

    /** Connects, then loads the plans' prices and checks the user's existing subscriptions. */
    fun start() {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Without a connection the subscription state is unknown, so nothing is reported.
                if (result.responseCode != BillingResponseCode.OK) return
                loadProducts()
                queryPurchases(restoring = false)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun endConnection() = client.endConnection()

    /** Opens Play's purchase flow for [plan]; its result arrives in [onPurchasesUpdated]. */
    fun purchase(activity: Activity, plan: SubscriptionPlan) {
        val product = details[plan]
        val offer = product?.let { baseOffer(it) }
        if (!client.isReady || product == null || offer == null) {
            _message.value = "Google Play Faturalandırma şu an kullanılamıyor; satın alma onaylanmadı, Pro etkin değil."
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .setOfferToken(offer.offerToken)
                        .build()
                )
            )
            .build()
        val result = client.launchBillingFlow(activity, params)
        if (result.responseCode != BillingResponseCode.OK) {
            _message.value = "Satın alma Google Play tarafından onaylanmadı; Pro etkin değil."
        }
    }

    /** Asks Play for the user's subscriptions and reports what it finds. */
    fun restore() {
        if (!client.isReady) {
            _message.value = "Google Play Faturalandırma şu an kullanılamıyor; geri yüklenecek satın alma bulunamadı."
            return
        }
        queryPurchases(restoring = true)
    }

    /** Forgets the last outcome, so the next visit to the paywall starts without it. */
    fun clearMessage() { _message.value = null }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val confirmed = purchases.orEmpty().filter { planOf(it) != null }
        val plan = confirmed.firstNotNullOfOrNull { planOf(it) }
        scope.launch {
            when {
                result.responseCode == BillingResponseCode.OK && plan != null -> {
                    onStateChanged(true, plan)
                    _message.value = "Pro etkinleştirildi: ${plan.title}"
                }
                result.responseCode == BillingResponseCode.USER_CANCELED ->
                    _message.value = "Satın alma iptal edildi; Pro etkin değil."
                // A pending payment or a product that is none of the plans lands here too.
                else -> _message.value = "Satın alma Google Play tarafından onaylanmadı; Pro etkin değil."
            }
        }
        if (result.responseCode == BillingResponseCode.OK) acknowledge(confirmed)
    }

    private fun loadProducts() {
        val products = SubscriptionPlan.entries.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it.productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, list ->
            if (result.responseCode != BillingResponseCode.OK) return@queryProductDetailsAsync
            val byPlan = list.mapNotNull { d -> planOf(d.productId)?.let { it to d } }.toMap()
            scope.launch {
                details.putAll(byPlan)
                _prices.value = byPlan.mapNotNull { (plan, d) ->
                    baseOffer(d)?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice?.let { plan to it }
                }.toMap()
            }
        }
    }

    private fun queryPurchases(restoring: Boolean) {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                // A failed query says nothing about the subscription, so Pro is left as stored.
                if (restoring) scope.launch {
                    _message.value = "Google Play'e ulaşılamadı; geri yüklenecek satın alma bulunamadı."
                }
                return@queryPurchasesAsync
            }
            val confirmed = purchases.filter { planOf(it) != null }
            val plan = confirmed.firstNotNullOfOrNull { planOf(it) }
            scope.launch {
                onStateChanged(plan != null, plan)
                if (restoring) {
                    _message.value = if (plan != null) "Pro geri yüklendi: ${plan.title}"
                    else "Geri yüklenecek bir Pro aboneliği bulunamadı."
                }
            }
            acknowledge(confirmed)
        }
    }

    /** Play refunds a subscription that is not acknowledged within three days. */
    private fun acknowledge(purchases: List<Purchase>) {
        purchases.filterNot { it.isAcknowledged }.forEach {
            client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            ) { }
        }
    }

    /** The plan a purchase pays for: a completed (not pending) purchase of one of the plans' products. */
    private fun planOf(purchase: Purchase): SubscriptionPlan? =
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) null
        else purchase.products.firstNotNullOfOrNull { planOf(it) }

    private fun planOf(productId: String): SubscriptionPlan? =
        SubscriptionPlan.entries.firstOrNull { it.productId == productId }

    /** The base plan's offer (no offer id): the plan's regular price and purchase token. */
    private fun baseOffer(product: ProductDetails): ProductDetails.SubscriptionOfferDetails? =
        product.subscriptionOfferDetails?.firstOrNull { it.offerId == null }
}
