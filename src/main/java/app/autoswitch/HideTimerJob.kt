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
    SessionHelper.updateTimerNotification(CoreManager.instance, service, seconds, hideTimer)
}

/** hideTimerJob as a coroutine body, for launching from Java. */
class HideTimerJob(
    private val service: V2RayVpnService,
    private val seconds: Int,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = hideTimerJob(service, seconds)
}
