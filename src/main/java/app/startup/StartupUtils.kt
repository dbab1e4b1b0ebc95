/*
 * Top-level startup helpers for the splash and main screens: they group and pick servers, look up
 * the geo tier, prepare ads and configs, start the VPN, and offer a restart once an update is
 * downloaded. The splash helpers read `generation` before they launch background work or post
 * pollers, and pass that value along with the work. `prepare` sets the module state `activityRef`
 * and `release` clears it, but only for the same activity. `downloadedUpdate`, `restartOfferShown`
 * and `offerDialogRef` are the gates read by `offerUpdateRestart`. `fetchAllUrls` builds one GET
 * call per URL, and `runAllAndWait` races them to one result.
 */
package app.startup

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.elrara.ahura.R
import com.google.android.play.core.appupdate.AppUpdateManager
import app.autoswitch.CoreManager
import app.config.ApiTierResolver
import app.config.NetworkUtils
import app.dialog.DialogHelper
import app.dispatch.AdRequestTask
import app.dispatch.ConfigImportResult
import app.ping.ServerSelectionFragment
import app.push.PushChannels
import app.callbacks.ErrorReporter
import app.runnable.ConnectRunnable
import app.tasks.TaskRunnable
import app.ui.BottomSheetDialog
import app.vpn.manager.WorkerResultHolder
import com.elrara.ahura.dto.ServersCache
import com.elrara.ahura.ui.MainActivity
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.utils.FileManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.Request

@JvmField
var updateChecked = false

@JvmField
var adManager: AppUpdateManager? = null

/**
 * Held weakly, so a splash that has gone is not kept alive by this reference.
 */
@JvmField
var activityRef: WeakReference<*>? = null

@JvmField
var adShown = false

/**
 * Must be true before `offerUpdateRestart` will show anything.
 */
@JvmField
var downloadedUpdate = false

/**
 * When true, `offerUpdateRestart` returns without offering again.
 */
@JvmField
var restartOfferShown = false

/**
 * Holds the last offer dialog weakly; while it is still showing, no second offer is made.
 */
@JvmField
var offerDialogRef: WeakReference<Dialog>? = null

/**
 * Every geo reply that comes back within the timeout is passed to this resolver, whether or not
 * its tier is pinned.
 */
val geoResolver = GeoResolver()

/**
 * Returns whatever `runAllAndWait` yields for the first settled race, parsed with
 * `GeoParser.PARSER`; an empty list returns null before any client is built.
 */
suspend fun fetchAllUrls(urls: ArrayList<String>): Any? {
    if (urls.isEmpty()) return null
    @Suppress("UNCHECKED_CAST")
    val client = withContext(Dispatchers.IO, HttpClientInit(2, null) as suspend CoroutineScope.() -> OkHttpClient)
    val calls = ArrayList<Call>(urls.size)
    urls.forEach {
        val builder = Request.Builder()
        builder.url(it)
        builder.method("GET", null)
        val request = builder.build()
        calls.add(client.newCall(request))
    }
    return runAllAndWait(calls, GeoParser.PARSER)
}

/**
 * `entry.first` indexes `viewModel.servers`. Prefixes are matched ignoring case, and the four
 * prefixes differ in their first character, so each entry lands in exactly one group. For example,
 * "v-Berlin" goes to vip, and null remarks go to normal. The map always has all five keys, even
 * when lists are empty.
 */
fun SplashActivity.groupServersByType(entries: ArrayList<Pair<Int, Int>>): Map<String, List<Pair<Int, Int>>> {
    val normal = ArrayList<Pair<Int, Int>>().also { out ->
        entries.forEach { entry ->
            val remarks = (viewModel.servers[entry.first] as ServersCache).config.remarks ?: ""
            if (!remarks.startsWith("P-", true) && !remarks.startsWith("V-", true) &&
                !remarks.startsWith("@-", true) && !remarks.startsWith("T-", true)
            ) out.add(entry)
        }
    }
    val plus = ArrayList<Pair<Int, Int>>().also { out ->
        entries.forEach { entry ->
            val remarks = (viewModel.servers[entry.first] as ServersCache).config.remarks ?: ""
            if (remarks.startsWith("P-", true)) out.add(entry)
        }
    }
    val vip = ArrayList<Pair<Int, Int>>().also { out ->
        entries.forEach { entry ->
            val remarks = (viewModel.servers[entry.first] as ServersCache).config.remarks ?: ""
            if (remarks.startsWith("V-", true)) out.add(entry)
        }
    }
    val public = ArrayList<Pair<Int, Int>>().also { out ->
        entries.forEach { entry ->
            val remarks = (viewModel.servers[entry.first] as ServersCache).config.remarks ?: ""
            if (remarks.startsWith("@-", true)) out.add(entry)
        }
    }
    val tunnel = ArrayList<Pair<Int, Int>>().also { out ->
        entries.forEach { entry ->
            val remarks = (viewModel.servers[entry.first] as ServersCache).config.remarks ?: ""
            if (remarks.startsWith("T-", true)) out.add(entry)
        }
    }
    val normalGroup = Pair("normal", normal)
    val plusGroup = Pair("plus", plus)
    val vipGroup = Pair("vip", vip)
    val publicGroup = Pair("public", public)
    val tunnelGroup = Pair("tunnel", tunnel)
    return mapOf(normalGroup, plusGroup, vipGroup, publicGroup, tunnelGroup)
}

