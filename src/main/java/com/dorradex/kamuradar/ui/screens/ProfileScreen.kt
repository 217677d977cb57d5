/*
 * Builds the profile and settings tab as one scrolling column driven by the view model's state
 * flows. ProfileScreen collects the profile, digest, alarm list, pro flag, account email and
 * provider, then passes plain values down to private card composables. The candidate card and the
 * digest and alarm block both branch on profile.isUsable: a setup prompt or a filled view. The
 * upgrade banner is emitted only while isPro is false. Two local flags open modal sheets for
 * account and legal actions, and each sheet callback calls the view model before clearing its own
 * flag.
 */
package com.dorradex.kamuradar.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Feedback
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorradex.kamuradar.data.KamuRadarViewModel
import com.dorradex.kamuradar.model.Provinces
import com.dorradex.kamuradar.model.TR_LOCALE
import com.dorradex.kamuradar.model.formatNumberTr
import com.dorradex.kamuradar.matching.RadarDigest
import com.dorradex.kamuradar.model.UserProfile
import com.dorradex.kamuradar.ui.theme.KrColors

/**
 * Entry composable for the tab; navigation happens only through the three callbacks, while
 * sign-in, sign-out and profile reset go straight to the view model from the sheet callbacks.
 */
@Composable
fun ProfileScreen(
    vm: KamuRadarViewModel,
    onOpenProfileEditor: () -> Unit,
    onOpenAlarms: () -> Unit,
    onOpenProPaywall: () -> Unit
) {
    // Read here during composition because the legal sheet's URL callback runs later from a click,
    // where CompositionLocals cannot be read.
    val context = LocalContext.current
    // Each collectAsState subscribes for as long as this composable is in composition, and any
    // emission recomposes the parts of the screen that read that value.
    val profile by vm.profile.collectAsState()
    val digest by vm.digest.collectAsState()
    val alarms by vm.alarms.collectAsState()
    val isPro by vm.isPro.collectAsState()
    val accountEmail by vm.accountEmail.collectAsState()
    val accountProvider by vm.accountProvider.collectAsState()

    // Plain remember keeps these flags across recompositions but not across activity recreation,
    // so an open sheet comes back closed after a configuration change.
    var showLegalSheet by remember { mutableStateOf(false) }
    var showAccountSheet by remember { mutableStateOf(false) }

    // statusBarsPadding keeps the header below the status bar, and the 110dp bottom content
    // padding is scrollable space after the footer, so the last item can be scrolled above the
    // bottom edge.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(KrColors.canvas)
            .statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 110.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Screen Header
        item {
            Text(
                "Profil ve Ayarlar",
                color = KrColors.ink,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Candidate Passport Card
        item {
            // Rendered in both profile states; the card itself decides between the setup prompt
            // and the filled passport.
            CandidatePassportCard(
                profile = profile,
                isPro = isPro,
                onEdit = onOpenProfileEditor
            )
        }

        // Filled detail areas
        item {
            // The item is always emitted, but its content exists only for a usable profile, so an
            // incomplete profile shows neither the digest nor the alarm row.
            if (profile.isUsable) {
                Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Weekly Digest summary block
                    DigestCard(digest)

                    // Notification Preferences Section
                    Card(
                        shape = RoundedCornerShape(22.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.15f)),
                        border = BorderStroke(1.dp, KrColors.border)
                    ) {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            // The subtitle comes from the size of the collected alarm list, so
                            // three alarms read "3 aktif alarm tanımlı"; the badge is passed only
                            // when isPro is true and otherwise stays null, so no badge is drawn.
                            ProfileMenuRow(
                                icon = Icons.Rounded.Feedback,
                                title = "Bildirim ve Alarm Ayarları",
                                subtitle = if (alarms.isEmpty()) "Henüz bir alarm kurulmadı" else "${alarms.size} aktif alarm tanımlı",
                                badge = if (isPro) "ÖZEL AKTİF" else null,
                                onClick = onOpenAlarms
                            )
                        }
                    }
                }
            }
        }

        // Pro Section if not Pro
        if (!isPro) {
            item {
                // Modifier order matters: clip comes before background and clickable, so the
                // gradient and the ripple both follow the 22dp corners, and padding comes after
                // clickable, so the padded margin is tappable too.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(22.dp))
                        .background(
                            Brush.linearGradient(
                                colors = listOf(KrColors.navy, KrColors.ink)
                            )
                        )
                        .clickable(onClick = onOpenProPaywall)
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        Icon(Icons.Rounded.Star, contentDescription = null, tint = KrColors.goldText, modifier = Modifier.size(15.dp))
                        Text(
                            "PRO ÜYELİK / SINIRSIZ ALARM",
                            color = KrColors.goldText,
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Text(
                        "Dilekçe ve ilanları takip etmeyi otomatikleştir",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        "Otomatik Arşiv eşleştirmesi, sınırsız hızlı alarm verme ve yeni işe alım başvurularında elit cihaz bildirimleri için Pro paketine yükseltin.",
                        color = Color.White.copy(alpha = 0.72f),
                        fontSize = 11.5.sp,
                        lineHeight = 16.sp
                    )
                }
            }
        }

        // Account, Sync & Legal Section
        item {
            Card(
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.15f)),
                border = BorderStroke(1.dp, KrColors.border)
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // The choice rests only on the email being non-null; the provider is just
                    // interpolated into the connected text.
                    val statusDesc = if (accountEmail != null) {
                        "Bağlı: $accountEmail ($accountProvider)"
                    } else {
                        "Cihazlar Arası Senkronizasyonu Aç (Opsiyonel)"
                    }

                    // Tapping only raises the flag; the sheet below is composed on the next
                    // recomposition because it reads showAccountSheet.
                    ProfileMenuRow(
                        icon = Icons.Rounded.Person,
                        title = "Hesap ve Senkronizasyon",
                        subtitle = statusDesc,
                        onClick = { showAccountSheet = true }
                    )

                    // A 1dp-high full-width Surface acts as the divider between the two menu rows.
                    Surface(color = KrColors.border, modifier = Modifier.fillMaxWidth().height(1.dp)) {}

                    // Opens the legal sheet, which also holds the profile reset action.
                    ProfileMenuRow(
                        icon = Icons.Rounded.Lock,
                        title = "Yasal ve Dinlenme Durumu",
                        subtitle = "Gizlilik sözleşmesi, oy benzi şartnamesi ve seçim resmi referansları",
                        onClick = { showLegalSheet = true }
                    )
                }
            }
        }

        // Disclaimer footer
        item {
            // Free text with reduced alpha; it is the last list item, so the 110dp bottom padding
            // follows it.
            Text(
                "KamuRadar bağımsız bir radar platformudur; T.C. Devlet kurumlarını temsil etmez. İlan takibi ve başvuru yapmak için kullanıcının kendi tecrübe filtrelerini resmi kurumlara yapması gerekir.",
                color = KrColors.tertiary.copy(alpha = 0.7f),
                fontSize = 9.5.sp,
                lineHeight = 14.sp,
                modifier = Modifier.padding(horizontal = 6.dp)
            )
        }
    }

    // Sign in / Sign up / Sync Sheet
    if (showAccountSheet) {
        // Each action calls the view model first and then clears the flag, which removes the sheet
        // from composition; the screen then shows whatever account state the view model emits.
        OptionalAccountSheet(
            email = accountEmail,
            provider = accountProvider,
            onSignIn = { prov, mail ->
                vm.signInLocalPreview(prov, mail)
                showAccountSheet = false
            },
            onSignOut = {
                vm.signOut()
                showAccountSheet = false
            },
            onDismiss = { showAccountSheet = false }
        )
    }

    // Legal & Source details sheet
    if (showLegalSheet) {
        // The context captured at the top is handed to openCustomTab together with the address
        // chosen by the tapped row.
        LegalAndDataSheet(
            onOpenUrl = { openCustomTab(context, it) },
            onResetProfile = {
                vm.resetProfile()
                showLegalSheet = false
            },
            onDismiss = { showLegalSheet = false }
        )
    }
}

