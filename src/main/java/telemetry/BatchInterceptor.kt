/*
 * Collects incoming events and releases them together once the configured batch size is reached;
 * under strategy type 1, events pass straight through.
 */
package telemetry

import aegis.AegisConfig
import aegis.EventInterceptor
import java.util.concurrent.CopyOnWriteArrayList

class BatchInterceptor(aegisConfig: AegisConfig) : EventInterceptor<Any> {
    private val pendingEvents = CopyOnWriteArrayList<Any>()
    private val batchSettings = aegisConfig.batchSettings;
    // Unless the strategy type is 1, events are held back until a full batch is collected
    override fun process(request: List<Any>): List<Any> {
        // Empty input is returned as it is, and the buffer is left untouched.
        if (request.isNotEmpty() && batchSettings.strategy.type != 1) {
            synchronized(pendingEvents) {
                pendingEvents.addAll(request)
                if (pendingEvents.size >= batchSettings.size) {
                    // The buffer is copied and cleared under the lock. With size 20, three calls
                    // of 8 events return nothing, nothing, then all 24.
                    return pendingEvents.toList().apply { pendingEvents.clear() }
                }
                return emptyList()
            }
        }
        return request
    }
}
