/*
 * Turns a stored server profile and the MMKV settings into V2ray JSON text wrapped in a Result.
 * buildV2rayConfigForGuid loads the profile, plus its raw JSON for custom profiles, and hands it
 * to buildV2rayConfig. That method checks the profile, then either passes the custom JSON through
 * or calls generateConfig, and finally runs RoutingConfigPatcher.applyDirectRouting on the output.
 * generateConfig patches a cached asset template: inbounds, the proxy outbound, mux and fragment,
 * then routing, DNS servers and local DNS. The last three all read the same parsed panel rule
 * list, and null in that list means the legacy routing prefs apply. Thrown exceptions are caught
 * and become a failed Result with empty content.
 */
package app.config

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.config2.FragmentConfigs
import app.util.AppUtils
import com.elrara.ahura.dto.EConfigType
import com.elrara.ahura.dto.ERoutingMode
import com.elrara.ahura.dto.ServerConfig
import com.elrara.ahura.dto.V2rayConfig
import com.elrara.ahura.dto.V2rayConfig.OutboundBean
import com.tencent.mmkv.MMKV
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Builds V2ray JSON configs from the stored settings.
 */
object V2rayConfigUtil {

    /**
     * applyRoutingRules copies this list into its LAN rule, so changing the rule's ip list does
     * not change this shared one.
     */
    @JvmField
    val privateCidrs = arrayListOf(
        "10.0.0.0/8", "100.64.0.0/10", "127.0.0.0/8",
        "169.254.0.0/16", "172.16.0.0/12", "192.168.0.0/16",
        "::1/128", "fc00::/7", "fe80::/10"
    )
    @Volatile
    var cachedTemplate: String? = null


    /**
     * Resolved on first access only; getMmkv casts the value to MMKV? on every read, so a null
     * store turns every pref read into null.
     */
    private val mmkv = lazy(StorageFactory.settingStoreC)
    private val mmkvAlt = lazy(StorageFactory.serverRawStoreC)

    // Keys that alone do not make a routing rule match anything.
    val ruleMetadataKeys = setOf("outboundTag", "balancerTag", "ruleTag", "type")

    /**
     * Build V2ray config for server
     */
    @JvmStatic
    fun buildV2rayConfig(context: Context, config: ServerConfig, customConfig: String?): Result {
        // Any exception from the steps below is caught here and reported as success = false with
        // empty content.
        return try {
            if (config.configType == EConfigType.CUSTOM) {
                // Precedence for custom profiles: a non-blank passed string wins, then the
                // profile's own fullConfig pretty-printed, otherwise the build fails.
                val raw = customConfig?.takeIf { it.isNotBlank() }
                    ?: config.fullConfig?.toPrettyPrinting()
                    ?: return Result().apply { success = false; content = "" }
                // Custom JSON is not generated from the template but still gets the same
                // direct-routing patch as generated configs.
                val adjusted = RoutingConfigPatcher.applyDirectRouting(raw)
                return Result().apply { success = true; content = adjusted }
            }
            val outboundBean = config.proxyOutbound
                ?: return Result().apply { success = false; content = "" }
            val server = outboundBean.serverAddress
                ?: return Result().apply { success = false; content = "" }
            // The server address must pass NetworkUtils as either an IP address or a web URL;
            // anything else fails before any template work.
            val validIP = NetworkUtils.isIpAddress(server)
            val validUrl = NetworkUtils.isWebUrl(server)
            if (!validIP && !validUrl)
                return Result().apply {
                    success = false
                    content = ""
                }
            // Only successful output is patched, so a failed Result keeps its empty content.
            val genResult = generateConfig(context, outboundBean, config.remarks, config.customQuery)
            if(genResult.success) {
                    genResult.content = RoutingConfigPatcher.applyDirectRouting(genResult.content)
            }
            genResult
        } catch (e: Exception) {
            e.printStackTrace()
            Result().apply { success = false; content = "" }
        }
    }