/**
 * Draws the candidate passport: a call-to-action when profile.isUsable is false, or a summary with
 * identity line, metadata, three metrics and edit actions. Every edit entry point calls the same
 * onEdit.
 */
@Composable
private fun CandidatePassportCard(
    profile: UserProfile,
    isPro: Boolean,
    onEdit: () -> Unit
) {
    // The shadow uses the same 22dp shape as the Surface, so its outline matches the rounded
    // corners; the low-alpha ambient color keeps it faint.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(22.dp),
                ambientColor = Color.Black.copy(alpha = 0.05f)
            ),
        shape = RoundedCornerShape(22.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border)
    ) {
        // Prompt branch: one button leads to the editor, and no profile fields are read here.
        if (!profile.isUsable) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    "ADAY KİMLİK KARTI",
                    color = KrColors.tertiary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.sp
                )
                Text(
                    "Aday Kimliğini Oluştur",
                    color = KrColors.ink,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Bölüm, KPSS, dil ve tercih bilgilerini gir; tüm açık kamu kadrolarını kendi şartlarına göre saniyeler içinde ele.",
                    color = KrColors.secondary,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
                // A 999dp corner radius is clamped to half the button's size, so this 46dp-high
                // button gets 23dp corners and becomes a full pill; the same trick gives every
                // other pill shape in this file.
                Button(
                    onClick = onEdit,
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
                    modifier = Modifier.fillMaxWidth().height(46.dp)
                ) {
                    Text("Profilini Kur", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        } else {
            Column(
                modifier = Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Header Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Header row: the label has weight 1f, so it takes the space left after the
                    // icon, the spacer and the status pill, pushing the pill to the end.
                    Icon(Icons.Rounded.Lock, contentDescription = null, modifier = Modifier.size(13.dp), tint = KrColors.navy)
                    Spacer(modifier = Modifier.width(5.dp))
                    Text(
                        "ADAY KİMLİK KARTI",
                        color = KrColors.tertiary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                        modifier = Modifier.weight(1f)
                    )
                    // The pill text is the same in both states; only its background and text
                    // colors change with isPro.
                    Surface(
                        shape = RoundedCornerShape(999.dp),
                        color = if (isPro) KrColors.greenBg else KrColors.panel
                    ) {
                        Text(
                            "PASAPORT AKTİF",
                            color = if (isPro) KrColors.green else KrColors.navy,
                            fontSize = 9.5.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp)
                        )
                    }
                }

                // Identity Block
                Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    // A null education becomes an empty string, so the builder below skips it.
                    val educationTitle = profile.education?.title ?: ""
                    val deptTitle = profile.department
                    // Joins the education title and department with " · ", appending only what is
                    // present. With education "A" and department "B" the result is "A · B"; with
                    // only "B" it is "B"; with neither it is empty and the fallback title below is
                    // used.
                    val combinedDesc = buildString {
                        if (educationTitle.isNotEmpty()) append(educationTitle)
                        if (deptTitle.isNotBlank()) {
                            // isNotEmpty here is called on the StringBuilder receiver, so the
                            // separator is added only when the education title has already been
                            // appended.
                            if (isNotEmpty()) append(" · ")
                            append(deptTitle)
                        }
                    }
                    Text(
                        combinedDesc.ifBlank { "Aday Profili" },
                        color = KrColors.ink,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )

                    // Collects the optional facts in display order: age, residence, licenses. Each
                    // one is added only when its source is present, so missing data leaves no
                    // empty slot.
                    val metadataItems = mutableListOf<String>()
                    profile.age()?.let { metadataItems.add("$it yaş") }
                    // Provinces.name returns a nullable value, so a code it yields null for adds
                    // nothing, just like a missing code.
                    profile.residenceProvince?.let { code ->
                        Provinces.name(code)?.let { metadataItems.add("$it ikamet") }
                    }
                    // sorted() fixes the order whatever order the collection holds. For example,
                    // licenses B and A give "A/B ehliyet", and with age 30 and a resolved province
                    // X the full line reads "30 yaş · X ikamet · A/B ehliyet".
                    if (profile.driverLicenses.isNotEmpty()) {
                        metadataItems.add("${profile.driverLicenses.sorted().joinToString("/")} ehliyet")
                    }

                    // When nothing was collected the Text is not emitted at all, so the column
                    // does not reserve an empty line or extra spacing.
                    if (metadataItems.isNotEmpty()) {
                        Text(
                            metadataItems.joinToString(" · "),
                            color = KrColors.secondary,
                            fontSize = 12.5.sp
                        )
                    }
                }

                // Criteria bar
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = KrColors.canvas
                ) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The three metrics each have weight 1f, so they split the width equally
                        // after the two fixed 1dp dividers.
                        PassportMetric(
                            value = "${profile.filledCriteriaCount}",
                            label = "aktif kriter",
                            modifier = Modifier.weight(1f)
                        )
                        Box(Modifier.width(1.dp).height(24.dp).background(KrColors.border))
                        // Uppercased with TR_LOCALE rather than the device default, so case
                        // mapping does not depend on the user's locale settings; a missing
                        // education shows a dash.
                        PassportMetric(
                            value = (profile.education?.title ?: "—").uppercase(TR_LOCALE),
                            label = "öğrenim",
                            modifier = Modifier.weight(1f)
                        )
                        Box(Modifier.width(1.dp).height(24.dp).background(KrColors.border))
                        // The score is formatted to one decimal with TR_LOCALE's separator, so
                        // 85.43 becomes 85.4 written with that locale's decimal mark. If there is
                        // no primary KPSS entry, or it has no score, the value falls back to a
                        // fixed text. The label uses Kotlin's locale-invariant uppercase() on the
                        // type.
                        PassportMetric(
                            value = profile.primaryKpss?.score?.let { "%.1f".format(TR_LOCALE, it) } ?: "Açık KPSS",
                            label = profile.primaryKpss?.type?.uppercase() ?: "puan yok",
                            modifier = Modifier.weight(1f)
                        )
                    }
                }

                // Detail Expand & Quick Action Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The count is the same filledCriteriaCount shown in the metrics bar; the
                    // whole weighted text is tappable and opens the editor, just like the button
                    // beside it.
                    Text(
                        "Tüm Kriterler (${profile.filledCriteriaCount})",
                        color = KrColors.ink,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f).clickable { onEdit() }
                    )

                    Button(
                        onClick = onEdit,
                        shape = RoundedCornerShape(999.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = KrColors.navy),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        Text("Düzenle", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * Value over label, centred. The modifier has no default because callers pass Modifier.weight,
 * which only a RowScope can create; both the passport bar and DigestCard supply it that way.
 */
@Composable
internal fun PassportMetric(value: String, label: String, modifier: Modifier) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            value,
            color = KrColors.ink,
            fontSize = 16.5.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            label,
            color = KrColors.secondary,
            fontSize = 11.sp
        )
    }
}

