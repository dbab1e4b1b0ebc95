/*
 * Routes the splash screen by the geo result: NoDecision probes internet, then navigates; any
 * other result takes a path guarded to run once, which bumps generation and waits for network
 * before navigating.
 */
package app.startup

import com.elrara.ahura.ui.SplashActivity

internal suspend fun SplashRouteCoroutine(activity: SplashActivity) {
    when (activity.resolveGeoLocation()) {
        is NoDecision -> {
            SplashFlowKt.probeInternet(activity, activity.generation) {
                activity.dispatchNavigation()
            }
        }
        else -> if (!activity.started.getAndSet(true)) {
            val check = {
                activity.dispatchNavigation()
            }
            synchronized(activity.lock) {
                activity.generation++
            }
            SplashActivity.stopped = false
            activity.navigating = false
            activity.initializeSdk(activity)
            activity.waitForNetwork(check)
        }
    }
}
