package app.autoswitch

import com.elrara.ahura.service.V2RayVpnService
import com.elrara.ahura.utils.FileManager
import app.session2.SessionHelper

/**
 * Reads the hide-timer setting and updates the timer notification with it.
 */
internal suspend fun hideTimerJob(service: V2RayVpnService, seconds: Int) {
    // Defaults to true, so the timer stays hidden until the setting is stored.
    val hideTimer = FileManager.getBoolean("isHideTimer", true)
    SessionHelper.updateTimerNotification(CoreManager, service, seconds, hideTimer)
}
