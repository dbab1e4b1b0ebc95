/*
 * Runs four startup prompts in a fixed order against one MainActivity, through a function object
 * whose invoke returns Unit as Any. Each step reads counters or text from FileManager or the
 * "app_preferences" shared preferences, decides whether a dialog is due, and hands button listener
 * objects to DialogHelper.showDialog or InfoDialog.showInfoDialog. The review step, the
 * notification step, the battery step and the message step each sit in their own try/catch, so an
 * exception there is only logged and the later steps still run. The open-count step has no catch
 * and runs only while the activity is neither finishing nor destroyed.
 */
package app.startup

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import app.dialog.DialogHelper
import app.dialog.PromptClickListener
import app.dialog.ReviewNoClickHandler
import app.ui.InfoDialog
import com.elrara.ahura.R
import com.google.android.play.core.review.ReviewManagerFactory
import com.elrara.ahura.ui.MainActivity
import com.elrara.ahura.utils.FileManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.values.Booleans

// Startup prompts: in-app review, the review dialog on every 5th open, the notification and
// battery-optimization requests, and the stored system message.
class StartupPromptsTask(private val mainActivity: MainActivity, val observerLevel: Int) : () -> Any {

    /**
     * Unit is returned so the class fits the () -> Any function type it implements.
     */
    override fun invoke(): Any {
        // In-app review once the app has been launched at least three times; until then the count goes up.
        try {
            val reviewContext: Context = this.mainActivity
            val count = FileManager.getInt("launch_count")
            // Trace: a stored 0 is rewritten as 1, then 2, then 3 on later launches; from 3 on the
            // review flow is requested every launch and the counter is no longer written.
            if (count >= 3) {
                // The application context is used when present; otherwise the activity itself is
                // used.
                val managerContext = reviewContext.applicationContext ?: reviewContext
                val reviewManager = ReviewManagerFactory.create(managerContext)
                val callerContext = this.mainActivity
                val request = reviewManager.requestReviewFlow()
                // The listener fires asynchronously, possibly after invoke has returned; the
                // review UI is launched only when the request task succeeded.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) reviewManager.launchReviewFlow(callerContext, task.result)
                }
            } else {
                FileManager.putInt(count + 1, "launch_count")
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error showing in-app review", e)
        }
        val dialogActivity = this.mainActivity
        if (!dialogActivity.isFinishing && !dialogActivity.isDestroyed) {
            // The counter is stored before the check, and only while the activity is alive. Trace:
            // a stored 4 becomes 5, and 5 % 5 == 0 shows the dialog unless review_done is true; a
            // stored 5 becomes 6 and shows nothing.
            val openCount = FileManager.getInt("open_count") + 1
            val reviewPromptShown = FileManager.getBoolean("review_done", false)
            FileManager.putInt(openCount, "open_count")
            if (openCount % 5 == 0 && !reviewPromptShown) {
                val title = dialogActivity.getString(R.string.review_title)
                val message = dialogActivity.getString(R.string.review_message)
                val positive = dialogActivity.getString(R.string.review_rate)
                val negative = dialogActivity.getString(R.string.review_not_now)
                val positiveAction = PromptClickListener(dialogActivity, 0)
                val negativeAction = ReviewNoClickHandler.INSTANCE
                DialogHelper.showDialog(title, message, positive, negative, positiveAction, negativeAction, dialogActivity, true, false)
            }
        }

        // POST_NOTIFICATIONS (API 33+), asked at most once.
        val permActivity = this.mainActivity
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                // The dialog needs the permission to be missing, the system to report no rationale
                // and the stored count to be under 1; all three must hold.
                val granted = ContextCompat.checkSelfPermission(permActivity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(permActivity, "android.permission.POST_NOTIFICATIONS")
                // The battery prompt below reads the same file.
                val prefs = permActivity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                val notificationPromptCount = prefs.getInt("notification_prompt_count", 0)
                if (!granted && !showRationale && notificationPromptCount < 1) {
                    val title = permActivity.getString(R.string.notification_prompt_title)
                    val message = permActivity.getString(R.string.notification_prompt_message)
                    val positive = permActivity.getString(R.string.notification_prompt_allow)
                    val negative = permActivity.getString(R.string.notification_prompt_not_now)
                    // This method never writes notification_prompt_count; both listeners receive
                    // the prefs and the count read here.
                    val positiveAction = NotificationPromptAction(prefs, notificationPromptCount, permActivity)
                    val negativeAction = PromptCounterListener(prefs, notificationPromptCount, 1)
                    DialogHelper.showDialog(title, message, positive, negative, positiveAction, negativeAction, permActivity, true, false)
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error requesting notification permission", e)
            }
        }

        // Battery-optimization exemption, only when observerLevel is at least 1 and asked at most once.
        val batActivity = this.mainActivity
        if (this.observerLevel >= 1) {
            try {
                // "power" is the power service name. A missing or different service makes the cast
                // throw, and the catch below logs it.
                val powerManager = batActivity.getSystemService("power") as PowerManager
                val packageName = batActivity.packageName
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    val prefs = batActivity.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                    val batteryPromptCount = prefs.getInt("battery_prompt_count", 0)
                    if (batteryPromptCount < 1) {
                        val title = batActivity.getString(R.string.battery_prompt_title)
                        val message = batActivity.getString(R.string.battery_prompt_message)
                        // The battery dialog reuses the notification dialog's button labels.
                        val positive = batActivity.getString(R.string.notification_prompt_allow)
                        val negative = batActivity.getString(R.string.notification_prompt_not_now)
                        val positiveAction = BatteryOptimizationDialogListener(prefs, batteryPromptCount, batActivity, packageName)
                        // The count read here goes to both listeners, as in the notification step;
                        // this method does not write battery_prompt_count.
                        val negativeAction = PromptCounterListener(prefs, batteryPromptCount, 0)
                        DialogHelper.showDialog(title, message, positive, negative, positiveAction, negativeAction, batActivity, true, false)
                    }
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "Error requesting battery optimization", e)
            }
        }

        // Stored system message, with an extra button when a link is stored.
        val msgActivity = this.mainActivity
        try {
            // An empty string, or no stored message, skips the dialog. A null result would make !!
            // throw, and the catch logs it.
            val message = FileManager.getString("message", "")!!
            if (message.isNotEmpty() && !msgActivity.isFinishing && !msgActivity.isDestroyed) {
                val url = FileManager.getString("dialogUrl", "")!!
                // Trace: an empty url gives a close button and a null moreText; any non-empty url
                // gives an open button plus a later button.
                val hasUrl = url.length > 0
                val title = msgActivity.getString(R.string.message_dialog_title)
                val okText = if (hasUrl) msgActivity.getString(R.string.dialog_open) else msgActivity.getString(R.string.dialog_close)
                val moreText = if (hasUrl) msgActivity.getString(R.string.dialog_later) else null
                // A null or false receiverState selects the same bullets as false.
                val bullets = Booleans.bulletsFor(msgActivity.appViewModel.receiverState.value == true)
                val onMore = OpenMessageLinkAction(hasUrl, msgActivity, url)
                InfoDialog.showInfoDialog(msgActivity, title, message, okText, moreText, bullets, onMore)
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error showing system message", e)
        }
        // Nothing is returned beyond completion; callers only get Unit.
        return Unit
    }
}
