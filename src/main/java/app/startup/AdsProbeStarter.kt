package app.startup

import android.content.Context

class AdsProbeStarter(
    private val appContext: Context,
    private val generation: Int,
    private val timeoutMs: Int
) {
    /**
     * Passes the raw timeout; runProbe does the bounding.
     */
    suspend fun run() {
        AdsProbe.runProbe(appContext, generation, timeoutMs)
    }
}
