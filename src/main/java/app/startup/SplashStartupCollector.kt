/*
 * Runs the install-dialog step for the splash activity with a fresh BooleanRef it can use, and
 * suspends until that step finishes.
 */
package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import kotlinx.coroutines.coroutineScope
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class SplashStartupCollector(
    private val activity: SplashActivity,
    private val slot: Int,
    private val callback: InstallCallback
) {
    suspend fun run() {
        val activeDialog = Ref.BooleanRef()

        // The dialog step runs while the activity is started; it pauses while the activity is stopped.
        activity.lifecycle.whenStateAtLeast(Lifecycle.State.STARTED) {
            // The action is cast to a suspending CoroutineScope function and invoked directly, so
            // it runs inside the lifecycle-gated block.
            @Suppress("UNCHECKED_CAST")
            (ShowInstallDialogAction(activeDialog, activity, slot, callback, null)
                as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
}
