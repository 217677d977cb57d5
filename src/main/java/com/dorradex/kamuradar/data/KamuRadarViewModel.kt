/*
 * Keeps the state behind every screen as read-only StateFlows, each backed by a private
 * MutableStateFlow that only this class writes. Listings come from ApiClient for the current
 * filter, and the last full unfiltered reply is also cached in SharedPreferences. Profile, saved
 * listings, applications, checklist, alarms, Pro and account data are read from the same
 * preferences when the object is built and written back after each change. The digest is
 * recomputed from the full listing set and the profile whenever either one changes. Billing
 * callbacks feed Pro changes into setProEnabled.
 */
package com.dorradex.kamuradar.data

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorradex.kamuradar.matching.Matcher
import com.dorradex.kamuradar.matching.RadarDigest
import com.dorradex.kamuradar.model.AppliedEntry
import com.dorradex.kamuradar.model.FilterState
import com.dorradex.kamuradar.model.Listing
import com.dorradex.kamuradar.model.Meta
import com.dorradex.kamuradar.model.RadarAlarm
import com.dorradex.kamuradar.model.SortOrder
import com.dorradex.kamuradar.model.Stats
import com.dorradex.kamuradar.model.UserProfile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString

/**
 * Tüm sekmelerin beynidir: sunucudan ilan çeker,
 * filtreleri uygular, yerelde profil/eşleşme/kayıt/başvuru/checklist saklar,
 * Pro durumunu tutar.
 */
class KamuRadarViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This must stay declared above the loadJson-backed fields, because property initializers run
     * top to bottom and loadJson reads prefs and json while they are being built.
     */
    private val prefs = application.getSharedPreferences("kamuradar_prefs_v1", Context.MODE_PRIVATE)
    private val json = ApiClient.json

    // ── Veri durumu ──────────────────────────────────────────────────────
    private val _allListings = MutableStateFlow<List<Listing>>(emptyList())
    /**
     * Holds the full unfiltered set, which is what the digest uses; filteredListings holds the
     * latest reply for the current filter.
     */
    val allListings: StateFlow<List<Listing>> = _allListings.asStateFlow()

    private val _filteredListings = MutableStateFlow<List<Listing>>(emptyList())
    val filteredListings: StateFlow<List<Listing>> = _filteredListings.asStateFlow()

    private val _stats = MutableStateFlow<Stats?>(null)
    val stats: StateFlow<Stats?> = _stats.asStateFlow()

    private val _meta = MutableStateFlow<Meta?>(null)
    val meta: StateFlow<Meta?> = _meta.asStateFlow()

    private val _filter = MutableStateFlow(FilterState())
    val filter: StateFlow<FilterState> = _filter.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    // ── Yerel kullanıcı verileri ─────────────────────────────────────────
    private val _profile = MutableStateFlow(loadJson("profile", UserProfile()))
    /**
     * Each local flow starts from its stored JSON; a missing or unreadable entry falls back to the
     * given default, such as an empty list.
     */
    val profile: StateFlow<UserProfile> = _profile.asStateFlow()

    private val _saved = MutableStateFlow(loadJson("saved", emptyList<Listing>()))
    val saved: StateFlow<List<Listing>> = _saved.asStateFlow()

    private val _applications = MutableStateFlow(loadJson("applications", emptyList<AppliedEntry>()))
    val applications: StateFlow<List<AppliedEntry>> = _applications.asStateFlow()

    /** listingId -> tamamlanan belge maddeleri */
    private val _checklist = MutableStateFlow(
        loadJson("checklist", emptyMap<String, Set<String>>())
    )
    /**
     * Keys with no ticked items are removed rather than kept with an empty set, as
     * toggleChecklistDoc shows.
     */
    val checklist: StateFlow<Map<String, Set<String>>> = _checklist.asStateFlow()

    private val _alarms = MutableStateFlow(loadJson("alarms", emptyList<RadarAlarm>()))
    val alarms: StateFlow<List<RadarAlarm>> = _alarms.asStateFlow()

    private val _isPro = MutableStateFlow(prefs.getBoolean("is_pro", false))
    val isPro: StateFlow<Boolean> = _isPro.asStateFlow()

    private val _activePlan = MutableStateFlow(
        prefs.getString("pro_plan", null)?.let { runCatching { SubscriptionPlan.valueOf(it) }.getOrNull() }
    )
    /**
     * The stored plan name is parsed with valueOf, so an unknown name becomes null instead of
     * throwing.
     */
    val activePlan: StateFlow<SubscriptionPlan?> = _activePlan.asStateFlow()

    /** Faturalandırma köprüsü; satın alma durumu değişince Pro durumunu günceller. */
    val billing: BillingManager = BillingManager(application.applicationContext, viewModelScope) {
        // Each purchase-state change from billing is passed to setProEnabled, which keeps the
        // flows and preferences in step.
        active, plan -> setProEnabled(active, plan)
    }

    /**
     * Holds the default RadarDigest until recomputeDigest first runs.
     */
    private val _digest = MutableStateFlow(RadarDigest())
    val digest: StateFlow<RadarDigest> = _digest.asStateFlow()

    // ── Gezinme durumu ───────────────────────────────────────────────────
    private val _activeTab = MutableStateFlow(AppTab.HOME)
    /**
     * Navigation state lives only in memory and resets to HOME and ELIGIBLE for each new
     * ViewModel.
     */
    val activeTab: StateFlow<AppTab> = _activeTab.asStateFlow()
    private val _forYouSegment = MutableStateFlow(ForYouSegment.ELIGIBLE)
    val forYouSegment: StateFlow<ForYouSegment> = _forYouSegment.asStateFlow()

    // ── Detay ────────────────────────────────────────────────────────────
    private val _selectedDetail = MutableStateFlow<Listing?>(null)
    /**
     * Holds the summary passed to openListing until the full record arrives; null means no detail
     * is open.
     */
    val selectedDetail: StateFlow<Listing?> = _selectedDetail.asStateFlow()
    private val _isLoadingDetail = MutableStateFlow(false)
    val isLoadingDetail: StateFlow<Boolean> = _isLoadingDetail.asStateFlow()

    // ── Hesap (yalnızca yerel önizleme) ──────────────────────────────────
    private val _accountEmail = MutableStateFlow<String?>(prefs.getString("account_email", null))
    val accountEmail: StateFlow<String?> = _accountEmail.asStateFlow()
    private val _accountProvider = MutableStateFlow<String?>(prefs.getString("account_provider", null))
    val accountProvider: StateFlow<String?> = _accountProvider.asStateFlow()

    /**
     * The steps run in this order: show the cached list at once, start billing, then refresh
     * listings and meta from the server.
     */
    init {
        // Offline-first: son başarılı ilan listesini diskten anında yükle.
        val cached: List<Listing> = prefs.getString("cached_listings", null)
            ?.let { runCatching { json.decodeFromString(ListSerializer(Listing.serializer()), it) }.getOrNull() }
            ?: emptyList()
        // An empty or undecodable cache leaves both lists empty and the digest at its default.
        if (cached.isNotEmpty()) {
            _allListings.value = cached
            _filteredListings.value = cached
            recomputeDigest()
        }
        billing.start()
        loadListings()
        loadMeta()
    }

    /**
     * The billing connection is closed before the ViewModel is torn down.
     */
    override fun onCleared() {
        billing.endConnection()
        super.onCleared()
    }

    // ── Gezinme ──────────────────────────────────────────────────────────
    fun selectTab(tab: AppTab) { _activeTab.value = tab }
    fun selectForYouSegment(seg: ForYouSegment) { _forYouSegment.value = seg }

    // ── Veri yükleme ─────────────────────────────────────────────────────
    private var listingsJob: Job? = null

    fun loadListings() {
        // A new load cancels the one still running, so an older, slower reply can't overwrite it.
        listingsJob?.cancel()
        listingsJob = viewModelScope.launch {
            _isLoading.value = true
            _error.value = null
            try {
                val f = _filter.value
                // The request reads the filter when the coroutine starts, so the filter setters
                // must write _filter before they call this method.
                val resp = ApiClient.listings(filter = f, limit = 300)
                _filteredListings.value = resp.data
                // With an empty filter the reply is also the full list, so it replaces allListings
                // and the disk cache.
                if (f.isEmpty) {
                    _allListings.value = resp.data
                    // Offline-first: başarılı tam yanıtı diske yaz.
                    runCatching {
                        prefs.edit().putString(
                            "cached_listings",
                            json.encodeToString(ListSerializer(Listing.serializer()), resp.data)
                        ).apply()
                    }
                    recomputeDigest()
                } else if (_allListings.value.isEmpty()) {
                    val allResp = ApiClient.listings(FilterState(), limit = 500)
                    _allListings.value = allResp.data
                    recomputeDigest()
                }
                // A stats failure is swallowed so it does not set the error shown for listings.
                runCatching { _stats.value = ApiClient.stats() }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a replaced load ends quietly instead of reporting an
                // error.
                throw e
            } catch (e: Exception) {
                _error.value = e.message ?: "Sunucuya bağlanılamadı."
            } finally {
                // A cancelled load leaves the flag to the load that replaced it.
                if (isActive) _isLoading.value = false
            }
        }
    }

    /**
     * Meta failures are ignored, and any earlier meta value stays.
     */
    fun loadMeta() {
        viewModelScope.launch {
            runCatching { _meta.value = ApiClient.meta() }
        }
    }

    /**
     * Every filter change triggers a new server load, which cancels any load still running.
     */
    fun updateFilter(newFilter: FilterState) {
        _filter.value = newFilter
        loadListings()
    }

    fun updateSearch(query: String) {
        _filter.value = _filter.value.copy(query = query)
        loadListings()
    }

    fun updateSort(sort: SortOrder) {
        _filter.value = _filter.value.copy(sort = sort)
        loadListings()
    }

    // ── Detay ────────────────────────────────────────────────────────────
    fun openListing(listing: Listing) {
        // The passed summary is shown right away, and the full record replaces it later.
        _selectedDetail.value = listing
        viewModelScope.launch {
            _isLoadingDetail.value = true
            try {
                val full = ApiClient.listing(listing.id)
                // The full record is applied only if the same listing is still open, so a late
                // reply cannot reopen a closed detail or replace a different one.
                if (_selectedDetail.value?.id == listing.id) {
                    _selectedDetail.value = full
                }
            } catch (_: Throwable) { /* özet zaten gösteriliyor */ }
            finally { _isLoadingDetail.value = false }
        }
    }

    fun closeListing() { _selectedDetail.value = null }

    // ── Profil ───────────────────────────────────────────────────────────
    fun saveProfile(newProfile: UserProfile) {
        // Saving the profile also recomputes the digest, because matches depend on the profile.
        _profile.value = newProfile
        saveJson("profile", newProfile)
        recomputeDigest()
    }

    fun resetProfile() { saveProfile(UserProfile()) }

    /**
     * The listing is checked against the profile in memory at the moment of the call.
     */
    fun evaluate(listing: Listing) = Matcher.evaluate(listing, _profile.value)

    // ── Kaydet / Başvuruldu ──────────────────────────────────────────────
    fun toggleSaved(listing: Listing) {
        // The list is copied and then replaced, so the StateFlow gets a new list. Matching is by
        // id. For example, with [A, B], toggling B gives [A], and toggling C gives [C, A].
        val current = _saved.value.toMutableList()
        val idx = current.indexOfFirst { it.id == listing.id }
        if (idx >= 0) current.removeAt(idx) else current.add(0, listing)
        _saved.value = current
        saveJson("saved", current)
    }

    fun isSaved(id: String) = _saved.value.any { it.id == id }

    /**
     * This works like toggleSaved but wraps new entries in AppliedEntry and matches on the wrapped
     * listing's id.
     */
    fun toggleApplied(listing: Listing) {
        val current = _applications.value.toMutableList()
        val idx = current.indexOfFirst { it.listing.id == listing.id }
        if (idx >= 0) current.removeAt(idx) else current.add(0, AppliedEntry(listing))
        _applications.value = current
        saveJson("applications", current)
    }

    fun isApplied(id: String) = _applications.value.any { it.listing.id == id }

    fun toggleChecklistDoc(listingId: String, docName: String) {
        val map = _checklist.value.toMutableMap()
        val set = (map[listingId] ?: emptySet()).toMutableSet()
        // add returns false when the item is already present, so a single call ticks or unticks
        // it. For example, {x} with x gives {}, and the key is then removed.
        if (!set.add(docName)) set.remove(docName)
        if (set.isEmpty()) map.remove(listingId) else map[listingId] = set
        _checklist.value = map
        saveJson("checklist", map)
    }

    // ── Alarmlar ─────────────────────────────────────────────────────────
    fun saveAlarm(alarm: RadarAlarm) {
        // An existing alarm id is replaced in place and keeps its position; a new alarm is added
        // at the front.
        val list = _alarms.value.toMutableList()
        val idx = list.indexOfFirst { it.id == alarm.id }
        if (idx >= 0) list[idx] = alarm else list.add(0, alarm)
        _alarms.value = list
        saveJson("alarms", list)
    }

    /**
     * An unknown id leaves the list unchanged, but the list is still written back.
     */
    fun deleteAlarm(id: String) {
        val list = _alarms.value.filterNot { it.id == id }
        _alarms.value = list
        saveJson("alarms", list)
    }

    // ── Pro ──────────────────────────────────────────────────────────────
    fun setProEnabled(enabled: Boolean, plan: SubscriptionPlan? = _activePlan.value) {
        // The plan defaults to the current active plan. When enabling with no plan, YEARLY is used
        // in memory and in preferences; disabling clears the plan and removes its key.
        _isPro.value = enabled
        _activePlan.value = if (enabled) (plan ?: SubscriptionPlan.YEARLY) else null
        prefs.edit().apply {
            putBoolean("is_pro", enabled)
            if (enabled) putString("pro_plan", (plan ?: SubscriptionPlan.YEARLY).name)
            else remove("pro_plan")
        }.apply()
    }

    // ── Hesap ────────────────────────────────────────────────────────────
    fun signInLocalPreview(provider: String, email: String) {
        // Provider and email are only stored locally, and nothing is sent over the network.
        _accountProvider.value = provider
        _accountEmail.value = email
        prefs.edit()
            .putString("account_provider", provider)
            .putString("account_email", email)
            .apply()
    }

    /**
     * Both keys are removed, so the next start reads null for each.
     */
    fun signOut() {
        _accountProvider.value = null
        _accountEmail.value = null
        prefs.edit().remove("account_provider").remove("account_email").apply()
    }

    // ── Yardımcılar ──────────────────────────────────────────────────────
    private fun recomputeDigest() {
        // The digest uses the full list rather than the filtered one, so it does not depend on the
        // current filter.
        _digest.value = Matcher.digest(_allListings.value, _profile.value)
    }

    /**
     * Because T is reified, decodeFromString can pick the serializer at each call site. A missing
     * key or a decode failure returns the default.
     */
    private inline fun <reified T> loadJson(key: String, default: T): T {
        val raw = prefs.getString(key, null) ?: return default
        return runCatching { json.decodeFromString<T>(raw) }.getOrDefault(default)
    }

    /**
     * Encoding failures are swallowed, and apply writes in the background. The in-memory flow is
     * already updated, so a failure only affects what is saved.
     */
    private inline fun <reified T> saveJson(key: String, value: T) {
        runCatching {
            prefs.edit().putString(key, json.encodeToString(value)).apply()
        }
    }
}
