package app.startup

import kotlinx.coroutines.CompletableDeferred
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * One of several calls racing for the same answer (runAllAndWait): the first response the parser
 * turns into a value completes the shared result; when every call has failed or given nothing, the
 * result is null.
 */
class RaceCallback(
    private val result: CompletableDeferred<Any?>,
    private val remaining: AtomicInteger,
    private val parser: Function1<Any?, Any?>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        giveUp()
    }

    override fun onResponse(call: Call, response: Response) {
        val answer = try {
            response.use { parser.invoke(it) }
        } catch (e: Exception) {
            null
        }
        if (answer != null) {
            result.complete(answer)
        } else {
            giveUp()
        }
    }

    private fun giveUp() {
        if (remaining.decrementAndGet() == 0) {
            result.complete(null)
        }
    }
}
