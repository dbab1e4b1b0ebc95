package com.elrara.ahura.dto

/**
 * A stored server as listed in the UI: its guid and its decoded config.
 */
data class ServersCache(val guid: String, val config: ServerConfig)
