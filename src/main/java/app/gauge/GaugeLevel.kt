package app.gauge

/** The latency quality tone under the name the Kotlin callers use. */
typealias GaugeLevel = Tone
