package app.gauge

/** The capsule palette under the name the Kotlin callers use. */
typealias CapPal = Palette