/**
 * Settings row used for the alarm, account and legal entries. The whole row is one click target,
 * and the badge is drawn only for a non-null string.
 */
@Composable
internal fun ProfileMenuRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    badge: String? = null,
    onClick: () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 13.dp)
    ) {
        Box(
            modifier = Modifier
                .size(34.dp)
                .background(KrColors.panel, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = KrColors.navy)
        }
        // The text column takes the remaining width, so the badge and chevron keep their natural
        // size. Title and subtitle are each limited to one line with an ellipsis, so a long
        // subtitle such as the connected-account text cannot change the row height.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                color = KrColors.ink,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                subtitle,
                color = KrColors.secondary,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (badge != null) {
            Surface(
                color = KrColors.greenBg,
                shape = RoundedCornerShape(999.dp)
            ) {
                Text(
                    badge,
                    color = KrColors.green,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp)
                )
            }
        }
        Icon(Icons.Rounded.ChevronRight, contentDescription = null, modifier = Modifier.size(18.dp), tint = KrColors.tertiary)
    }
}

/**
 * Account sheet that branches only on whether email is null: connected details with a sign-out
 * button, or an explanation with two sign-in buttons. The sheet does no work itself and reports
 * choices through the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OptionalAccountSheet(
    email: String?,
    provider: String?,
    onSignIn: (String, String) -> Unit,
    onSignOut: () -> Unit,
    onDismiss: () -> Unit
) {
    // onDismissRequest fires when the user swipes the sheet down or taps outside it; the caller
    // closes the sheet by clearing its flag, and nothing else changes.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = KrColors.canvas
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 30.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                "Hesap ve Cihazlar Arası Senkron",
                color = KrColors.ink,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // Connected branch; provider is interpolated as given.
            if (email != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, KrColors.border)
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Text("Hesaba Giriş Yapıldı", color = KrColors.green, fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                        Text("Email: $email", color = KrColors.ink, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        Text("Sağlayıcı: $provider", color = KrColors.secondary, fontSize = 12.sp)
                        Text("Bulut restorasyon yedekleme (al/gönder) süreci ve e-posta arşiv bildirim entegrasyonu şu an arka planda aktif.", color = KrColors.secondary, fontSize = 11.5.sp, lineHeight = 16.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }

                // Only reports the choice; ProfileScreen calls signOut and closes the sheet.
                OutlinedButton(
                    onClick = onSignOut,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(999.dp)
                ) {
                    Text("Oturumu Sonlandır (Çıkış Yap)", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            } else {
                // Signed-out branch: text plus two buttons, each calling onSignIn with a fixed
                // provider name and a fixed label passed in the mail position.
                Text(
                    "Giriş yapmak tamamen isteğe bağlıdır. Profilini, kaydettiğin ilanları ve özel alarmlarını farklı cihazlarda eşitlemek için oturum açabilirsin.",
                    color = KrColors.secondary,
                    fontSize = 13.5.sp,
                    lineHeight = 19.sp
                )

                Button(
                    onClick = { onSignIn("Google", "Google Hesabı") },
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = KrColors.ink),
                    border = BorderStroke(1.dp, KrColors.border),
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Color.Unspecified turns off tinting, so the vector is drawn in its own
                        // colors instead of the button's content color.
                        Icon(Icons.Rounded.Email, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.Unspecified)
                        Text("Google ile Devam Et", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // Same callback as the first button, with its own fixed pair of strings.
                Button(
                    onClick = { onSignIn("Apple", "Apple Hesabı") },
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Black, contentColor = Color.White),
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth().height(50.dp)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Icon(Icons.Rounded.Lock, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.White)
                        Text("Apple ile Devam Et", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Legal sheet with two link rows and a profile reset button. Each link hands a fixed address
 * string to onOpenUrl, and the reset button calls onResetProfile directly, with no confirmation
 * step in this sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LegalAndDataSheet(
    onOpenUrl: (String) -> Unit,
    onResetProfile: () -> Unit,
    onDismiss: () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = KrColors.canvas
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 30.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                "Resmi Kaynaklar, Yasal ve Veri",
                color = KrColors.ink,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                "KamuRadar bağımsız bir bilgi platformudur; hiçbir resmi devlet kurumunu temsil etmez. Tüm ilanlar resmi kaynaklardan derlenir.",
                color = KrColors.secondary,
                fontSize = 13.sp
            )

            Surface(
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                border = BorderStroke(1.dp, KrColors.border)
            ) {
                Column(modifier = Modifier.padding(6.dp)) {
                    // Each row's trailing lambda supplies its own address; the 1dp Surface between
                    // the rows works as a divider, as in the account card.
                    LegalLinkRow("Şartlar ve Hizmet Sözleşmesi") { onOpenUrl("https://app.example/terms") }
                    Surface(color = KrColors.border, modifier = Modifier.fillMaxWidth().height(1.dp)) {}
                    LegalLinkRow("Gizlilik Politikası ve KVKK") { onOpenUrl("https://app.example/privacy") }
                }
            }

            // Tapping this starts the reset at once; ProfileScreen then runs resetProfile and
            // closes the sheet.
            OutlinedButton(
                onClick = onResetProfile,
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape = RoundedCornerShape(999.dp)
            ) {
                Text("Aday Kimliğini Tamamen Sıfırla", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Tappable row for one link. The title takes the remaining width, so the icon sits at the trailing
 * edge.
 */