/**
 * A false flag reports a null result. An empty country list goes straight to ads. Otherwise the
 * country check runs on IO with a copy of the list. Any exception also reports null.
 */
fun SplashActivity.checkUserCountry(flowHandler: SplashFlowHandler) {
    try {
        if (!FileManager.a("isShitCountryActive", false)) {
            flowHandler.onResult(null)
            return
        }
        // For example, " de, ,fr" becomes ["DE", "FR"].
        val countries = FileManager.d("topCountries", "").split(",").map { it.trim().uppercase() }.filter { it.isNotEmpty() }
        if (countries.isEmpty()) {
            flowHandler.startAds()
            return
        }
        val currentGeneration = generation
        SplashFlowKt.launchIo(this, CountryCheckCoroutine(this, currentGeneration, flowHandler, ArrayList(countries), null))
    } catch (e: Exception) {
        Log.e("splash", "Error in checkUserCountry", e)
        flowHandler.onResult(null)
    }
}

/**
 * If the activity is finishing or destroyed, the BC_AD task is reported done and nothing is
 * posted; a failure does the same.
 */
fun MainActivity.connectAfterAd(handler: Handler, waiter: LazyActivityWaiter) {
    if (isFinishing || isDestroyed) {
        onTaskFinished(TaskKind.BC_AD)
        return
    }
    try {
        // This tag uses the same "f" + page index format as the fragment lookup in
        // `offerUpdateRestart`, so page 2 gives "f2".
        val tag = "f" + (binding.viewPager as ViewPager2).currentItem
        NetworkUtils.init(this)
        waiter.pending = true
        handler.postDelayed(TaskRunnable(waiter, 6, tag), 1500L)
        // Posted at 1400 ms, so it runs before the `TaskRunnable` posted at 1500 ms.
        handler.postDelayed(ConnectRunnable(waiter, 4), 1_400L)
    } catch (e: Exception) {
        Log.e("MainActivity", "Error in connectAfterAd", e)
        onTaskFinished(TaskKind.BC_AD)
    }
}

/**
 * `leaving` stops all work. With stats, the server's guid is saved under SELECTED_SERVER, the VPN
 * is started, and a poller checks the tunnel 2500 ms later, counting from the recorded uptime.
 * Without stats, the flow proceeds past the ad.
 */
fun SplashActivity.connectSelectedServer() {
    if (leaving) return
    val selected = CoreManager.lastStats
    if (selected != null) {
        val index = selected.first as Int
        (provider.value as MMKV).encode("SELECTED_SERVER", (viewModel.servers[index] as ServersCache).guid)
        viewModel.loading.value = false
        val currentGeneration = generation
        CoreManager.startVpn(this, "splash", null)
        val flowHandler = SplashFlowHandler(this, 0)
        val startedAt = SystemClock.uptimeMillis()
        val poller = TunnelWaitPoller(startedAt, this, currentGeneration, flowHandler)
        this.handler?.postDelayed(poller, 2500L)
    } else {
        SplashFlowKt.proceedAfterAd(this)
    }
}

fun createPushChannel(wrapper: ContextWrapper) {
    // Notification channels exist only from API 26 on; older devices need none.
    if (Build.VERSION.SDK_INT < 26) return
    try {
        val manager = wrapper.getSystemService("notification") as? NotificationManager ?: return
        PushChannels.prepare()
        manager.createNotificationChannel(PushChannels.create())
    } catch (e: Exception) {
        Log.w("push", "Could not create the push channel", e)
    }
}