    /**
     * Build V2ray config for the stored server with the given guid
     */
    @JvmStatic
    fun buildV2rayConfigForGuid(context: Context, guid: String): Result {
        return try {
            // The store is initialized on every call before decoding, so this entry point works
            // without earlier setup.
            ServerStore.initialize(context)
            val config = ServerStore.decodeServerConfig(guid)
                ?: return Result().apply { success = false; content = "" }
            // Only custom profiles keep raw JSON, stored under the guid in the second store.
            // Others pass null, which sends buildV2rayConfig to generateConfig.
            val raw = if (config.configType == EConfigType.CUSTOM) {
                (mmkvAlt.value as MMKV?)?.decodeString(guid)
            } else {
                null
            }
            buildV2rayConfig(context, config, raw)
        } catch (e: Exception) {
            e.printStackTrace()
            Result().apply { success = false; content = "" }
        }
    }

    /**
     * Generate V2ray config content
     */
    fun generateConfig(
        context: Context,
        outboundBean: V2rayConfig.OutboundBean,
        remarks: String,
        customQuery: Map<String, String>?
    ): Result {
        // The result stays a failure with empty content unless every step reaches the end of this
        // method.
        val result = Result()
        result.success = false
        result.content = ""

        // The first call reads the asset and stores it in cachedTemplate. After that, the cached
        // text is reused even if the asset changes.
        val tooOldTemplate = cachedTemplate ?: context.assets.open("v2ray_config.json").bufferedReader().use { it.readText() }.also { cachedTemplate = it }
        if (TextUtils.isEmpty(tooOldTemplate)) {
            return result
        }

        // A template that parses to null gives the failed result.
        val v2rayConfig = JsonCodec.gson.fromJson(tooOldTemplate, V2rayConfig::class.java)
            ?: return result

        // The log level falls back to "error" when the pref is unset or no store exists.
        val mcl = getMmkv()?.decodeString("pref_core_loglevel") ?: "error"
        v2rayConfig.log.loglevel = mcl

        // Inbound tweaks have their own try, so an exception here leaves the template values
        // partly patched and the build goes on.
        try {
            val localPort = NetworkUtils.getSocksPort()
            val hf = getMmkv()?.decodeString("pref_http_port")
            val httpPort = NetworkUtils.parsePortOrDefault(10809, hf)

            // Unless proxy sharing is on, every template inbound is bound to loopback.
            v2rayConfig.inbounds.forEach { inbound ->
                if (getMmkv()?.decodeBool("pref_proxy_sharing_enabled") != true) {
                    inbound.listen = "127.0.0.1"
                }
            }

            // The code relies on template order: inbounds[0] is set to the SOCKS port and
            // inbounds[1] to the HTTP port.
            v2rayConfig.inbounds[0].port = localPort
            if (getMmkv()?.decodeBool("pref_proxy_sharing_enabled") != true) {
                // When sharing is off, the first inbound also gets password auth with tokens from
                // RandomHexToken. This is skipped if its settings are not a map.
                val s0 = v2rayConfig.inbounds[0].settings as? MutableMap<String, Any>
                if (s0 != null) {
                    s0["auth"] = "password"
                    s0["accounts"] = listOf(
                        mapOf(
                            "user" to RandomHexToken.primaryStore.value,
                            "pass" to RandomHexToken.secondaryStore.value
                        )
                    )
                }
            }

            // Fake DNS turns sniffing on even when the sniffing pref is off. Example: sniffing off
            // and fake DNS on gives enabled = true, and destOverride is cleared and then holds
            // only "fakedns".
            val fe = isFakeDnsActive()
            val ds = getMmkv()?.decodeBool("pref_sniffing_enabled", true) ?: true
            v2rayConfig.inbounds[0].sniffing?.apply {
                enabled = fe || ds
                routeOnly = getMmkv()?.decodeBool("pref_route_only_enabled", false)
            }

            // Clearing happens before the fakedns add, so the order keeps "fakedns" in the list.
            if (!ds) {
                v2rayConfig.inbounds[0].sniffing?.destOverride?.clear()
            }
            if (fe) {
                v2rayConfig.inbounds[0].sniffing?.destOverride?.add("fakedns")
            }
            // The HTTP port falls back to 10809 when the pref is missing, as passed to
            // parsePortOrDefault.
            v2rayConfig.inbounds[1].port = httpPort
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Outbound tweaks also have their own try, so a failure here still lets the proxy outbound
        // be installed below.
        try {
            val mu = getMmkv()?.decodeBool("pref_mux_enabled", false)
            val proto = outboundBean.protocol
            val muxSupported = FragmentConfigs.isMuxCompatible(outboundBean)

            // Mux is set only when FragmentConfigs accepts the outbound and the pref is on.
            // Otherwise any mux the profile carried is removed. The fallbacks are concurrency 8,
            // xudp 8 and QUIC handling "reject".
            if (muxSupported && mu == true) {
                val mux = outboundBean.mux ?: OutboundBean.MuxBean(
                    enabled = true
                ).also { outboundBean.mux = it }
                mux.enabled = true
                mux.concurrency = getMmkv()?.decodeInt("pref_mux_concurrency") ?: 8
                mux.xudpConcurrency = getMmkv()?.decodeInt("pref_mux_xudp_concurrency") ?: 8
                mux.xudpProxyUDP443 = getMmkv()?.decodeString("pref_mux_xudp_quic") ?: "reject"
            } else {
                outboundBean.mux = null
            }
            // A WireGuard outbound uses its own addresses or the built-in pair. Unless IPv6 is
            // preferred, only the first is kept, so a two-address list becomes one entry.
            if (proto.equals("WIREGUARD", ignoreCase = true)) {
                var core: List<*> = if (outboundBean.settings?.address == null) {
                    listOf("172.16.0.2/32", "2606:4700:110:8f81:d551:a0:532e:a2b3/128")
                } else {
                    outboundBean.settings?.address as List<*>
                }
                core = if (getMmkv()?.decodeBool("pref_prefer_ipv6") == true) {
                    core
                } else {
                    listOf(core.first())
                }
                outboundBean.settings?.address = core
            }

            // For TCP with an HTTP header, the request is rebuilt from HttpHeaderDefaults'
            // template, then the profile's path and host are put back. An empty or missing path
            // becomes ["/"].
            if(outboundBean.streamSettings?.network == "tcp") {
                if (outboundBean.streamSettings?.tcpSettings?.header?.type == "http") {
                    val path = outboundBean.streamSettings?.tcpSettings?.header?.request?.path
                    val httpHost = outboundBean.streamSettings?.tcpSettings?.header?.request?.headers?.host
                    val requestTemplate = lazy(HttpHeaderDefaults.requestTemplate)
                    outboundBean.streamSettings?.tcpSettings?.header?.request = JsonCodec.gson.fromJson(
                            requestTemplate.value as String,
                            V2rayConfig.OutboundBean.StreamSettingsBean.TcpSettingsBean.HeaderBean.RequestBean::class.java
                        )
                        outboundBean.streamSettings?.tcpSettings?.header?.request?.path = if (path.isNullOrEmpty()) listOf("/") else path
                        outboundBean.streamSettings?.tcpSettings?.header?.request?.headers?.host = httpHost
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The template's first outbound slot is replaced by the proxy. Code below that reads
        // outbounds[0] depends on this.
        v2rayConfig.outbounds[0] = outboundBean
    // Pref-based fragmenting runs only when the server's query has no fragment parameters.
    // Finalmask prefs are tried first, and the older fragment prefs only when applyFinalMask
    // returns false.
    if(!FragmentConfigs.hasFragmentParams(customQuery)) {
        try {
        if(!applyFinalMask(v2rayConfig)) {
            val fe= getMmkv()?.decodeBool("pref_fragment_enabled", false)
            // The fragment outbound is added only for tls or reality security.
            if (fe != false && (v2rayConfig.outbounds[0].streamSettings?.security == "tls" || v2rayConfig.outbounds[0].streamSettings?.security == "reality")) {
            var fo = OutboundBean("fragment", "freedom", mux = null)

            var packets = getMmkv()?.decodeString("pref_fragment_packets") ?:"tlshello"
            // Packet mode is adjusted to the security. Reality with "tlshello" becomes "1-3", and
            // tls with any other value is forced back to "tlshello".
            if(v2rayConfig.outbounds[0].streamSettings?.security == "reality" && packets == "tlshello") {
                packets = "1-3"
            } else if(v2rayConfig.outbounds[0].streamSettings?.security == "tls" && packets != "tlshello") {
                packets = "tlshello"
            }
            // The length and interval defaults are "50-100" and "10-20" when the prefs are unset.
            val length = getMmkv()?.decodeString("pref_fragment_length") ?:"50-100"
            val interval = getMmkv()?.decodeString("pref_fragment_interval") ?:"10-20"
            fo.settings = OutboundBean.OutSettingsBean(
                fragment = OutboundBean.OutSettingsBean.FragmentBean(
                    packets = packets,
                    length = length,
                    interval = interval
                )
            )
            // The fragment outbound gets its own sockopt with keep-alive idle 255 and no-delay.
            fo.streamSettings = OutboundBean.StreamSettingsBean(
                sockopt = OutboundBean.StreamSettingsBean.SockoptBean(
                    tcpKeepAliveIdle = 255,
                    tcpNoDelay = true,
                )
            )
            // After the freedom outbound tagged "fragment" is appended, fo is rebound to the
            // proxy. dialerProxy then routes the proxy's dials through it, and a sockopt is
            // created first if the proxy has none.
            v2rayConfig.outbounds.add(fo)
            fo = v2rayConfig.outbounds[0]

            if(fo.streamSettings?.sockopt == null) fo.streamSettings?.sockopt = OutboundBean.StreamSettingsBean.SockoptBean()
            fo.streamSettings?.sockopt?.dialerProxy = "fragment"
            }
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }

        // This runs on every build. Fragment parameters from the server's query go straight onto
        // the proxy outbound.
        FragmentConfigs.applyFragmentConfig(v2rayConfig.outbounds.getOrNull(0), customQuery)


            // Template DNS, fakedns and rules are discarded so that routing and DNS are rebuilt
            // only from settings.
            v2rayConfig.dns = null
            v2rayConfig.fakedns = null
            v2rayConfig.routing.rules = arrayListOf()
            // This strategy applies to the legacy path. applyRoutingRules replaces it from another
            // pref when panel rules parse.
            v2rayConfig.routing.domainStrategy = getPrefTrimmed("pref_routing_domain_strategy") ?: "AsIs"
            // The panel rules must be a JSON array. A non-array or unparseable value gives null,
            // which selects the legacy pref-based routing in every function below.
            val ri = getPrefTrimmed("pref_routing_rules")
            val rr: ArrayList<Any>? = ri?.let { raw ->
                try {
                    val parsed = com.google.gson.JsonParser.parseString(raw)
                    if (parsed !is JsonArray) {
                        Log.w("V2rayConfigUtil", "The panel's routing rules are not an array; the old shape applies")
                        return@let null
                    }
                    // Only these three keys are filtered for geoip entries; domain and other
                    // matchers pass through untouched. Entries that are not JSON objects are
                    // skipped.
                    val dropped = listOf("ip", "source", "sourceIP")
                    val out = ArrayList<Any>()

                    // Geoip entries are removed; a rule left without a matcher is dropped.
                    ruleLoop@ for (source in parsed.filterIsInstance<JsonObject>()) {
                        // The edits below go to a copy, so the parsed tree is left as it was.
                        val rule = source.deepCopy()
                        for (key in dropped) {
                            val value = rule[key] ?: continue
                            when (value) {
                                is JsonArray -> {
                                    val kept = JsonArray()
                                    for (item in value) {
                                        if (item is JsonPrimitive && isGeoipRule(item.asString)) {
                                            Log.w("V2rayConfigUtil", "Routing rule entry ${item.asString} dropped: no geoip.dat is shipped")
                                        } else {
                                            kept.add(item)
                                        }
                                    }
                                    if (kept.size() > 0) {
                                        rule.add(key, kept)
                                    } else if (value.size() > 0) {
                                        Log.w("V2rayConfigUtil", "Routing rule dropped: its $key named only geoip entries")
                                        continue@ruleLoop
                                    } else {
                                        rule.remove(key)
                                    }
                                }
                                is JsonPrimitive -> if (isGeoipRule(value.asString)) {
                                    Log.w("V2rayConfigUtil", "Routing rule dropped: its $key is ${value.asString} and no geoip.dat is shipped")
                                    continue@ruleLoop
                                }
                            }
                        }
                        // A rule left with only metadata keys is not kept. Example:
                        // {"outboundTag":"direct","ip":[]} loses ip above, leaves only
                        // outboundTag, and is skipped.
                        val empty = rule.keySet().all { it in ruleMetadataKeys }
                        if (!empty) {
                            out.add(rule)
                        }
                    }
                    out
                } catch (e: Exception) {
                    Log.w("V2rayConfigUtil", "The panel's routing rules are not JSON; the old shape applies")
                    null
                }
            }
            // The same parsed list drives rules, DNS servers and local DNS. Local DNS runs last,
            // so its dns-in rule ends up at index 0, ahead of the port-53 rules.
            applyRoutingRules(v2rayConfig, rr)
            applyDnsServers(v2rayConfig, rr)
            if (getMmkv()?.decodeBool("pref_local_dns_enabled") == true) {
                applyLocalDns(v2rayConfig, rr)
            }
            // The fakedns pool is added only when both local DNS and fake DNS are on, matching the
            // fakedns server applyLocalDns puts in dns.servers.
            if(isFakeDnsActive()) {
                v2rayConfig.fakedns = listOf(
                    V2rayConfig.FakednsBean())
            }
        // Stats and policy stay only when the speed pref is on.
        if(getMmkv()?.decodeBool("pref_speed_enabled") != true) {
            v2rayConfig.stats = null
            v2rayConfig.policy = null
        }
            v2rayConfig.remarks = remarks
            // Extra query fields: x-version is kept if non-blank after trimming, and x-dialect
            // only if it parses as an Int. x-maxping goes through ServerMaxPing.parseMaxPing and
            // is stored as a JSON integer. Values that fail these checks are ignored.
            customQuery?.takeIf { it.isNotEmpty() }?.let { query ->
                query["x-version"]?.trim()?.takeIf { it.isNotEmpty() }?.let {
                    v2rayConfig.xVersion = it
                }
                query["x-dialect"]?.trim()?.toIntOrNull()?.let {
                    v2rayConfig.xDialect = it
                }
                ServerMaxPing.parseMaxPing(query["x-maxping"])?.let {
                    v2rayConfig.xMaxPing = JsonPrimitive(it.toInt())
                }
            }
            result.success = true
            // Success is set only here, after every earlier step has finished or had its exception
            // caught.
            result.content = v2rayConfig.toPrettyPrinting()


        return result
    }

    /**
     * With panel rules, they are appended as given under the strategy from
     * pref_routing_rules_strategy. Otherwise rules come from the three comma-separated prefs.
     * Block rules come first, then direct before proxy in global-direct mode and proxy before
     * direct in every other mode. V2ray takes the first rule that matches, so this order decides
     * conflicts.
     */
    fun applyRoutingRules(config: V2rayConfig, rp: ArrayList<Any>?) {
        try {
            if (rp != null) {
                config.routing.domainStrategy = getPrefTrimmed("pref_routing_rules_strategy") ?: "AsIs"
                config.routing.rules.addAll(rp)
                return
            }
            val rr = getPrefTrimmed("pref_routing_mode")
            val ra = getPrefTrimmed("pref_v2ray_routing_blocked")
            val rd = getPrefTrimmed("pref_v2ray_routing_direct")
            val rg = getPrefTrimmed("pref_v2ray_routing_agent")
            addRoutingRule(ra, "block", config)
            if (rr == ERoutingMode.GLOBAL_DIRECT.value) {
                addRoutingRule(rd, "direct", config)
                addRoutingRule(rg, "proxy", config)
            } else {
                addRoutingRule(rg, "proxy", config)
                addRoutingRule(rd, "direct", config)
            }
            // Bypass modes add the LAN CIDR rule, the geosite:ir direct rule, or both. Global
            // direct adds a catch-all direct rule. Any other mode adds nothing more.
            val lanRule = V2rayConfig.RoutingBean.RulesBean(
                ip = ArrayList(privateCidrs),
                outboundTag = "direct"
            )

            val mainlandRule = V2rayConfig.RoutingBean.RulesBean(
                domain = arrayListOf("geosite:ir"),
                outboundTag = "direct"
            )

            if (rr == ERoutingMode.BYPASS_LAN.value) {
                config.routing.rules.add(lanRule)
            } else if (rr == ERoutingMode.BYPASS_MAINLAND.value) {
                config.routing.rules.add(mainlandRule)
            } else if (rr == ERoutingMode.BYPASS_LAN_MAINLAND.value) {
                config.routing.rules.add(lanRule)
                config.routing.rules.add(mainlandRule)
            } else if (rr == ERoutingMode.GLOBAL_DIRECT.value) {
                // The catch-all matches by the full port range, unless the strategy is
                // IPIfNonMatch, in which case it uses all IPv4 and IPv6 ranges.
                val nr = V2rayConfig.RoutingBean.RulesBean(outboundTag = "direct")
                if (config.routing.domainStrategy != "IPIfNonMatch") {
                    nr.port = "0-65535"
                } else {
                    nr.ip = arrayListOf("0.0.0.0/0", "::/0")
                }
                config.routing.rules.add(nr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addRoutingRule(ra: String?, ta: String, config: V2rayConfig) {
        try {
            if (ra.isNullOrEmpty()) return

            val rd = V2rayConfig.RoutingBean.RulesBean(
                domain = ArrayList(),
                outboundTag = ta
            )

            val rg = V2rayConfig.RoutingBean.RulesBean(
                ip = ArrayList(),
                outboundTag = ta
            )

            val raCount = ra.split(",").map { it.trim() }
            for (ad in raCount) {
                // Same test as isGeoipRule.
                if (ad.startsWith("geoip:") || (ad.startsWith("ext:") && ad.contains("geoip"))) {
                    Log.w("V2rayConfigUtil", "Routing entry $ad dropped: no geoip.dat is shipped")
                } else if (NetworkUtils.isIpAddress(ad)) {
                    rg.ip?.add(ad)
                } else if (ad.isNotEmpty()) {
                    rd.domain?.add(ad)
                }
            }

            if (rd.domain?.size ?: 0 > 0) {
                config.routing.rules.add(rd)
            }
            if (rg.ip?.size ?: 0 > 0) {
                config.routing.rules.add(rg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Build DNS servers from pre-parsed domain lists; blocked domains resolve to 127.0.0.1.
     */
    fun applyDnsServers(config: V2rayConfig, rp: ArrayList<Any>?) {
        try {
            // The resolver lists are cast to ArrayList. A failed cast is caught below and leaves
            // dns unset.
            val lf = NetworkUtils.getRemoteDns() as ArrayList<String>
            val rz = NetworkUtils.getDomesticDns() as ArrayList<String>
            val rh = getRoutingDomains("proxy", rp)
            val rvDomains = getRoutingDomains("direct", rp)
            val ra = getRoutingDomains("block", rp)

            val dnsList = buildDnsServerList(lf, rz, rh, rvDomains)
            // With no servers and no blocked domains, config.dns stays null as cleared in
            // generateConfig.
            if (dnsList.isEmpty() && ra.isEmpty()) return

            val dnsHosts = ra.associateWith { "127.0.0.1" }
            config.dns = V2rayConfig.DnsBean(
                servers = dnsList,
                hosts = dnsHosts.takeIf { it.isNotEmpty() }
            )

            // Split-DNS routing: domestic DNS ← direct, remote DNS ← proxy.
            val domesticIp = rz.firstOrNull()?.takeIf { NetworkUtils.isPureIpAddress(it) }
            if (domesticIp != null) {
                config.routing.rules.add(0, V2rayConfig.RoutingBean.RulesBean(
                    outboundTag = "direct",
                    ip = arrayListOf(domesticIp),
                    domain = null,
                    port = "53"
                ))
            }
            val remoteIp = lf.firstOrNull()?.takeIf { NetworkUtils.isPureIpAddress(it) }
            if (remoteIp != null) {
                config.routing.rules.add(0, V2rayConfig.RoutingBean.RulesBean(
                    outboundTag = "proxy",
                    ip = arrayListOf(remoteIp),
                    domain = null,
                    port = "53"
                ))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order: all remote resolvers as plain strings, then the first remote resolver scoped to proxy
     * domains, then the first domestic one scoped to direct domains. Example: lf [A], rz [B],
     * proxy [geosite:x], direct [] gives [localhost, A, A{geosite:x}]. Domestic resolvers appear
     * only with direct domains.
     */
    fun buildDnsServerList(
        lf: ArrayList<String>,
        rz: ArrayList<String>,
        rh: ArrayList<Any>,
        rvList: ArrayList<Any>
    ): ArrayList<Any> {
        val dnsList = ArrayList<Any>()

        lf.forEach { dnsList.add(it) }

        if (lf.isNotEmpty() && rh.isNotEmpty()) {
            dnsList.add(V2rayConfig.DnsBean.ServersBean(
                address = lf.first(),
                port = 53,
                domains = rh
            ))
        }

        if (rz.isNotEmpty() && rvList.isNotEmpty()) {
            dnsList.add(V2rayConfig.DnsBean.ServersBean(
                address = rz.first(),
                port = 53,
                domains = rvList
            ))
        }

        // A "localhost" server goes first for the direct domains.
        if (dnsList.isNotEmpty()) {
            // The localhost server is prepended only if something else was added. It answers
            // RoutingConfigPatcher.directDomains with skipFallback and finalQuery set.
            val rw = RoutingConfigPatcher.directDomains
            dnsList.add(0, V2rayConfig.DnsBean.ServersBean(
                address = "localhost",
                domains = rw,
                skipFallback = true,
                finalQuery = true
            ))
        }
        return dnsList
    }

    /**
     * With fake DNS on, a fakedns server goes to the front of dns.servers, creating dns if needed.
     * Its domain list is "" followed by proxy and direct domains. This step runs before the
     * resolver check, so it stays even when the inbound is skipped.
     */
    fun applyLocalDns(config: V2rayConfig, rp: ArrayList<Any>?) {
        try {
            if (isFakeDnsActive()) {
                val rt = getRoutingDomains("proxy", rp)
                val rv = getRoutingDomains("direct", rp)
                val everything = (listOf("") + rt + rv)
                config.dns = config.dns ?: V2rayConfig.DnsBean(servers = arrayListOf()).also { config.dns = it }
                config.dns?.servers = config.dns?.servers ?: arrayListOf()
                config.dns?.servers?.add(0, V2rayConfig.DnsBean.ServersBean("fakedns", domains = everything))
            }

            // The forwarding target is the first plain IP across remote resolvers, then domestic
            // ones.
            val rs = ((NetworkUtils.getRemoteDns() as ArrayList<String>) + (NetworkUtils.getDomesticDns() as ArrayList<String>))
                .firstOrNull { NetworkUtils.isPureIpAddress(it) }
            if (rs == null) {
                Log.w("V2rayConfigUtil", "Local DNS is on but no resolver IP is set; the DNS inbound is left out")
                return
            }
            // The dns-in inbound is added unless a dokodemo-door inbound tagged dns-in already
            // exists. It listens on loopback at the pref port, falling back to 10853, and forwards
            // TCP and UDP to the resolver on port 53.
            val dnsInbound = config.inbounds?.takeIf { it.isEmpty() || it.none { ib -> ib.protocol == "dokodemo-door" && ib.tag == "dns-in" } }
            if (dnsInbound != null) {
                val ds = NetworkUtils.parsePortOrDefault(10853, getPrefTrimmed("pref_local_dns_port"))
                config.inbounds.add(
                    V2rayConfig.InboundBean(
                        tag = "dns-in",
                        port = ds,
                        protocol = "dokodemo-door",
                        listen = "127.0.0.1",
                        settings = V2rayConfig.InboundBean.InSettingsBean(
                            address = rs,
                            port = 53,
                            network = "tcp,udp"
                        ),
                        sniffing = null
                    )
                )
            }
            // The dns-out outbound is added unless a dns outbound with that tag already exists.
            val dnsOutbound = config.outbounds?.takeIf { it.isEmpty() || it.none { ob -> ob.protocol == "dns" && ob.tag == "dns-out" } }
            if (dnsOutbound != null) {
                config.outbounds.add(
                    V2rayConfig.OutboundBean(
                        tag = "dns-out",
                        protocol = "dns",
                        settings = null,
                        streamSettings = null,
                        mux = null
                    )
                )
            }
            // The dns-in to dns-out rule goes to index 0, so DNS queries are matched before the
            // port-53 and user rules.
            config.routing.rules.add(0,
                V2rayConfig.RoutingBean.RulesBean(
                    domain = null,
                    outboundTag = "dns-out",
                    inboundTag = arrayListOf("dns-in")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the finalmask prefs onto the fg- query keys and applies them to the proxy outbound.
     * Blank prefs are left out. It returns false when there is no store, the pref is off, or
     * FragmentConfigs finds no fragment parameters. True makes generateConfig skip the older
     * fragment prefs.
     */
    fun applyFinalMask(config: V2rayConfig): Boolean {
        val fm = getMmkv() ?: return false
        if (!fm.decodeBool("pref_finalmask_enabled", false)) return false
        val rm = listOf(
            "fg-packets" to "pref_finalmask_packets",
            "fg-lengths" to "pref_finalmask_lengths",
            "fg-delays" to "pref_finalmask_delays",
            "fg-maxsplit" to "pref_finalmask_maxsplit",
            "fg-network" to "pref_finalmask_network"
        ).mapNotNull { (key, prefKey) ->
            getMmkv()?.decodeString(prefKey)?.takeIf { it.isNotBlank() }?.let { key to it }
        }.toMap()
        if (!FragmentConfigs.hasFragmentParams(rm)) return false
        FragmentConfigs.applyFragmentConfig(config.outbounds.getOrNull(0), rm)
        return true
    }

    /**
     * Fake DNS counts as active only when both local DNS and fake DNS prefs are true; an unset
     * pref or missing store gives false.
     */
    fun isFakeDnsActive(): Boolean {
        return getMmkv()?.decodeBool("pref_local_dns_enabled") == true &&
            getMmkv()?.decodeBool("pref_fake_dns_enabled") == true
    }

    /**
     * Collects the domain entries that DNS can scope to a tag. Only "geosite:" and "domain:"
     * values are kept. Example: panel rule
     * {"outboundTag":"proxy","domain":["geosite:x","full:a.com","domain:b.com"]} gives [geosite:x,
     * domain:b.com] for "proxy".
     */
    fun getRoutingDomains(tag: String, rp: ArrayList<Any>?): ArrayList<Any> {
        if (rp != null) {
            return rp.filterIsInstance<JsonObject>()
                .filter { (it["outboundTag"] as? JsonPrimitive)?.asString == tag }
                .mapNotNull { (it["domain"] as? JsonArray) }
                .flatMap { arr -> arr.filterIsInstance<JsonPrimitive>().map { it.asString } }
                .filter { it.startsWith("geosite:") || it.startsWith("domain:") }
                .toCollection(ArrayList())
        }
        // In legacy mode the tag picks one of the three routing prefs. Any other tag gives an
        // empty list.
        val key = when (tag) {
            "proxy" -> "pref_v2ray_routing_agent"
            "block" -> "pref_v2ray_routing_blocked"
            "direct" -> "pref_v2ray_routing_direct"
            else -> return arrayListOf()
        }
        val push = getPrefTrimmed(key)
        return ArrayList(push?.split(",")?.map { it.trim() }?.filter { it.startsWith("geosite:") || it.startsWith("domain:") } ?: emptyList())
    }

    /**
     * True for "geoip:" entries and for "ext:" file references whose text contains "geoip".
     * Example: "ext:geoip_x.dat:ir" is true, and "geosite:ir" is false.
     */
    fun isGeoipRule(value: String): Boolean = value.startsWith("geoip:") || (value.startsWith("ext:") && value.contains("geoip"))

    /**
     * Returns null when the lazily resolved store is null, and every caller then falls back to its
     * default.
     */
    @JvmStatic
    fun getMmkv(): MMKV? = mmkv.value as MMKV?

    @JvmStatic
    fun buildConfigForGuid(context: Context, guid: String): Result = buildV2rayConfigForGuid(context, guid)

    /**
     * These entry points and buildConfigForGuid above all delegate unchanged to
     * buildV2rayConfigForGuid.
     */
    @JvmStatic
    fun buildConfig(context: Context, guid: String): Result = buildV2rayConfigForGuid(context, guid)

    @JvmStatic
    fun getV2rayConfig(context: Context, guid: String): Result = buildV2rayConfigForGuid(context, guid)

    /**
     * Returns null for a missing key, a missing store, or a value that is empty after trimming, so
     * callers' ?: defaults cover all three.
     */
    fun getPrefTrimmed(key: String): String? {
        return getMmkv()?.decodeString(key)?.trim()?.takeIf { it.isNotEmpty() }
    }

}
