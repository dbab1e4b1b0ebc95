/*
 * Opens a child scope for pingIndexesTask's async pings, so this call returns only when all of
 * them end, and a failing ping cancels the others.
 */
package app.ping

import android.content.Context
import com.elrara.ahura.dto.ServersCache
import kotlinx.coroutines.coroutineScope

suspend fun pingBatchTask(
    owner: ServerSelectionFragment,
    context: Context,
    servers: ArrayList<ServersCache>,
    serversInvalid: List<Pair<*, Int>>,
) {
    coroutineScope {
        pingIndexesTask(
            coroutineScope = this,
            owner = owner,
            context = context,
            servers = servers,
            serversInvalid = serversInvalid,
        )
    }
}
