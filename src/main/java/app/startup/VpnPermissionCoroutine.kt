package app.startup

import com.elrara.ahura.ui.SplashActivity

/** The VPN-permission gate of the splash: asks for the system consent again, or lets the user leave. */
suspend fun VpnPermissionCoroutine(activity: SplashActivity) {
    SplashRouteCoroutine2.route(activity)
}
