/*
 * Switches the running core to a chosen server, then falls back to the other candidates or to the
 * previous server. The final result is held in a BooleanRef. If the first start fails and
 * retryOthers is set, each candidate is decoded, built and started in order, and the first one
 * that runs is stored as selected and active. If no candidate runs, stopAfterFailedHandoff is
 * called. Without retryOthers, a failed start scores the pool, restores previousName if it is
 * given, and stops the VPN if that also fails. Every path ends by running ServerSwitchCoroutine on
 * the main thread with the same ref and onDone.
 */
package app.autoswitch

import android.util.Log
import app.config.FailoverManager
import app.config.Result
import app.config.ServerConfigStore
import app.config.V2rayConfigUtil
import app.session2.SessionHelper
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.service.V2RayVpnService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restarts the core on the chosen server. If it does not come up, tries
 * the other candidates, or brings back the previous server, and stops the
 * VPN when nothing starts.
 */
internal suspend fun switchServerJob(
    service: V2RayVpnService,
    serverName: String,
    result: Result,
    config: ServerConfig,
    retryOthers: Boolean,
    candidates: List<String>,
    fallbackName: String,
    previousName: String?,
    onDone: (Boolean) -> Unit,
) {
    // A shared mutable box, so ServerSwitchCoroutine reads the final outcome after all the
    // fallbacks below.
    val switched = Ref.BooleanRef()
    try {
        val core = CoreManager.core
        // The running core is stopped before the restart, so every later branch works with no
        // server up.
        core.stopLoop()
        core.startLoop(CoreManager.attachFailoverServers(service, serverName, result.content), 0)
        // Success means only that the core reports running right after startLoop returns.
        switched.element = core.isRunning
        if (!switched.element) CoreManager.logSwitchAborted("core did not come back up for ${config.remarks}")
    } catch (e: Exception) {
        // An exception leaves switched false and sends control into the fallback branches below.
        Log.e("com.elrara.ahura", "Server switch failed for ${config.remarks}: ${e.message}", e)
        CoreManager.logSwitchAborted("core rejected ${config.remarks}: ${e.message}")
    }

    if (!switched.element && retryOthers) {
        for (candidate in candidates) {
            var started: ServerConfig? = null
            try {
                // A candidate that does not decode, or whose config does not build, is skipped
                // without starting anything.
                val candidateConfig = ServerConfigStore.decodeServerConfig(candidate)
                if (candidateConfig != null) {
                    val built = V2rayConfigUtil.buildConfigForGuid(service, candidate)
                    if (built.success) {
                        val core = CoreManager.core
                        core.startLoop(CoreManager.attachFailoverServers(service, candidate, built.content), 0)
                        if (core.isRunning) {
                            // The selection is saved only after the core is confirmed running.
                            CoreManager.storage().encode("SELECTED_SERVER", candidate)
                            started = candidateConfig
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("com.elrara.ahura", "Could not start $candidate after a failed hand-off", e)
            }
            // This is reached for any candidate that did not start, including one that threw, so
            // the loop moves on to the next.
            if (started == null) continue
            CoreManager.activeConfig = started
            CoreManager.activeServerGuid = candidate
            // The session is checkpointed after the active config and GUID are set, so the
            // checkpoint sees the new server.
            SessionHelper.checkpointSession(CoreManager.instance)
            switched.element = true
            Log.w("com.elrara.ahura", "After the ads server: ${config.remarks} would not start; on ${started.remarks}")
            break
        }
        // This covers an empty candidate list as well as a list in which every candidate failed.
        if (!switched.element) {
            CoreManager.stopAfterFailedHandoff(service, fallbackName)
        }
    } else if (switched.element) {
        // The first server came up; record it as the active one.
        CoreManager.activeConfig = config
        // This branch records serverName and config only when the first start succeeded.
        CoreManager.activeServerGuid = serverName
        SessionHelper.checkpointSession(CoreManager.instance)
    } else {
        // The old core is already stopped, so a failed start leaves no
        // server at all: score the pool, then bring back the previous one.
        if (!previousName.isNullOrEmpty()) {
            val storage = CoreManager.storage()
            // Only scores of at least 1 are kept, and LinkedHashMap keeps the pool order: {a=0,
            // b=3} becomes {b=3}.
            val currentScores = CoreManager.getServerPool().filterTo(LinkedHashMap()) { it.value >= 1L }
            // The scoring runs before the restart attempt, whatever that attempt's outcome.
            FailoverManager.onServerPickedWithEngines(storage, previousName, currentScores)
            try {
                val restored = V2rayConfigUtil.buildConfigForGuid(service, previousName)
                if (restored.success) {
                    CoreManager.core.startLoop(
                        CoreManager.attachFailoverServers(service, previousName, restored.content), 0
                    )
                    if (CoreManager.core.isRunning) {
                        // Saving previousName as selected puts it back as the stored choice.
                        CoreManager.storage().encode("SELECTED_SERVER", previousName)
                        Log.w("com.elrara.ahura", "Switch failed; restored the previous server")
                        switched.element = true
                    }
                }
            } catch (e: Exception) { Log.e("com.elrara.ahura", "Could not restore the previous server", e) }
        }
        // This is reached when previousName was null or empty or the restore did not run. If
        // CoreManager.service is null, nothing is stopped.
        if (!switched.element) {
            try { CoreManager.service?.stopVpn(true) }
            catch (e: Exception) { Log.e("com.elrara.ahura", "Could not stop service after a failed switch", e) }
        }
    }
    // Report the outcome on the main thread.
    withContext(Dispatchers.Main) { ServerSwitchCoroutine(switched, retryOthers, onDone, serverName, service, null).invoke(this, null) }
}

/** switchServerJob as a coroutine body, for launching from Java. */
class SwitchServerJob(
    private val service: V2RayVpnService,
    private val serverName: String,
    private val result: Result,
    private val config: ServerConfig,
    private val retryOthers: Boolean,
    private val candidates: List<String>,
    private val fallbackName: String?,
    private val previousName: String?,
    private val onDone: (Boolean) -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * A null fallbackName is passed on as an empty string, because switchServerJob takes a
     * non-null name.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = switchServerJob(
        service, serverName, result, config, retryOthers, candidates, fallbackName.orEmpty(), previousName, onDone,
    )
}
