package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref

/**
 * Builds the install-dialog action and runs it through the activity's lifecycle, passing an empty
 * dialog holder the action can fill.
 */
class SplashStartupCollector(
    private val activity: SplashActivity,
    private val slot: Int,
    private val callback: StartupCallback
) {
    suspend fun run() {
        val activeDialog = Ref.ObjectRef<DialogInterface?>()

        // DESTROYED is the lowest lifecycle state, so this condition holds in every state.
        activity.lifecycle.whenStateAtLeast(Lifecycle.State.DESTROYED) {
            ShowInstallDialogAction(
                activeDialog = activeDialog,
                activity = activity,
                slot = slot,
                callback = callback
            ).run()
        }
    }
}