@Composable
private fun LegalLinkRow(title: String, onClick: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 14.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            title,
            color = KrColors.ink,
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.weight(1f)
        )
        // The AutoMirrored variant flips horizontally in right-to-left layouts, so the arrow
        // points the right way there.
        Icon(Icons.AutoMirrored.Rounded.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp), tint = KrColors.tertiary)
    }
}

/**
 * The digest summary: how many open listings were compared, and how many are eligible, to check
 * or a near miss, with the eligible positions and those closing soon.
 */
@Composable
private fun DigestCard(digest: RadarDigest) {
    // Only composed for a usable profile, from ProfileScreen's conditional block, so this card
    // never renders a digest for an incomplete profile.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = Color.White,
        border = BorderStroke(1.dp, KrColors.border)
    ) {
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // compared is interpolated directly into the uppercase header.
            Text(
                "ÖZET · ${digest.compared} İLAN KARŞILAŞTIRILDI",
                color = KrColors.tertiary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The three counts are the sizes of the digest's eligible, check and nearMiss
                // lists, shown in three equal-weight PassportMetric cells like the passport bar.
                PassportMetric("${digest.eligible.size}", "uygun", Modifier.weight(1f))
                PassportMetric("${digest.check.size}", "kontrol", Modifier.weight(1f))
                PassportMetric("${digest.nearMiss.size}", "yakın", Modifier.weight(1f))
            }
            // The position total goes through formatNumberTr while the closing-soon count is
            // printed raw; the three-day wording is fixed text, and the number is whatever
            // closingSoonCount the digest holds.
            Text(
                "${formatNumberTr(digest.eligiblePositionsTotal)} açık kadro uyumlu · ${digest.closingSoonCount} ilanda son 3 gün",
                color = KrColors.secondary,
                fontSize = 12.5.sp
            )
        }
    }
}
