package com.elrara.ahura.dto

/**
 * One stored server. Link-based servers hold their proxy outbound in [outboundBean]; CUSTOM
 * servers hold the whole core config in [fullConfig] (and its raw text in the SERVER_RAW store).
 * [customQuery] keeps the extra query keys of the share link (fragment, mux, x-version...).
 */
data class ServerConfig(
    val configVersion: Int = 3,
    val configType: EConfigType = EConfigType.VMESS,
    var subscriptionId: String = "",
    val addedTime: Long = System.currentTimeMillis(),
    var remarks: String = "",
    var outboundBean: V2rayConfig.OutboundBean? = null,
    var fullConfig: V2rayConfig? = null,
    var customQuery: Map<String, String>? = null
) {
    /** The group the server was imported with; servers of one subscription share it. */
    val subscriptionTag: String
        get() = subscriptionId

    /** The outbound that carries the user's traffic. */
    val proxyOutbound: V2rayConfig.OutboundBean?
        get() = outboundBean ?: fullConfig?.getProxyOutbound()

    companion object {
        fun create(configType: EConfigType): ServerConfig {
            return when (configType) {
                EConfigType.CUSTOM -> ServerConfig(configType = configType)
                else -> ServerConfig(
                    configType = configType,
                    outboundBean = V2rayConfig.OutboundBean.forType(configType)
                )
            }
        }
    }
}
