package com.elrara.ahura.dto

/**
 * Kinds of stored server. CUSTOM servers keep a whole core JSON config; the others are built from
 * a share link whose scheme is [protocolScheme].
 */
enum class EConfigType(val value: Int, val protocolScheme: String) {
    VMESS(1, "vmess://"),
    CUSTOM(2, ""),
    SHADOWSOCKS(3, "ss://"),
    SOCKS(4, "socks://"),
    VLESS(5, "vless://"),
    TROJAN(6, "trojan://"),
    WIREGUARD(7, "wireguard://");
}
