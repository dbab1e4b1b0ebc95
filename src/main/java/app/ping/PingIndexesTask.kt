package app.ping

import android.content.Context
import com.elrara.ahura.dto.ServersCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun pingIndexesTask(
    coroutineScope: CoroutineScope,
    owner: ServerSelectionFragment,
    context: Context,
    servers: ArrayList<ServersCache>,
    serversInvalid: List<Pair<*, Int>>,
) {
    coroutineScope.run {
        // Only the first element, an index into the view model's server list, is used. An empty
        // list finishes at once.
        serversInvalid.map { rankedServer ->
            async {
                // Each entry gets its own concurrent coroutine.
                pingServerTask(
                    owner = owner,
                    originalIndex = rankedServer.first as Int,
                    context = context,
                    servers = servers,
                )
            }
        }.awaitAll()
    }
}
