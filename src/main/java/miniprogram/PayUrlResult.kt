package miniprogram

/**
 * The URL scheme the server hands back for a MiniProgramParams request; opening it starts the
 * mini program.
 */
data class PayUrlResult(
    val url: String? = null
)
