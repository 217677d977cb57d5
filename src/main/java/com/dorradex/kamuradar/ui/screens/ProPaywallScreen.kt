package com.dorradex.kamuradar.ui.screens

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.data.SubscriptionPlan
import com.dorradex.kamuradar.ui.theme.KrColors
import com.dorradex.kamuradar.ui.theme.SeljukStarMark

/**
 * The Pro plans: pick one, buy it through Google Play, or restore an earlier purchase. Prices are
 * Play's when it has reported them, else the plans' fallback prices. The outcome of the last
 * purchase or restore is shown under the buttons.
 */
@Composable
fun ProPaywallScreen(vm: KamuRadarViewModel, onBack: () -> Unit) {
    val context = LocalContext.current
    val isPro by vm.isPro.collectAsState()
    val activePlan by vm.activePlan.collectAsState()
    val prices by vm.billing.prices.collectAsState()
    val message by vm.billing.message.collectAsState()
    var selected by remember { mutableStateOf(activePlan ?: SubscriptionPlan.YEARLY) }

    // A message belongs to the visit that produced it.
    DisposableEffect(Unit) { onDispose { vm.billing.clearMessage() } }

    Column(Modifier.fillMaxSize().background(KrColors.canvas).statusBarsPadding()) {
        ScreenTopBar("KamuRadar PRO", onBack, Modifier.padding(horizontal = 8.dp))
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PaywallHero()
            val current = activePlan
            if (isPro && current != null) {
                Row(
                    Modifier.fillMaxWidth().background(KrColors.greenBg, RoundedCornerShape(18.dp)).padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Icon(Icons.Rounded.Verified, contentDescription = null, tint = KrColors.green, modifier = Modifier.size(22.dp))
                    Column {
                        Text("PRO aktif", color = KrColors.green, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text("Aktif plan: ${current.title}", color = KrColors.ink, fontSize = 12.5.sp)
                    }
                }
            }
            SubscriptionPlan.entries.forEach { plan ->
                PlanCard(
                    plan = plan,
                    price = prices[plan],
                    selected = plan == selected,
                    active = isPro && plan == activePlan,
                    onClick = { selected = plan },
                )
            }
            message?.let {
                Text(
                    it,
                    Modifier.fillMaxWidth().background(if (isPro) KrColors.greenBg else KrColors.amberBg, RoundedCornerShape(14.dp)).padding(12.dp),
                    color = if (isPro) KrColors.green else KrColors.amber,
                    fontSize = 12.5.sp,
                    lineHeight = 17.sp,
                )
            }
            Text(
                "Abonelik Google Play hesabın üzerinden ödenir ve yönetilir; iptal etmediğin sürece dönem sonunda yenilenir.",
                color = KrColors.tertiary,
                fontSize = 11.sp,
                lineHeight = 15.sp,
            )
        }
        Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Button(
                onClick = { context.paywallActivity()?.let { vm.billing.purchase(it, selected) } },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
            ) { Text("${selected.title} ile Satın Al", fontWeight = FontWeight.SemiBold) }
            TextButton(onClick = { vm.billing.restore() }) {
                Text("Satın alımları geri yükle", color = KrColors.navy, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** The activity Play's purchase flow is launched from, unwrapped from the composition's context. */
private fun Context.paywallActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.paywallActivity()
    else -> null
}

/** Navy card with the brand mark and what Pro adds. */
@Composable
private fun PaywallHero() {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(Brush.linearGradient(listOf(KrColors.navy, KrColors.ink)))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(7.dp)) {
            SeljukStarMark(size = 15.dp, color = KrColors.accentGold)
            Text("PRO ÜYELİK", color = KrColors.goldText, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        }
        Text("Sana uygun kadroları tek bakışta gör", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        listOf(
            "Sana Özel skor tablosu: uygun, kontrol et ve yakın ilanlar",
            "Az farkla kaçırdığın ilanlar ve eksik kalan şart",
        ).forEach { line ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(Icons.Rounded.Check, contentDescription = null, tint = KrColors.ProGreenSoft, modifier = Modifier.size(16.dp))
                Text(line, color = Color.White.copy(alpha = 0.85f), fontSize = 12.5.sp)
            }
        }
    }
}

/**
 * One plan: title and badge, the price with its period, the struck regular price while the
 * fallback price is shown, and the subtitle. A selected plan gets a navy border.
 */
@Composable
private fun PlanCard(plan: SubscriptionPlan, price: String?, selected: Boolean, active: Boolean, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(if (selected) 2.dp else 1.dp, if (selected) KrColors.navy else KrColors.border, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(
                Modifier
                    .size(18.dp)
                    .border(2.dp, if (selected) KrColors.navy else KrColors.border, CircleShape)
                    .padding(4.dp)
                    .background(if (selected) KrColors.navy else Color.Transparent, CircleShape),
            )
            Text(plan.title, Modifier.weight(1f), color = KrColors.ink, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            if (active) PlanPill("AKTİF", KrColors.greenBg, KrColors.green)
            plan.badge?.let { PlanPill(it, KrColors.navy, KrColors.goldText) }
        }
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(price ?: plan.fallbackPrice, color = KrColors.navy, fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Text(plan.periodSuffix, Modifier.padding(bottom = 4.dp), color = KrColors.secondary, fontSize = 13.sp)
            // The regular price belongs to the fallback prices; Play's price may be in another currency.
            if (price == null) plan.fallbackRegularPrice?.let {
                Text(
                    it,
                    Modifier.padding(bottom = 4.dp),
                    color = KrColors.tertiary,
                    fontSize = 13.sp,
                    textDecoration = TextDecoration.LineThrough,
                )
            }
        }
        Text(plan.subtitle, color = KrColors.secondary, fontSize = 12.5.sp)
    }
}

@Composable
private fun PlanPill(text: String, background: Color, color: Color) {
    Surface(shape = RoundedCornerShape(999.dp), color = background) {
        Text(
            text,
            Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = color,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
