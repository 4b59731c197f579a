/*
 * Uploads each non-empty batch to the collect/events endpoint as a JSON query parameter, together
 * with any events held from earlier failed sends. The call is asynchronous. When the send fails or
 * gets a non-success response, the current events are kept if the strategy allows retries. A
 * successful send drops the held events. The input list is returned unchanged whatever the
 * upload's outcome.
 */
package telemetry

import aegis.AegisConfig
import aegis.EventInterceptor
import aegis.Logger
import app.whitelist.AegisUrlBuilder
import app.whitelist.ClientHolder
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class EventUploader(
    private val config: AegisConfig,
    private val logger: Logger
) : EventInterceptor<Any> {

    private val tag: String = "Event"
    private val gson: Gson = Gson()
    private val pendingEvents = CopyOnWriteArrayList<Any>()

    override fun process(events: List<Any>): List<Any> {
        if (events.isEmpty()) return events

        // This snapshot is taken before sending, so a later success removes only held events that
        // were actually included.
        val heldEvents = pendingEvents.toList()
        val allEvents = if (heldEvents.isNotEmpty()) events + heldEvents else events

        val request = Request.Builder()
            .url(
                AegisUrlBuilder.buildUrl(config)
                    .addPathSegment("collect").addPathSegment("events")
                    .addQueryParameter("payload", gson.toJson(allEvents))
                    .build()
            ).build()

        ClientHolder.getClient().newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logger.e(tag, e.toString())
                    // 根据策略决定是否保留事件
                    if (config.batchSettings.strategy.retryOnFailure) {
                        // Only the new events are added, because the held ones are never removed
                        // until a successful send.
                        pendingEvents.addAll(events)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        logger.d(tag, "success:+" + response.code)
                        if (response.isSuccessful) {
                            pendingEvents.removeAll(heldEvents)
                        } else if (config.batchSettings.strategy.retryOnFailure) {
                            pendingEvents.addAll(events)
                        }
                    }
                }
            })

        return events
    }
}
