/*
 * Models the core's JSON config as nested data classes that Gson writes back out, most members
 * nullable so unset parts drop from the output. OutboundBean carries the per-server part: forType
 * builds an empty outbound shaped for a link type, and serverAddress, serverPort and flow read
 * back out of whichever settings list that protocol fills. getProxyOutbound picks the
 * traffic-carrying outbound from a full config, and toPrettyPrinting serializes the whole tree.
 */
package com.elrara.ahura.dto

import app.config2.FinalMask
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The core's JSON config (Xray schema) as read from the v2ray_config.json template or a custom
 * server. Null members are left out when written back with [toPrettyPrinting].
 */
data class V2rayConfig(
    var remarks: String? = null,
    var stats: Any? = null,
    val log: LogBean = LogBean(),
    var policy: Any? = null,
    val inbounds: ArrayList<InboundBean> = arrayListOf(),
    var outbounds: ArrayList<OutboundBean> = arrayListOf(),
    var dns: DnsBean? = null,
    val routing: RoutingBean = RoutingBean(),
    var fakedns: List<FakednsBean>? = null,
    var api: Any? = null,
    var observatory: Any? = null,
    @SerializedName("x-version")
    var xVersion: String? = null,
    @SerializedName("x-dialect")
    var xDialect: Int? = null,
    @SerializedName("x-maxping")
    var xMaxPing: JsonElement? = null
) {

    /**
     * Every member is nullable, so a default LogBean writes as an empty log object.
     */
    data class LogBean(
        var access: String? = null,
        var error: String? = null,
        var loglevel: String? = null,
        var dnsLog: Boolean? = null
    )

    /**
     * settings and streamSettings are typed Any, so they pass through whatever shape was assigned;
     * InSettingsBean is a typed shape that can be placed into settings.
     */
    data class InboundBean(
        var tag: String = "",
        var port: Int = 0,
        var protocol: String = "",
        var listen: String? = null,
        var settings: Any? = null,
        var sniffing: SniffingBean? = null,
        var streamSettings: Any? = null,
        var allocate: Any? = null
    ) {
        data class InSettingsBean(
            var auth: String? = null,
            var udp: Boolean? = null,
            var userLevel: Int? = null,
            var address: String? = null,
            var port: Int? = null,
            var network: String? = null
        )

        data class SniffingBean(
            var enabled: Boolean = false,
            val destOverride: ArrayList<String> = arrayListOf(),
            var metadataOnly: Boolean? = null,
            var routeOnly: Boolean? = null
        )
    }

    /**
     * A new outbound already carries mux = MuxBean(false), so it writes an explicit disabled mux
     * block with concurrency 8 unless mux is set to null; tag defaults to "proxy".
     */
    data class OutboundBean(
        var tag: String = "proxy",
        var protocol: String = "",
        var settings: OutSettingsBean? = null,
        var streamSettings: StreamSettingsBean? = null,
        var proxySettings: Any? = null,
        var sendThrough: String? = null,
        var mux: MuxBean? = MuxBean(false)
    ) {

        /**
         * One settings shape serves every protocol: forType fills vnext for VMESS and VLESS,
         * servers for Shadowsocks, SOCKS and Trojan, and secretKey with peers for WireGuard, and
         * serverAddress and serverPort read from the same lists; members left null are omitted.
         */
        data class OutSettingsBean(
            var vnext: List<VnextBean>? = null,
            var fragment: FragmentBean? = null,
            var noises: List<Any>? = null,
            var servers: List<ServersBean>? = null,
            var response: Any? = null,
            var network: String? = null,
            var address: Any? = null,
            var port: Int? = null,
            var domainStrategy: String? = null,
            var userLevel: Int? = null,
            var secretKey: String? = null,
            var peers: List<WireGuardBean>? = null,
            var reserved: List<Int>? = null,
            var mtu: Int? = null
        ) {

            /**
             * The defaults give one entry on port 443 with one empty user, which is what forType
             * places in vnext.
             */
            data class VnextBean(
                var address: String = "",
                var port: Int = 443,
                var users: List<UsersBean> = listOf(UsersBean())
            ) {
                data class UsersBean(
                    var id: String = "",
                    var alterId: Int? = null,
                    var security: String? = null,
                    var level: Int = 8,
                    var encryption: String? = null,
                    var flow: String? = null
                )
            }

            data class FragmentBean(
                var packets: String? = null,
                var length: String? = null,
                var interval: String? = null
            )

            /**
             * Shared by Shadowsocks, SOCKS and Trojan entries; users holds SOCKS-style user and
             * pass pairs, and port and level are written even when left at 443 and 8.
             */
            data class ServersBean(
                var address: String = "",
                var method: String? = null,
                var ota: Boolean = false,
                var password: String? = null,
                var port: Int = 443,
                var level: Int = 8,
                var email: String? = null,
                var flow: String? = null,
                var users: List<SocksUsersBean>? = null
            ) {
                data class SocksUsersBean(
                    var user: String = "",
                    var pass: String = "",
                    var level: Int = 8
                )
            }

            /**
             * endpoint is the host:port text that serverAddress and serverPort split with
             * splitHostPort.
             */
            data class WireGuardBean(
                var publicKey: String = "",
                var preSharedKey: String? = null,
                var endpoint: String = ""
            )
        }

        /**
         * realitySettings reuses TlsSettingsBean, whose publicKey, shortId and spiderX members
         * serve it; network and security are non-null, so they are written as "tcp" and empty text
         * unless changed.
         */
        data class StreamSettingsBean(
            var network: String = "tcp",
            var security: String = "",
            var tcpSettings: TcpSettingsBean? = null,
            var kcpSettings: KcpSettingsBean? = null,
            var wsSettings: WsSettingsBean? = null,
            var httpupgradeSettings: HttpupgradeSettingsBean? = null,
            var xhttpSettings: XhttpSettingsBean? = null,
            var httpSettings: HttpSettingsBean? = null,
            var tlsSettings: TlsSettingsBean? = null,
            var quicSettings: QuicSettingBean? = null,
            var realitySettings: TlsSettingsBean? = null,
            var grpcSettings: GrpcSettingsBean? = null,
            var sockopt: SockoptBean? = null,
            var finalmask: FinalMask? = null
        ) {

            data class TcpSettingsBean(
                var header: HeaderBean = HeaderBean(),
                var acceptProxyProtocol: Boolean? = null
            ) {
                data class HeaderBean(
                    var type: String = "none",
                    var request: RequestBean? = null,
                    var response: Any? = null
                ) {
                    data class RequestBean(
                        var path: List<String> = listOf(),
                        var headers: HeadersBean = HeadersBean(),
                        var version: String? = null,
                        var method: String? = null
                    ) {
                        data class HeadersBean(
                            @SerializedName("Host")
                            var host: List<String>? = null,
                            @SerializedName("User-Agent")
                            var userAgent: List<String>? = null,
                            @SerializedName("Accept-Encoding")
                            var acceptEncoding: List<String>? = null,
                            @SerializedName("Connection")
                            var connection: List<String>? = null,
                            @SerializedName("Pragma")
                            var pragma: String? = null
                        )
                    }
                }
            }

            /**
             * Every tuning member is non-null, so the listed defaults are all written out whenever
             * a KCP block is present; only seed is omitted until set.
             */
            data class KcpSettingsBean(
                var mtu: Int = 1350,
                var tti: Int = 50,
                var uplinkCapacity: Int = 12,
                var downlinkCapacity: Int = 100,
                var congestion: Boolean = false,
                var readBufferSize: Int = 1,
                var writeBufferSize: Int = 1,
                var header: HeaderBean = HeaderBean(),
                var seed: String? = null
            ) {
                data class HeaderBean(var type: String = "none")
            }

            data class WsSettingsBean(
                var path: String = "",
                var headers: HeadersBean = HeadersBean(),
                var maxEarlyData: Int? = null,
                var useBrowserForwarding: Boolean? = null
            ) {
                data class HeadersBean(@SerializedName("Host") var host: String = "")
            }

            data class HttpupgradeSettingsBean(
                var path: String = "",
                var host: String = ""
            )

            /**
             * mode and extra are nullable and dropped when unset, while path and host are always
             * written, empty by default.
             */
            data class XhttpSettingsBean(
                var path: String = "",
                var host: String = "",
                var mode: String? = null,
                var extra: Any? = null
            )

            data class HttpSettingsBean(
                var host: List<String> = listOf(),
                var path: String = ""
            )

            /**
             * Serves both tlsSettings and realitySettings; alpn, fingerprint and the reality
             * members appear only when set, while allowInsecure and serverName are always written.
             */
            data class TlsSettingsBean(
                var allowInsecure: Boolean = false,
                var serverName: String = "",
                var alpn: List<String>? = null,
                var fingerprint: String? = null,
                var publicKey: String? = null,
                var shortId: String? = null,
                var spiderX: String? = null
            )

            data class QuicSettingBean(
                var security: String = "none",
                var key: String = "",
                var header: HeaderBean = HeaderBean()
            ) {
                data class HeaderBean(var type: String = "none")
            }

            data class GrpcSettingsBean(
                var serviceName: String = "",
                var authority: String? = null,
                var multiMode: Boolean? = null
            )

            /**
             * All members default to null, so a default SockoptBean writes as an empty object.
             */
            data class SockoptBean(
                var tcpNoDelay: Boolean? = null,
                var tcpKeepAliveIdle: Int? = null,
                var tcpFastOpen: Boolean? = null,
                var tproxy: String? = null,
                var mark: Int? = null,
                var dialerProxy: String? = null,
                var domainStrategy: String? = null
            ) {
                /** Java callers: bit i of [defaults] set gives parameter i its default (null). */
                constructor(
                    tcpNoDelay: Boolean?, tcpKeepAliveIdle: Int?, tcpFastOpen: Boolean?, tproxy: String?,
                    mark: Int?, dialerProxy: String?, domainStrategy: String?, defaults: Int, unused: Any?
                ) : this(
                    if (defaults and 1 != 0) null else tcpNoDelay,
                    if (defaults and 2 != 0) null else tcpKeepAliveIdle,
                    if (defaults and 4 != 0) null else tcpFastOpen,
                    if (defaults and 8 != 0) null else tproxy,
                    if (defaults and 16 != 0) null else mark,
                    if (defaults and 32 != 0) null else dialerProxy,
                    if (defaults and 64 != 0) null else domainStrategy
                )
            }
        }

        /**
         * enabled has no default, so Kotlin callers must pass it. Trace of the Java constructor:
         * defaults 10 sets bits 2 and 8, giving concurrency 8 and an empty xudpProxyUDP443 while
         * enabled and xudpConcurrency keep the passed values; a null xudpProxyUDP443 also becomes
         * empty text.
         */
        data class MuxBean(
            var enabled: Boolean,
            var concurrency: Int = 8,
            var xudpConcurrency: Int = 8,
            var xudpProxyUDP443: String = ""
        ) {
            /** Java callers: bit i of [defaults] set gives parameter i its default value. */
            constructor(
                enabled: Boolean, concurrency: Int, xudpConcurrency: Int, xudpProxyUDP443: String?,
                defaults: Int, unused: Any?
            ) : this(
                if (defaults and 1 != 0) false else enabled,
                if (defaults and 2 != 0) 8 else concurrency,
                if (defaults and 4 != 0) 8 else xudpConcurrency,
                if (defaults and 8 != 0 || xudpProxyUDP443 == null) "" else xudpProxyUDP443
            )
        }

        /** Host of the server this outbound connects to, or null for outbounds without one. */
        val serverAddress: String?
            get() = when {
                // VMESS and VLESS keep the server in the first vnext entry; later entries are
                // never read.
                isProtocol(EConfigType.VMESS, EConfigType.VLESS) ->
                    settings?.vnext?.firstOrNull()?.address
                isProtocol(EConfigType.SHADOWSOCKS, EConfigType.SOCKS, EConfigType.TROJAN) ->
                    settings?.servers?.firstOrNull()?.address
                // WireGuard has no separate address member, so the host is cut from the first
                // peer's endpoint: "[::1]:51820" yields "::1".
                isProtocol(EConfigType.WIREGUARD) ->
                    settings?.peers?.firstOrNull()?.endpoint?.let { splitHostPort(it).first }
                else -> null
            }

        /** Port of the server this outbound connects to, or null for outbounds without one. */
        val serverPort: Int?
            get() = when {
                isProtocol(EConfigType.VMESS, EConfigType.VLESS) ->
                    settings?.vnext?.firstOrNull()?.port
                isProtocol(EConfigType.SHADOWSOCKS, EConfigType.SOCKS, EConfigType.TROJAN) ->
                    settings?.servers?.firstOrNull()?.port
                // The port comes from the endpoint text, so "x:51820" gives 51820 while "x" or
                // "x:abc" gives null.
                isProtocol(EConfigType.WIREGUARD) ->
                    settings?.peers?.firstOrNull()?.endpoint?.let { splitHostPort(it).second }
                else -> null
            }

        /** VLESS flow of the first user, or null. */
        val flow: String?
            get() = settings?.vnext?.firstOrNull()?.users?.firstOrNull()?.flow

        /**
         * Compares against the enum constant names ignoring case, so protocol "vless" or "VLESS"
         * matches VLESS and "shadowsocks" matches SHADOWSOCKS, while a protocol such as "freedom"
         * matches none and falls to the null branch.
         */
        private fun isProtocol(vararg types: EConfigType): Boolean =
            types.any { it.name.equals(protocol, ignoreCase = true) }

        companion object {
            /** An empty proxy outbound with the settings shape of the given link type. */
            fun forType(type: EConfigType): OutboundBean? {
                // The when is an expression over the enum, so the compiler requires a branch for
                // every EConfigType; protocol is the lowercased constant name, e.g. "trojan".
                return when (type) {
                    EConfigType.VMESS, EConfigType.VLESS -> OutboundBean(
                        protocol = type.name.lowercase(),
                        settings = OutSettingsBean(vnext = listOf(OutSettingsBean.VnextBean())),
                        streamSettings = StreamSettingsBean()
                    )
                    EConfigType.SHADOWSOCKS, EConfigType.SOCKS, EConfigType.TROJAN -> OutboundBean(
                        protocol = type.name.lowercase(),
                        settings = OutSettingsBean(servers = listOf(OutSettingsBean.ServersBean())),
                        streamSettings = StreamSettingsBean()
                    )
                    // WireGuard gets no streamSettings, and secretKey starts as empty text so the
                    // key is written even before it is filled in.
                    EConfigType.WIREGUARD -> OutboundBean(
                        protocol = type.name.lowercase(),
                        settings = OutSettingsBean(
                            secretKey = "",
                            peers = listOf(OutSettingsBean.WireGuardBean())
                        )
                    )
                    // CUSTOM servers carry a whole config instead; ServerConfig.create does not
                    // call this for them.
                    EConfigType.CUSTOM -> null
                }
            }

            /** "host:port" or "[v6]:port" to host and port (null when absent or not a number). */
            fun splitHostPort(endpoint: String): Pair<String, Int?> {
                // The last colon separates the port, so in a bracketed IPv6 literal it is the
                // colon after the closing bracket.
                val colon = endpoint.lastIndexOf(':')
                // No colon (index -1) or a leading colon gives no port, and a bracket closing
                // after the last colon means that colon sits inside the literal: "[::1]" returns
                // ("::1", null).
                if (colon <= 0 || (endpoint.startsWith("[") && endpoint.lastIndexOf(']') > colon)) {
                    return Pair(endpoint.removePrefix("[").removeSuffix("]"), null)
                }
                // Trace: "x:443" has colon 1, host "x" and port 443; "[::1]:51820" strips the
                // brackets to host "::1" with port 51820; "x:abc" keeps host "x" but toIntOrNull
                // gives a null port.
                val host = endpoint.substring(0, colon).removePrefix("[").removeSuffix("]")
                return Pair(host, endpoint.substring(colon + 1).toIntOrNull())
            }
        }
    }

    /**
     * servers is a list of Any, so entries can be plain address strings or ServersBean objects,
     * and Gson writes whichever it holds.
     */
    data class DnsBean(
        var servers: ArrayList<Any>? = null,
        var hosts: Map<*, Any>? = null,
        var clientIp: String? = null,
        var disableCache: Boolean? = null,
        var queryStrategy: String? = null,
        var tag: String? = null
    ) {
        data class ServersBean(
            var address: String = "",
            var port: Int? = null,
            var domains: List<Any>? = null,
            var expectIPs: List<String>? = null,
            var clientIp: String? = null,
            var skipFallback: Boolean? = null,
            var finalQuery: Boolean? = null
        )
    }

    /**
     * rules is a list of Any, so it can mix RulesBean objects with other rule shapes;
     * domainStrategy is written as "AsIs" unless changed.
     */
    data class RoutingBean(
        var domainStrategy: String = "AsIs",
        var domainMatcher: String? = null,
        var rules: ArrayList<Any> = arrayListOf(),
        var balancers: List<Any>? = null
    ) {
        /**
         * type "field" and an empty outboundTag are always written; every matcher list stays out
         * until set.
         */
        data class RulesBean(
            var type: String = "field",
            var ip: ArrayList<String>? = null,
            var domain: ArrayList<String>? = null,
            var outboundTag: String = "",
            var balancerTag: String? = null,
            var port: String? = null,
            var sourcePort: String? = null,
            var network: String? = null,
            var source: ArrayList<String>? = null,
            var user: ArrayList<String>? = null,
            var inboundTag: ArrayList<String>? = null,
            var protocol: ArrayList<String>? = null,
            var attrs: String? = null
        )
    }

    data class FakednsBean(
        var ipPool: String = "198.18.0.0/15",
        var poolSize: Int = 10000
    )

    /**
     * The outbound carrying user traffic: the first one whose protocol is a proxy protocol.
     */
    fun getProxyOutbound(): OutboundBean? {
        /**
         * Searches in list order and returns the first hit, or null for an empty list or one
         * without proxy outbounds; with outbounds "freedom" then "vless" it returns the second.
         */
        return outbounds.firstOrNull { outbound ->
            EConfigType.values().any {
                // CUSTOM is skipped so an outbound whose protocol is literally "custom" never
                // counts as a proxy.
                it != EConfigType.CUSTOM && it.name.equals(outbound.protocol, ignoreCase = true)
            }
        }
    }

    /**
     * Builds a fresh Gson on each call; disableHtmlEscaping keeps characters such as <, > and =
     * literal instead of unicode escapes, and pretty printing indents the output.
     */
    fun toPrettyPrinting(): String {
        return GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create()
            .toJson(this)
    }
}
