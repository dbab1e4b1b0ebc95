package app.startup

import com.elrara.ahura.ui.SplashActivity

internal suspend fun SplashRouteCoroutine(activity: SplashActivity) {
    when (resolveGeoLocation(activity)) {
        is NoDecision -> {
            probeInternet(activity, activity.generation) {
                activity.dispatchNavigation()
            }
        }
        else -> if (!activity.started.getAndSet(true)) {
            val check = {
                activity.dispatchNavigation()
            }
            // The increment is done under activity.lock so concurrent updates to generation are
            // not lost.
            synchronized(activity.lock) {
                activity.generation++
            }
            SplashActivity.cancelled = false
            activity.navigating = false
            initializeSdk(activity, activity)
            activity.waitForNetwork(check)
        }
    }
}
