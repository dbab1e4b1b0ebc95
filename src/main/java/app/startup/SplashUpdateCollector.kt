/*
 * Runs the maintenance-dialog step with a fresh BooleanRef inside coroutineScope. run returns only
 * after the step and its children finish, and no lifecycle gate applies.
 */
package app.startup

import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.coroutineScope
import com.elrara.ahura.ui.SplashActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class SplashUpdateCollector(private val activity: SplashActivity, private val slot: Int) {

    suspend fun run() {
        val activeDialog = Ref.BooleanRef()

        coroutineScope {
            @Suppress("UNCHECKED_CAST")
            (MaintenanceDialogCoroutine(activeDialog, activity, slot, null)
                as suspend CoroutineScope.() -> Unit).invoke(this)
        }
    }
}
