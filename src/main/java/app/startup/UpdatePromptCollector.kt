package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.coroutineScope
import com.elrara.ahura.model.UpdateData
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class UpdatePromptCollector(
    private val activity: SplashActivity,
    private val slot: Int,
    private val updateData: UpdateData,
    private val forced: Boolean
) {
    suspend fun run() {
        val activeDialog = Ref.BooleanRef()

        // The dialog step runs at once, in whatever lifecycle state; the update dialog gets an
        // empty holder.
        coroutineScope {
            @Suppress("UNCHECKED_CAST")
            (ShowUpdateDialogCoroutine(activeDialog, activity, slot, updateData, forced, null)
                as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
}
