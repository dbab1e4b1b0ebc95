package app.config

import android.util.Log
import app.config2.FragmentConfigs
import app.config2.InsecureKeys
import com.elrara.ahura.dto.EConfigType
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.dto.V2rayConfig
import com.elrara.ahura.dto.V2rayConfig.OutboundBean
import com.elrara.ahura.dto.V2rayConfig.OutboundBean.OutSettingsBean
import com.elrara.ahura.dto.V2rayConfig.OutboundBean.StreamSettingsBean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.net.URLDecoder

/**
 * Reads servers from share links (vmess, vless, trojan, ss, socks, wireguard) and from whole core
 * JSON configs, and stores them in ServerConfigStore.
 */
object VpnController {
    private const val TAG = "VpnController"

    /** The "SETTING" store; its pref_allow_insecure is the default for links that do not say. */
    @JvmField
    val lazyDelegate: Lazy<Any?> = lazy(StorageFactory.settingStoreB)

    /**
     * Imports share links (one per line, plain or base64 as a whole) or a JSON config / array of
     * them, under the given subscription id. Returns how many servers were stored.
     */
    @JvmStatic
    fun importConfig(servers: String?, subId: String): Int {
        if (servers.isNullOrBlank()) {
            return 0
        }
        val text = servers.trim()
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                val parsed = JsonParser.parseString(text)
                if (parsed is JsonObject) {
                    return if (storeJsonConfig(text, subId) != null) 1 else 0
                }
                if (parsed is JsonArray) {
                    return importConfigBatch(parsed, subId, 1000, false, null)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Not a JSON config", e)
            }
        }
        val lines = if (text.contains("://")) text else NetworkUtils.decodeBase64Lenient(text)
        var count = 0
        for (line in lines.lines()) {
            val link = line.trim()
            if (link.isEmpty() || link.startsWith("http://", true) || link.startsWith("https://", true)) {
                continue
            }
            val config = try {
                parseServerConfig(link)
            } catch (e: Exception) {
                Log.w(TAG, "Unreadable link", e)
                null
            } ?: continue
            config.subscriptionId = subId
            if (ServerConfigStore.encodeServerConfig("", config).isNotEmpty()) {
                count++
            }
        }
        return count
    }

    /**
     * Imports a JSON array of core configs and config templates (expanded by ConfigGenerator, at
     * most [limit] configs). Generated share links go to [linkImporter] together, one per line,
     * or to [importConfig] when it is null. With [replaceExisting] the subscription's servers are
     * removed first. Returns how many servers were stored by this call.
     */
    @JvmStatic
    fun importConfigBatch(
        array: JsonArray,
        subId: String,
        limit: Int,
        replaceExisting: Boolean,
        linkImporter: ((String) -> Any?)?
    ): Int {
        if (replaceExisting) {
            ServerConfigStore.removeServerViaSubid(subId)
        }
        val generated = ConfigGenerator.generate(array, limit)
        for (warning in generated.warnings) {
            Log.w(TAG, warning.toString())
        }
        var count = 0
        val links = StringBuilder()
        for (config in generated.configs) {
            when (config) {
                is OrdinaryConfig -> if (storeJsonConfig(config.json, subId) != null) count++
                is GeneratedJsonConfig -> if (storeJsonConfig(config.json, subId) != null) count++
                is GeneratedLinkConfig -> links.append(config.link.trim()).append('\n')
            }
        }
        if (links.isNotEmpty()) {
            if (linkImporter != null) {
                val imported = linkImporter(links.toString())
                if (imported is Number) {
                    count += imported.toInt()
                }
            } else {
                count += importConfig(links.toString(), subId)
            }
        }
        return count
    }

    /**
     * A whole core config as a CUSTOM server, paired with its JSON text (the text the core is
     * started with). Null when the text is not a config with outbounds.
     */
    @JvmStatic
    fun parseJsonConfig(json: String?, subId: String): Pair<ServerConfig, String>? {
        if (json.isNullOrBlank()) {
            return null
        }
        val text = json.trim()
        val fullConfig = try {
            ServerConfigStore.serializer.fromJson(text, V2rayConfig::class.java)
        } catch (e: Exception) {
            Log.w(TAG, "Not a core config", e)
            null
        } ?: return null
        if (fullConfig.outbounds.isNullOrEmpty()) {
            return null
        }
        val remarks = fullConfig.remarks?.takeIf { it.isNotBlank() }
            ?: fullConfig.getProxyOutbound()?.let { describe(it.serverAddress, it.serverPort) }
            ?: ""
        val config = ServerConfig.create(EConfigType.CUSTOM).copy(
            subscriptionId = subId,
            remarks = remarks,
            fullConfig = fullConfig
        )
        return Pair(config, text)
    }

    /** Stores a CUSTOM server with its raw JSON; returns its guid, or null if not a config. */
    private fun storeJsonConfig(json: String, subId: String): String? {
        val (config, raw) = parseJsonConfig(json, subId) ?: return null
        val guid = ServerConfigStore.encodeServerConfig("", config)
        if (guid.isEmpty()) {
            return null
        }
        ServerConfigStore.getRawConfigStorage()?.encode(guid, raw)
        return guid
    }

    /** The server a share link describes, or null for an unknown scheme or a broken link. */
    @JvmStatic
    fun parseServerConfig(link: String?): ServerConfig? {
        if (link.isNullOrBlank()) {
            return null
        }
        val text = link.trim()
        return try {
            when {
                text.startsWith(EConfigType.VMESS.protocolScheme, true) -> parseVmess(text)
                text.startsWith(EConfigType.VLESS.protocolScheme, true) -> parseStandard(text, EConfigType.VLESS)
                text.startsWith(EConfigType.TROJAN.protocolScheme, true) -> parseStandard(text, EConfigType.TROJAN)
                text.startsWith(EConfigType.SHADOWSOCKS.protocolScheme, true) -> parseShadowsocks(text)
                text.startsWith(EConfigType.SOCKS.protocolScheme, true) -> parseSocks(text)
                text.startsWith(EConfigType.WIREGUARD.protocolScheme, true) -> parseWireguard(text)
                else -> null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Unreadable share link", e)
            null
        }
    }

    /** A link split into user info, host, port, query and remarks. */
    private class LinkParts(
        val userInfo: String,
        val host: String,
        val port: Int?,
        val query: Map<String, String>,
        val remarks: String
    )

    private fun splitLink(link: String): LinkParts? {
        val schemeEnd = link.indexOf("://")
        if (schemeEnd < 0) {
            return null
        }
        var body = link.substring(schemeEnd + 3)
        val at = body.substringBefore('#').indexOf('@')
        val hash = body.indexOf('#', if (at < 0) 0 else at)
        var remarks = ""
        if (hash >= 0) {
            remarks = decode(body.substring(hash + 1))
            body = body.substring(0, hash)
        }
        val userInfo = if (at >= 0) body.substring(0, at) else ""
        var rest = if (at >= 0) body.substring(at + 1) else body
        var query = emptyMap<String, String>()
        val q = rest.indexOf('?')
        if (q >= 0) {
            query = parseQuery(rest.substring(q + 1))
            rest = rest.substring(0, q)
        }
        rest = rest.trimEnd('/')
        val (host, port) = OutboundBean.splitHostPort(rest)
        if (host.isEmpty()) {
            return null
        }
        return LinkParts(decode(userInfo), host, port, query, remarks)
    }

    private fun parseQuery(query: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in query.split('&')) {
            if (pair.isEmpty()) continue
            val eq = pair.indexOf('=')
            val key = decode(if (eq >= 0) pair.substring(0, eq) else pair)
            val value = if (eq >= 0) decode(pair.substring(eq + 1)) else ""
            map[key] = value
        }
        return map
    }

    /** Percent-decoding that keeps '+' (share links do not use it for spaces). */
    private fun decode(text: String): String {
        return try {
            URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")
        } catch (e: Exception) {
            text
        }
    }

    private fun describe(host: String?, port: Int?): String? {
        if (host.isNullOrEmpty()) return null
        return if (port == null) host else "$host:$port"
    }

    private fun allowInsecureDefault(): Boolean {
        return try {
            (lazyDelegate.value as MMKV?)?.decodeBool("pref_allow_insecure", false) ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun isTrue(value: String?): Boolean =
        value != null && (value == "1" || value.equals("true", true))

    private fun allowInsecure(query: Map<String, String>): Boolean {
        val key = InsecureKeys.insecureKeys.firstOrNull { query.containsKey(it) }
        return if (key != null) isTrue(query[key]) else allowInsecureDefault()
    }

    private fun splitList(value: String?): List<String> =
        value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /** Fills transport and security from the usual share-link query keys. */
    private fun applyTransport(
        stream: StreamSettingsBean,
        network: String?,
        headerType: String?,
        host: String?,
        path: String?,
        extra: Map<String, String>,
        security: String?,
        sni: String?,
        address: String,
        insecure: Boolean
    ) {
        val net = network?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: "tcp"
        stream.network = net
        when (net) {
            "tcp", "raw" -> {
                stream.network = "tcp"
                if (headerType == "http") {
                    stream.tcpSettings = StreamSettingsBean.TcpSettingsBean(
                        header = StreamSettingsBean.TcpSettingsBean.HeaderBean(
                            type = "http",
                            request = StreamSettingsBean.TcpSettingsBean.HeaderBean.RequestBean(
                                path = splitList(path).ifEmpty { listOf("/") },
                                headers = StreamSettingsBean.TcpSettingsBean.HeaderBean.RequestBean.HeadersBean(
                                    host = splitList(host)
                                )
                            )
                        )
                    )
                }
            }
            "kcp", "mkcp" -> {
                stream.network = "kcp"
                stream.kcpSettings = StreamSettingsBean.KcpSettingsBean(
                    header = StreamSettingsBean.KcpSettingsBean.HeaderBean(headerType ?: "none"),
                    seed = extra["seed"]?.takeIf { it.isNotEmpty() }
                )
            }
            "ws", "websocket" -> {
                stream.network = "ws"
                stream.wsSettings = StreamSettingsBean.WsSettingsBean(
                    path = path ?: "/",
                    headers = StreamSettingsBean.WsSettingsBean.HeadersBean(host ?: "")
                )
            }
            "httpupgrade" -> stream.httpupgradeSettings =
                StreamSettingsBean.HttpupgradeSettingsBean(path ?: "/", host ?: "")
            "xhttp", "splithttp" -> {
                stream.network = "xhttp"
                stream.xhttpSettings = StreamSettingsBean.XhttpSettingsBean(
                    path = path ?: "/",
                    host = host ?: "",
                    mode = extra["mode"]?.takeIf { it.isNotEmpty() } ?: "auto",
                    extra = extra["extra"]?.takeIf { it.isNotBlank() }?.let {
                        try {
                            JsonParser.parseString(it)
                        } catch (e: Exception) {
                            null
                        }
                    }
                )
            }
            "h2", "http" -> {
                stream.network = "http"
                stream.httpSettings = StreamSettingsBean.HttpSettingsBean(splitList(host), path ?: "/")
            }
            "quic" -> stream.quicSettings = StreamSettingsBean.QuicSettingBean(
                security = extra["quicSecurity"]?.takeIf { it.isNotEmpty() } ?: "none",
                key = extra["key"] ?: "",
                header = StreamSettingsBean.QuicSettingBean.HeaderBean(headerType ?: "none")
            )
            "grpc" -> stream.grpcSettings = StreamSettingsBean.GrpcSettingsBean(
                serviceName = extra["serviceName"] ?: path ?: "",
                authority = extra["authority"]?.takeIf { it.isNotEmpty() },
                multiMode = extra["mode"] == "multi"
            )
        }
        val serverName = sni?.takeIf { it.isNotEmpty() }
            ?: host?.let { splitList(it).firstOrNull() }
            ?: address
        when (security?.lowercase()) {
            "tls", "xtls" -> {
                stream.security = "tls"
                stream.tlsSettings = StreamSettingsBean.TlsSettingsBean(
                    allowInsecure = insecure,
                    serverName = serverName,
                    alpn = splitList(extra["alpn"]).takeIf { it.isNotEmpty() },
                    fingerprint = extra["fp"]?.takeIf { it.isNotEmpty() }
                )
            }
            "reality" -> {
                stream.security = "reality"
                stream.realitySettings = StreamSettingsBean.TlsSettingsBean(
                    allowInsecure = insecure,
                    serverName = serverName,
                    fingerprint = extra["fp"]?.takeIf { it.isNotEmpty() } ?: "chrome",
                    publicKey = extra["pbk"] ?: "",
                    shortId = extra["sid"] ?: "",
                    spiderX = extra["spx"] ?: ""
                )
            }
            else -> stream.security = ""
        }
    }

    /** vless://id@host:port?... and trojan://password@host:port?... (also vmess in this form). */
    private fun parseStandard(link: String, type: EConfigType): ServerConfig? {
        val parts = splitLink(link) ?: return null
        if (parts.userInfo.isEmpty()) {
            return null
        }
        val config = ServerConfig.create(type)
        val outbound = config.outboundBean ?: return null
        val query = parts.query
        when (type) {
            EConfigType.VLESS, EConfigType.VMESS -> {
                outbound.settings?.vnext = listOf(
                    OutSettingsBean.VnextBean(
                        address = parts.host,
                        port = parts.port ?: 443,
                        users = listOf(
                            OutSettingsBean.VnextBean.UsersBean(
                                id = parts.userInfo,
                                alterId = if (type == EConfigType.VMESS) 0 else null,
                                security = if (type == EConfigType.VMESS) query["encryption"] ?: "auto" else null,
                                encryption = if (type == EConfigType.VLESS) query["encryption"]?.takeIf { it.isNotEmpty() } ?: "none" else null,
                                flow = query["flow"]?.takeIf { it.isNotEmpty() }
                            )
                        )
                    )
                )
            }
            else -> {
                outbound.settings?.servers = listOf(
                    OutSettingsBean.ServersBean(
                        address = parts.host,
                        port = parts.port ?: 443,
                        password = parts.userInfo,
                        flow = query["flow"]?.takeIf { it.isNotEmpty() }
                    )
                )
            }
        }
        val security = query["security"] ?: if (type == EConfigType.TROJAN) "tls" else null
        applyTransport(
            outbound.streamSettings ?: StreamSettingsBean().also { outbound.streamSettings = it },
            query["type"], query["headerType"], query["host"], query["path"], query,
            security, query["sni"], parts.host, allowInsecure(query)
        )
        config.remarks = parts.remarks.ifBlank { describe(parts.host, parts.port) ?: "" }
        config.customQuery = (FragmentConfigs.filterFragmentParams(query) as Map<*, *>?)?.let { filtered ->
            filtered.entries.associate { entry -> entry.key.toString() to entry.value.toString() }
        }
        return config
    }

    /** vmess://base64(json) (the common JSON form), else the standard link form. */
    private fun parseVmess(link: String): ServerConfig? {
        val payload = link.substring(EConfigType.VMESS.protocolScheme.length).substringBefore('#')
        if (payload.contains('@')) {
            return parseStandard(link, EConfigType.VMESS)
        }
        val json = NetworkUtils.decodeBase64Lenient(payload.trim())
        if (json.isBlank()) {
            return null
        }
        val obj = JsonParser.parseString(json).asJsonObject
        fun field(name: String): String? =
            obj.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

        val address = field("add") ?: return null
        val id = field("id") ?: return null
        val port = field("port")?.toIntOrNull() ?: 443
        val config = ServerConfig.create(EConfigType.VMESS)
        val outbound = config.outboundBean ?: return null
        outbound.settings?.vnext = listOf(
            OutSettingsBean.VnextBean(
                address = address,
                port = port,
                users = listOf(
                    OutSettingsBean.VnextBean.UsersBean(
                        id = id,
                        alterId = field("aid")?.toIntOrNull() ?: 0,
                        security = field("scy") ?: "auto"
                    )
                )
            )
        )
        val network = field("net")
        val extra = HashMap<String, String>()
        field("alpn")?.let { extra["alpn"] = it }
        field("fp")?.let { extra["fp"] = it }
        field("pbk")?.let { extra["pbk"] = it }
        field("sid")?.let { extra["sid"] = it }
        field("spx")?.let { extra["spx"] = it }
        if (network == "grpc") {
            extra["serviceName"] = field("path") ?: ""
            field("type")?.let { extra["mode"] = it }
        } else if (network == "kcp") {
            field("path")?.let { extra["seed"] = it }
        } else if (network == "quic") {
            field("host")?.let { extra["quicSecurity"] = it }
            field("path")?.let { extra["key"] = it }
        } else if (network == "xhttp" || network == "splithttp") {
            field("type")?.let { extra["mode"] = it }
        }
        val headerType = if (network == "grpc" || network == "xhttp" || network == "splithttp") null else field("type")
        applyTransport(
            outbound.streamSettings ?: StreamSettingsBean().also { outbound.streamSettings = it },
            network, headerType, field("host"), field("path"), extra,
            field("tls"), field("sni"), address, allowInsecureDefault()
        )
        config.remarks = field("ps") ?: describe(address, port) ?: ""
        return config
    }

    /** ss://base64(method:password)@host:port#remarks, or ss://base64(method:password@host:port)#remarks. */
    private fun parseShadowsocks(link: String): ServerConfig? {
        var body = link.substring(EConfigType.SHADOWSOCKS.protocolScheme.length)
        var remarks = ""
        val hash = body.indexOf('#')
        if (hash >= 0) {
            remarks = decode(body.substring(hash + 1))
            body = body.substring(0, hash)
        }
        body = body.substringBefore('?').substringBefore("/?").trimEnd('/')
        val userInfo: String
        val hostPort: String
        if (body.contains('@')) {
            val at = body.lastIndexOf('@')
            val encoded = decode(body.substring(0, at))
            userInfo = if (encoded.contains(':')) encoded else NetworkUtils.decodeBase64Lenient(encoded)
            hostPort = body.substring(at + 1)
        } else {
            val decoded = NetworkUtils.decodeBase64Lenient(body)
            val at = decoded.lastIndexOf('@')
            if (at < 0) return null
            userInfo = decoded.substring(0, at)
            hostPort = decoded.substring(at + 1)
        }
        val colon = userInfo.indexOf(':')
        if (colon <= 0) return null
        val (host, port) = OutboundBean.splitHostPort(hostPort)
        if (host.isEmpty() || port == null) return null
        val config = ServerConfig.create(EConfigType.SHADOWSOCKS)
        val outbound = config.outboundBean ?: return null
        outbound.settings?.servers = listOf(
            OutSettingsBean.ServersBean(
                address = host,
                port = port,
                method = userInfo.substring(0, colon).lowercase(),
                password = userInfo.substring(colon + 1)
            )
        )
        config.remarks = remarks.ifBlank { describe(host, port) ?: "" }
        return config
    }

    /** socks://base64(user:pass)@host:port#remarks or socks://host:port#remarks. */
    private fun parseSocks(link: String): ServerConfig? {
        val parts = splitLink(link) ?: return null
        val port = parts.port ?: return null
        val config = ServerConfig.create(EConfigType.SOCKS)
        val outbound = config.outboundBean ?: return null
        var users: List<OutSettingsBean.ServersBean.SocksUsersBean>? = null
        if (parts.userInfo.isNotEmpty()) {
            val credentials = if (parts.userInfo.contains(':')) parts.userInfo
            else NetworkUtils.decodeBase64Lenient(parts.userInfo)
            val colon = credentials.indexOf(':')
            if (colon > 0) {
                users = listOf(
                    OutSettingsBean.ServersBean.SocksUsersBean(
                        user = credentials.substring(0, colon),
                        pass = credentials.substring(colon + 1)
                    )
                )
            }
        }
        outbound.settings?.servers = listOf(
            OutSettingsBean.ServersBean(address = parts.host, port = port, users = users)
        )
        config.remarks = parts.remarks.ifBlank { describe(parts.host, port) ?: "" }
        return config
    }

    /** wireguard://secretKey@host:port?publickey=..&address=..&reserved=..&mtu=..#remarks */
    private fun parseWireguard(link: String): ServerConfig? {
        val parts = splitLink(link) ?: return null
        if (parts.userInfo.isEmpty()) return null
        val port = parts.port ?: return null
        val query = parts.query
        val config = ServerConfig.create(EConfigType.WIREGUARD)
        val outbound = config.outboundBean ?: return null
        val endpointHost = if (parts.host.contains(':')) "[${parts.host}]" else parts.host
        outbound.settings = OutSettingsBean(
            secretKey = parts.userInfo,
            address = splitList(query["address"]).ifEmpty { listOf("172.16.0.2/32") },
            peers = listOf(
                OutSettingsBean.WireGuardBean(
                    publicKey = query["publickey"] ?: "",
                    preSharedKey = query["presharedkey"]?.takeIf { it.isNotEmpty() },
                    endpoint = "$endpointHost:$port"
                )
            ),
            reserved = splitList(query["reserved"]).mapNotNull { it.toIntOrNull() }.takeIf { it.isNotEmpty() },
            mtu = query["mtu"]?.toIntOrNull() ?: 1420
        )
        config.remarks = parts.remarks.ifBlank { describe(parts.host, port) ?: "" }
        return config
    }
}
