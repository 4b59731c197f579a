package miniprogram

/**
 * Asks the server for a URL scheme that opens the mini program at path (env_version "release",
 * "trial" or "develop"), with query handed to the page, e.g. "oid=123&pay_type=2".
 */
data class MiniProgramParams(
    val path: String,
    val env_version: String,
    val query: String? = null
)
