/*
 * Feeds BatchInterceptor lists of events with a batch size of 3. With strategy 0, two events are
 * held, and adding two more reaches 4, so all four come back at once. The next single event is
 * then held again. Strategy 1 returns events immediately.
 */
package telemetry

import aegis.AegisConfig
import org.junit.Assert.assertEquals
import org.junit.Test

/** Events are held until a batch is full, unless the strategy sends them at once. */
class BatchInterceptorTest {
    private fun config(type: Int) = AegisConfig(
        AegisConfig.ClientInfo("id", "uin", "aid", "1.0", AegisConfig.NetType.WIFI), "session",
        AegisConfig.BatchSettings(size = 3, strategy = AegisConfig.Strategy(type = type))
    )

    @Test
    fun eventsWaitForAFullBatch() {
        val batch = BatchInterceptor(config(0))
        assertEquals(emptyList<Any>(), batch.process(listOf("a", "b")))
        assertEquals(listOf("a", "b", "c", "d"), batch.process(listOf("c", "d")))
        assertEquals(emptyList<Any>(), batch.process(listOf("e")))
    }

    @Test
    fun strategyOneSendsAtOnce() {
        assertEquals(listOf("a"), BatchInterceptor(config(1)).process(listOf("a")))
    }
}
