package app.startup

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class AdsProbeStarter(
    private val appContext: Context,
    private val generation: Int,
    private val timeoutMs: Int
) : suspend (CoroutineScope) -> Unit {
    /** The form Java launches it in: the completion is supplied by launch, so it is ignored here. */
    constructor(appContext: Context, generation: Int, timeoutMs: Int, completion: Continuation<*>?) :
        this(appContext, generation, timeoutMs)

    override suspend fun invoke(scope: CoroutineScope) = run()

    /**
     * Passes the raw timeout; runProbe does the bounding.
     */
    suspend fun run() {
        AdsProbe.runProbe(appContext, generation, timeoutMs)
    }
}
