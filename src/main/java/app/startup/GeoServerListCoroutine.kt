/*
 * Decrypts every internal then external host, appends /geo, and returns fetchAllUrls' result cast
 * to GeoAnswer or null.
 */
package app.startup

import app.config.AesDecryptor
import app.config.ApiTierResolver

internal suspend fun GeoServerListCoroutine(): GeoAnswer? {
    val hosts = ApiTierResolver.internalHosts + ApiTierResolver.externalHosts
    val urls = hosts.map { host ->
        AesDecryptor.decryptAes(host) + "/geo"
    }
    return fetchAllUrls(ArrayList(urls)) as GeoAnswer?
}
