package app.startup

import android.util.Log
import com.elrara.ahura.ui.SplashActivity
import com.elrara.ahura.util.FirebaseToken
import app.config.PremiumUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// Reads the Firebase token payload and continues on the main thread; any failure runs the error path there.
internal suspend fun SplashActivity.splashTokenFetchJob(kind: Int) {
    try {
        // The token is read under PremiumUtils.lock, so readers sharing that lock take turns.
        val token = synchronized(PremiumUtils.lock) { FirebaseToken.getToken(this) }
        // A token that is not valid JSON throws here and goes to the error path.
        val payload = JSONObject(token)
        withContext(Dispatchers.Main) { splashSessionJob(kind, payload) }
    } catch (e: Exception) {
        Log.e("splash", "Error fetching Firebase token", e)
        withContext(Dispatchers.Main) { splashErrorJob(kind) }
    }
}
