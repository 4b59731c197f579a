package aegis

/**
 * The settings of the telemetry pipeline: who reports (clientInfo), the session, and how events
 * are batched and retried.
 */
class AegisConfig(
    val clientInfo: ClientInfo,
    val sessionId: String,
    val batchSettings: BatchSettings = BatchSettings()
) {
    class ClientInfo(
        val id: String,
        val uin: String,
        val aid: String,
        val version: String,
        val netType: NetType
    )

    /** The network the device is on, reported as its value. */
    enum class NetType(val value: Int) { UNKNOWN(0), WIFI(1), MOBILE(2) }

    /** Events are sent in batches of size, unless the strategy's type is 1 (send at once). */
    class BatchSettings(val size: Int = 20, val strategy: Strategy = Strategy())

    class Strategy(val type: Int = 0, val retryOnFailure: Boolean = true)
}