/**
 * Every callback shares one deferred and one counter, which starts at the number of calls.
 * Whichever callback completes the deferred decides the result. An empty list returns null at
 * once.
 */
suspend fun runAllAndWait(calls: ArrayList<Call>, parser: GeoParser): Any? {
    if (calls.isEmpty()) return null
    val deferred = CompletableDeferred<Any?>()
    val remaining = AtomicInteger(calls.size)
    calls.forEach {
        val callback = RaceCallback(deferred, remaining, parser)
        it.enqueue(callback)
    }
    try {
        return deferred.await()
    } finally {
        // Calls still running are no longer needed once the wait is over.
        calls.forEach { it.cancel() }
    }
}

fun requireMainActivity(): MainActivity = MainActivity.instance

/** The splash starts: it is the activity the startup steps report to. */
fun prepare(activity: SplashActivity) {
    activityRef = WeakReference(activity)
    adShown = false
}

/** The splash lets go (a cancelled pass, or the user left): it no longer takes startup reports. */
fun release(activity: SplashActivity, context: Context) {
    // The identity check keeps an older splash's release from clearing a newer one registered by
    // `prepare`.
    if (activityRef?.get() === activity) {
        activityRef = null
    }
}

/**
 * Returns the first non-empty group in the category's order, along with that group's name. For
 * example, with category "vip", an empty vip group and a plus group of 3 servers, the result is
 * (plus list, "plus"). An unknown category uses the normal order.
 */
fun SplashActivity.pickServerFromCategories(
    groups: Map<String, List<Pair<Int, Int>>>,
    category: String
): Pair<List<Pair<Int, Int>>, String> {
    val fallbackOrder = mapOf(
        "plus"      to listOf("plus", "normal", "vip", "public", "tunnel"),
        "vip"       to listOf("vip", "plus", "normal", "public", "tunnel"),
        "normal"    to listOf("normal", "plus", "vip", "public", "tunnel"),
        "public"    to listOf("public", "normal", "plus", "vip", "tunnel"),
        "tunnel"    to listOf("tunnel", "normal", "plus", "vip", "public")
    )
    val order = fallbackOrder[category] ?: listOf("normal", "plus", "vip", "public", "tunnel")

    for (name in order) {
        val servers = groups[name]
        if (servers == null || servers.isEmpty()) continue

        return Pair(servers, name)
    }

    // Reached only when all five named groups are missing or empty, so just lists under other keys
    // add anything here.
    return Pair(groups.values.flatten(), "fallback")
}

fun adUnitId(key: String): String {
    // A missing or blank stored id falls back to the built-in unit id.
    return normalizedOrDefault(FileManager.d(key, ""), "ca-app-pub-3940256099942544/1033173712")
}

/**
 * A UI task is posted first. With both configs absent, the task fails at once. Otherwise each half
 * is launched on IO or marked done at once with `onPartDone(true)`, so the result always receives
 * two parts.
 */
fun SplashActivity.loadServerConfigs(task: AdRequestTask) {
    val normalConfig = FileManager.d("adsNormalConfig", "")
    val customConfig = FileManager.d("adsCustomConfig", "")
    runOnUiThread(SplashUiTask(this, 7))
    // The normal config is tested with `isEmpty` and the custom one with `isBlank`, so a normal
    // config of only spaces still counts as present and is imported.
    if (normalConfig.isEmpty() && customConfig.isBlank()) {
        task.onFailure("No server configs available")
        return
    }
    val callback = CallbackWrapper(task, 3)
    val result = ConfigImportResult()
    result.callback = callback
    result.lock = Any()
    if (normalConfig.isNotEmpty()) {
        val onImported = WorkerResultHolder(result, 11)
        SplashFlowKt.launchIo(this, BatchConfigImportTask(normalConfig, this, onImported, null))
    } else {
        result.onPartDone(true)
    }
    if (!customConfig.isBlank()) {
        val onParsed = ErrorReporter(result, 20)
        val group = viewModel.configGroup
        SplashFlowKt.launchIo(this, CustomConfigParseTask(customConfig, this, group, onParsed, null))
    } else {
        result.onPartDone(true)
    }
}

