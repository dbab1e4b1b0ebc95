package app.config

import com.google.gson.Gson

/** The shared Gson that reads config templates; the same instance as ConfigDefaults.defaultConfig. */
object JsonCodec {
    @JvmField
    val gson: Gson = ConfigDefaults.defaultConfig
}
