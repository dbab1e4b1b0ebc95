/*
 * Performs splash startup in sequence: reads stored flags, starts network watching, SDK setup and
 * server config loading, then inflates and wires the splash UI and finally checks VPN permission.
 * Setup and UI failures are logged and rethrown, stopping the sequence, while an insets failure is
 * only logged.
 */
package app.startup

import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.config.PremiumUtils
import app.config.ServerConfigStore
import app.dispatch.SplashBinding
import com.elrara.ahura.AngApplication
import com.elrara.ahura.R
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.utils.FileManager
import kotlinx.coroutines.delay
import java.util.TimeZone

internal suspend fun SplashInitCoroutine(activity: SplashActivity) {
    try {
        // Defaults to true when no FIRSTRUN value is stored.
        activity.firstRun = FileManager.getBoolean("FIRSTRUN", true)
        activity.vpnReady = PremiumUtils.isExternalSession(activity)
        activity.startNetworkWatch()
        // VpnService.prepare is called only when not in an external session.
        if (!PremiumUtils.isExternalSession(activity)) {
            VpnService.prepare(activity)
        }
        activity.initializeSdk(activity)
        ServerConfigStore.load(activity)
    } catch (e: Exception) {
        Log.e("splash", "Error in initializeApp", e)
        throw e
    }
    activity.viewModel.initialize()
    val tz = FileManager.getString("timezone", "")
    // An empty saved timezone keeps the system default; an unknown ID makes TimeZone.getTimeZone
    // fall back to GMT.
    if (tz != "") {
        TimeZone.setDefault(TimeZone.getTimeZone(tz))
    }
    try {
        activity.binding = SplashBinding.inflate(activity.getLayoutInflater())
        activity.setContentView(activity.binding.root)
        try {
            val contentView = activity.findViewById<View>(R.id.splash_content)
            val listener = OnApplyWindowInsetsListener { v, insets ->
                val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                // Pads the top by the status-bar height and returns the insets unchanged so they
                // still pass on to child views.
                v.setPadding(0, statusBar.top, 0, 0)
                insets
            }
            // The !! throws if splash_content is missing, and the surrounding catch only logs
            // that.
            ViewCompat.setOnApplyWindowInsetsListener(contentView!!, listener)
        } catch (exc: Exception) {
            Log.e("splash", "Error setting up window insets", exc)
        }
        activity.binding.surface.setOnClickListener { activity.startConnection() }
        activity.applyTheme()
        activity.binding.gauge.setProgress(3)
        activity.binding.title.setText(
            activity.getString(R.string.hero_name) + " 1.0"
        )
    } catch (e: Exception) {
        Log.e("splash", "Error setting up UI", e)
        throw e
    }
    AngApplication.holder.getAnalytics().logEvent("activity_splash", null)
    // Suspends 500 ms before the main-thread handler is created.
    delay(500L)
    activity.handler = Handler(Looper.getMainLooper())
    FileManager.putValue("connectSplashTimeout", 15)
    activity.checkVpnPermission()
}
