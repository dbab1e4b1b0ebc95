/*
 * Probes the guids a selector picks for the current session concurrently, writing each measured
 * delay into the session's pending map and seenIds set, then reports how many pending delays are
 * positive. The session held in pool is shared state, and identity checks discard the work of a
 * sweep whose session was replaced while it ran.
 */
package app.autoswitch

import app.common.isPositive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore

class SwitchController {

    /**
     * Volatile so that probe coroutines on IO threads see a replaced session; reading it before it
     * is assigned throws.
     */
    @Volatile
    lateinit var pool: SessionState

    fun isCurrent(probed: SessionState): Boolean = probed === pool

    fun check(probed: SessionState): Boolean = isCurrent(probed)

    suspend fun snapshot(
        keepPriorDelay: Boolean,
        lookup: GuidSelector,
        gate: () -> Boolean,
        prober: GuidDelayProbe,
        parallelTcpFallback: Int,
        clock: () -> Long,
    ): SweepResult? {
        val session = pool
        // The paused flag marks a sweep in progress, so a second call while it is set returns
        // null; the finally block clears it again.
        if (session.paused) return null
        session.paused = true
        try {
            val scope = lookup.select(session)
            if (scope.isEmpty()) {
                if (isCurrent(session)) { session.active = true; session.lastSeenMs = clock() }
                return null
            }

            // Values below one become one, so a zero or negative setting still probes one guid at
            // a time.
            val width = parallelTcpFallback.coerceAtLeast(1)
            // bounds how many guids are probed at the same time
            val throttle = Semaphore(width)
            coroutineScope {
                val jobs = scope.map { guid ->
                    async<Unit>(Dispatchers.IO) {
                        throttle.acquire()
                        try {
                            if (!gate() || !isCurrent(session)) return@async
                            val millis = prober.measureDelay(guid)
                            if (!isActive || !isCurrent(session)) return@async
                            val book = session.pending
                            // keep-prior mode stores or drops the entry; otherwise only existing entries are updated
                            when {
                                // With keepPriorDelay, 120 ms stores 120 and 0 removes the entry;
                                // without it, an absent guid stays absent and a present one
                                // becomes 120 or -1.
                                keepPriorDelay && millis >= 1L ->
                                    book[guid] = millis
                                keepPriorDelay ->
                                    book.remove(guid)
                                else ->
                                    book.replace(guid, millis.takeIf { it >= 1L } ?: -1L)
                            }
                            if (millis >= 1L) session.seenIds.remove(guid)
                            else session.seenIds.add(guid)
                        } finally {
                            throttle.release()
                        }
                    }
                }
                jobs.awaitAll()
            }

            if (!isCurrent(session)) return null
            session.active = true
            session.lastSeenMs = clock()
            val finished = session.pending.values.count { it.isPositive() }
            return SweepResult(finished, scope.size)
        } finally {
            session.paused = false
        }
    }
}
