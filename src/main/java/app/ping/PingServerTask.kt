/*
 * Pings one server by index, first looking up its entry in the main activity's view model.
 */
package app.ping

import android.content.Context
import app.startup.SplashFlowKt
import com.elrara.ahura.dto.ServersCache
import com.elrara.ahura.ui.MainActivity
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

suspend fun pingServerTask(
    owner: ServerSelectionFragment,
    originalIndex: Int,
    context: Context?,
    servers: ArrayList<ServersCache>,
) {
    delay(100)
    // Returns quietly if the activity is gone, the index is out of range, or the entry isn't a
    // ServersCache.
    val cache = owner.mainActivity()?.appViewModel?.servers?.getOrNull(originalIndex) as? ServersCache ?: return
    val name = cache.config.remarks
    val server = cache.config.outboundBean?.serverAddress
    if (context == null) return
    val mainActivity: MainActivity = owner.mainActivity() ?: return

    val pingClient = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(4, TimeUnit.SECONDS)
        .writeTimeout(4, TimeUnit.SECONDS)
        .build()

    SplashFlowKt.checkConfigApi(
        0,
        pingClient,
        context,
        mainActivity,
        "$name - $server",
        servers,
    )
}
