/*
 * Waits for the source job, then reloads servers; the SERVERS task is reported finished even when
 * either step throws.
 */
package app.startup

import com.elrara.ahura.ui.MainActivity
import kotlinx.coroutines.Job

internal suspend fun ServerReloadCoroutine(source: Job, activity: MainActivity) {
    try {
        source.join()
        activity.appViewModel.loadServers()
    } finally {
        activity.onTaskFinished(TaskKind.SERVERS)
    }
}
