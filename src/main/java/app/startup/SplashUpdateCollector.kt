package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref

class SplashUpdateCollector(private val activity: SplashActivity, private val slot: Int) {

    /**
     * Runs the maintenance dialog through the activity's lifecycle with a fresh, empty dialog
     * holder.
     */
    suspend fun run() {
        val activeDialog = Ref.ObjectRef<DialogInterface?>()

        activity.lifecycle.whenStateAtLeast(Lifecycle.State.DESTROYED) {
            MaintenanceDialogCoroutine(
                activeDialog = activeDialog,
                activity = activity,
                slot = slot
            ).run()
        }
    }
}
