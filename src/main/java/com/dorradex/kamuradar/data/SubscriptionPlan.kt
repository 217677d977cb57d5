/*
 * Defines the two purchasable plans, each pairing a product identifier with its display text and
 * prices; only the yearly plan sets a regular price and badge.
 */
package com.dorradex.kamuradar.data

/**
 * Subscription plans: yearly and monthly.
 * The fallback strings hold display prices for each plan.
 */
enum class SubscriptionPlan(
    val productId: String,
    val title: String,
    val periodSuffix: String,
    val fallbackPrice: String,
    val fallbackRegularPrice: String?,
    val subtitle: String,
    val badge: String?,
) {
    /**
     * The regular price is twelve monthly prices (12 × 49,99 = 599,88), and the subtitle's saving
     * is 599,88 − 539,99 = 59,89.
     */
    YEARLY(
        productId = "com.dorradex.kamuradar.pro.yearly",
        title = "Yıllık Plan",
        periodSuffix = "/ yıl",
        fallbackPrice = "₺539,99",
        fallbackRegularPrice = "₺599,88",
        subtitle = "Aylık ₺45 · Yılda ₺59,89 tasarruf",
        badge = "%10 İNDİRİM",
    ),
    MONTHLY(
        productId = "com.dorradex.kamuradar.pro.monthly",
        title = "Aylık Plan",
        periodSuffix = "/ ay",
        fallbackPrice = "₺49,99",
        fallbackRegularPrice = null,
        subtitle = "Esnek abonelik · İstediğin zaman iptal",
        badge = null,
    ),
}
