/*
 * Starts one ServerPing per host as a child async and waits for all of them. The shared gate alone
 * limits how many measure at once.
 */
package app.startup

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

class ServerProbeBatch(
    private val hosts: List<String>,
    private val gate: Semaphore,
    private val budgetMs: Long,
    private val generation: Int,
    private val fallbackTtl: Int,
    private val appContext: Context
) {
    /**
     * An extension on CoroutineScope, so it must run inside a scope, as the launcher's with block
     * provides; awaitAll fails if any child fails.
     */
    suspend fun CoroutineScope.probeAll() = hosts.map { host ->
        async {
            ServerPing(
                gate = gate,
                budgetMs = budgetMs,
                probeGeneration = generation,
                serverHost = host,
                fallbackTtl = fallbackTtl,
                appContext = appContext
            ).run()
        }
    }.awaitAll()
}
