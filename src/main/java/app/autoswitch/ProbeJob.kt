package app.autoswitch

import com.elrara.ahura.service.V2RayVpnService
import app.session2.SessionHelper

/**
 * Runs one probe pass and clears the probing flag when it ends.
 */
internal suspend fun probeJob(manager: CoreManager, service: V2RayVpnService) {
    try {
        SessionHelper.runTestConfigs(manager, service)
    } finally {
        // Cleared in finally, so a failed or cancelled pass does not block later probes.
        CoreManager.probing = false
    }
}
