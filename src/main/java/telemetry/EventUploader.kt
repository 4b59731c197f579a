package telemetry

import aegis.AegisConfig
import aegis.EventInterceptor
import aegis.Logger
import app.whitelist.AegisUrlBuilder
import app.whitelist.ClientHolder
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import oi.b0_2
import oi.d0_2
import oi.e_2
import oi.f_2

class EventUploader(
    private val config: AegisConfig,
    private val logger: Logger
) : EventInterceptor<Any> {

    private val tag: String = "Event"
    private val gson: Gson = Gson()
    private val pendingEvents = CopyOnWriteArrayList<Any>()

    override fun process(events: List<Any>): List<Any> {
        if (events.isEmpty()) return events

        // Events held from earlier failed uploads are sent again along with the new ones.
        val allEvents = if (pendingEvents.isNotEmpty()) events + pendingEvents else events

        val request = b0_2.a_2()
            .s(
                AegisUrlBuilder.newBuilder(config)
                    .b("collect").b("events")
                    .a("payload", gson.toJson(allEvents))
                    .d()
            ).b()

        // The call is queued asynchronously, so the callbacks run after process has returned.
        ClientHolder.instance.client.a(request)
            .d(object : f_2 {
                override fun onFailure(call: e_2, e: IOException) {
                    logger.e(tag, e.toString())
                    // 根据策略决定是否保留事件
                    if (config.batchSettings.strategy.retryOnFailure) {
                        // Only this call's events are added. Earlier held events stay, because
                        // only a successful response clears the list.
                        pendingEvents.addAll(events)
                    }
                }

                override fun onResponse(call: e_2, response: d0_2) {
                    logger.d(tag, "success:+" + response.F())
                    pendingEvents.clear()
                }
            })

        // Returns the input whatever the upload result, since that result is not known yet.
        return events
    }
}
