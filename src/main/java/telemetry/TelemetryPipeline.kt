/*
 * Lists the batching interceptor before the uploader, both built from the same configuration.
 */
package telemetry

import aegis.AegisConfig
import aegis.EventInterceptor
import aegis.Logger

class TelemetryPipeline(aegisConfig: AegisConfig, logger: Logger) {
    val interceptors: List<EventInterceptor<Any>> = listOf(
        BatchInterceptor(aegisConfig),
        EventUploader(aegisConfig, logger)
    )
}
