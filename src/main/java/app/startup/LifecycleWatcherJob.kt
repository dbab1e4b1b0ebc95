package app.startup

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.coroutineScope
import com.elrara.ahura.ui.MainActivity

// Runs the VPN watchdog tied to the activity's lifecycle.
internal suspend fun lifecycleWatcherJob(mainActivity: MainActivity) {
    coroutineScope {
        vpnWatchdogJob(mainActivity)
    }
}
