package app.startup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elrara.ahura.ui.MainActivity

// Runs the VPN watchdog tied to the activity's lifecycle.
internal suspend fun lifecycleWatcherJob(mainActivity: MainActivity) {
    mainActivity.repeatOnLifecycle(Lifecycle.State.DESTROYED) {
        vpnWatchdogJob(mainActivity)
    }
}
