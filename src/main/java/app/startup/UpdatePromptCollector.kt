package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import com.elrara.ahura.model.UpdateData
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref

class UpdatePromptCollector(
    private val activity: SplashActivity,
    private val slot: Int,
    private val updateData: UpdateData,
    private val forced: Boolean
) {
    suspend fun run() {
        val activeDialog = Ref.ObjectRef<DialogInterface?>()

        // DESTROYED is the lowest state, so this condition holds in every lifecycle state; the
        // update dialog gets an empty holder.
        activity.lifecycle.whenStateAtLeast(Lifecycle.State.DESTROYED) {
            ShowUpdateDialogCoroutine(
                activeDialog = activeDialog,
                activity = activity,
                slot = slot,
                data = updateData,
                forced = forced
            ).run()
        }
    }
}
