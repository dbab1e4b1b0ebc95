package app.config

/**
 * The request a TCP outbound with an "http" header disguises itself as. The server's own path and
 * Host are set over it after parsing.
 */
object HttpHeaderDefaults {

    @JvmField
    val requestTemplate: () -> String = {
        """{"version":"1.1","method":"GET","path":["/"],"headers":{"Host":[],"User-Agent":["Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"],"Accept-Encoding":["gzip, deflate"],"Connection":["keep-alive"],"Pragma":"no-cache"}}"""
    }
}