fun offerUpdateRestart(activity: MainActivity) {
    val downloaded = downloadedUpdate
    val offered = restartOfferShown
    val shownDialog = offerDialogRef?.get()
    val dialogShowing = shownDialog?.isShowing == true
    // Counts as resumed only if the lifecycle is at least RESUMED and the activity is neither
    // finishing nor destroyed.
    val resumed = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !activity.isFinishing && !activity.isDestroyed
    val hasFocus = activity.hasWindowFocus()
    // The activity is busy when an ad is ready, when the connection tracker is busy, or when the
    // visible server page has a switch pending.
    val busy = if (activity.wasAdReady || ConnectionTracker.instance.isBusy()) {
        true
    } else {
        val fragment = activity.supportFragmentManager.findFragmentByTag("f" + (activity.binding.viewPager as ViewPager2).currentItem)
        (fragment as? ServerSelectionFragment)?.pendingSwitch ?: false
    }
    // All six conditions must hold before the dialog is shown.
    if (!downloaded || offered || dialogShowing || !resumed || !hasFocus || busy) return
    try {
        val dialog: BottomSheetDialog? = DialogHelper.showDialog(
            activity.getString(R.string.update_ready_title),
            activity.getString(R.string.update_ready_message),
            activity.getString(R.string.update_ready_restart),
            activity.getString(R.string.update_ready_later),
            DialogCallbacks.dismissWithFlag,
            DialogCallbacks.dismissOnly,
            activity,
            true,
            true
        )
        // `showDialog` can return null; only a real dialog gets the cancel listener and is
        // remembered.
        if (dialog != null) {
            dialog.setOnCancelListener(AdDismissListener())
            offerDialogRef = WeakReference<Dialog>(dialog)
        }
    } catch (e: Exception) {
        Log.w("DownloadedUpdateOffer", "Could not offer the restart", e)
    }
}

// Returns the trimmed value, or an empty string when nothing is left of it.
fun normalizedOrDefault(value: String?, fallback: String): String {
    val trimmed = value?.trim() ?: ""

    // Null or whitespace-only input yields the fallback, so "  " gives the fallback and " x "
    // gives "x".
    return if (trimmed.isNotEmpty()) trimmed else fallback
}

fun SplashActivity.prepareForAd() {
    try {
        // With ads disabled or not due, the flow skips straight past the ad step; errors do the
        // same.
        if (adsDisabled || !SplashFlowKt.shouldShowAd(this)) {
            SplashFlowKt.proceedAfterAd(this)
            return
        }
        val currentGeneration = generation
        SplashFlowKt.launchIo(this, StartAdServerJob(this, this, currentGeneration, null))
    } catch (e: Exception) {
        Log.e("splash", "Error preparing for ad", e)
        SplashFlowKt.proceedAfterAd(this)
    }
}

fun SplashActivity.selectServerByStrategy(
    pings: List<Pair<Int, Int>>,
    strategy: String
): Pair<Int, Int> {
    // Only the exact string "random" picks at random; any other strategy takes the lowest second
    // value. For example, [(0,120), (3,45)] gives (3,45). An empty list makes `random()` throw.
    return if (strategy == "random") {
        pings.random()
    } else {
        pings.minByOrNull { it.second } ?: pings.random()
    }
}

/**
 * A pinned tier or disabled ads skips the lookup and returns the default tier with an empty
 * country.
 */
suspend fun SplashActivity.resolveGeoLocation(): Any {
    if (ApiTierResolver.pinnedTier() != null) {
        Log.i("splash", "geo: tier is pinned, not asking")
        return Decided(ApiTierResolver.defaultTier(this), "")
    }
    if (adsDisabled) {
        return Decided(ApiTierResolver.defaultTier(this), "")
    }
    // If the lookup gives no reply within 5000 ms, the result is null and `NoDecision` is
    // returned.
    val reply = withTimeoutOrNull(5000L) { GeoServerListCoroutine() }
    if (reply == null) {
        Log.w("splash", "geo: neither host answered in 5000ms")
        return NoDecision.INSTANCE
    }
    val tier = reply.tier
    val country = reply.country
    // The tier is pinned only when both tier and country are non-blank; otherwise it is only
    // remembered.
    if (!tier.isBlank() && !country.isBlank()) {
        ApiTierResolver.pinTier(tier)
    }
    geoResolver.remember(tier, country)
    Log.i("splash", "geo: " + (if (country.isBlank()) "unknown" else country) + " -> " + tier)
    return Decided(tier, country)
}

fun SplashActivity.initializeSdk(context: Context) {
    // With ads disabled, network init is skipped here.
    if (adsDisabled) return
    NetworkUtils.init(context)
}
