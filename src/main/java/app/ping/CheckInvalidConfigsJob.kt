package app.ping

import android.content.Context
import com.elrara.ahura.dto.ServersCache
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine body the ping poll launches to report the servers whose test failed; it runs
 * [checkInvalidConfigsTask] with the application context, or the fragment's when none was given.
 */
class CheckInvalidConfigsTask(
    @JvmField val owner: ServerSelectionFragment,
    completion: Continuation<*>?,
    @JvmField val context: Context?,
    @JvmField val servers: ArrayList<ServersCache>,
    @JvmField val serversInvalid: List<Pair<*, Int>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        checkInvalidConfigsTask(owner, serversInvalid, context ?: owner.requireContext().applicationContext, servers)
    }
}
