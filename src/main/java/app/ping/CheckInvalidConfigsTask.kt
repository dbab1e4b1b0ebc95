/*
 * Pings the servers listed as invalid on the IO dispatcher and logs any failure instead of passing
 * it on, except cancellation.
 */
package app.ping

import android.content.Context
import android.util.Log
import com.elrara.ahura.dto.ServersCache
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkInvalidConfigsTask(
    owner: ServerSelectionFragment,
    serversInvalid: List<Pair<*, Int>>,
    context: Context,
    servers: ArrayList<ServersCache>,
) {
    try {
        withContext(Dispatchers.IO) {
            pingBatchTask(
                owner = owner,
                context = context,
                servers = servers,
                serversInvalid = serversInvalid,
            )
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancelling the caller still stops this work, which the general catch
        // below would otherwise swallow.
        throw e
    } catch (e: Exception) {
        Log.e(owner.logTag, "Error checking invalid configs", e)
    }
}
