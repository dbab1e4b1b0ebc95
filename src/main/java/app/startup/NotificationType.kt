package app.startup

/** What a push message opens when tapped; the order is fixed by the handler's `when`. */
enum class NotificationType {
    LINK,
    OPEN_APP,
    NONE,
}
