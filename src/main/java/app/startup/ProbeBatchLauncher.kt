/*
 * Runs a ServerProbeBatch inside coroutineScope, so launch returns only after every host's ping
 * has ended or been cancelled; fallback is passed on as fallbackTtl.
 */
package app.startup

import android.content.Context
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

class ProbeBatchLauncher(
    private val hosts: List<String>,
    private val gate: Semaphore,
    private val budgetMs: Long,
    private val generation: Int,
    private val fallback: Int,
    private val appContext: Context
) {
    suspend fun launch() = coroutineScope {
        with(
            ServerProbeBatch(
                hosts = hosts,
                gate = gate,
                budgetMs = budgetMs,
                generation = generation,
                fallbackTtl = fallback,
                appContext = appContext
            )
        ) {
            probeAll()
        }
    }
}
