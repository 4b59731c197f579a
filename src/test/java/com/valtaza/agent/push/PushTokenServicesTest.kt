/*
 * Robolectric tests that hand new push tokens to the app's push service classes. They check,
 * through the device_id of each updateDevInfo post, which tokens reach StubServer. Each test signs
 * in first through the @Before method. An empty token or a null register result must add no post.
 */
package com.valtaza.agent.push

import com.valtaza.agent.push.honor.TxcHonorMessageService
import com.valtaza.agent.push.hw.TxcHmsMessageService
import com.valtaza.agent.push.xiaomi.XiaomiPushReceive
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** The phone makers' push services hand a new push token to the server. */
@RunWith(RobolectricTestRunner::class)
class PushTokenServicesTest {

    /**
     * Returns every recorded device_id, so tests check membership or count rather than only the
     * last post.
     */
    private fun tokensSent() = StubServer.shared().posted("api2/user/updateDevInfo").map { it.get("device_id").asString }

    @Before
    fun signIn() = AppTest.signIn()

    @Test
    fun honorsNewTokenIsSent() {
        Robolectric.buildService(TxcHonorMessageService::class.java).create().get().onNewToken("honor-token-1")
        assertTrue(AppTest.idleUntil { "honor-token-1" in tokensSent() })
    }

    @Test
    fun huaweisNewTokenIsSent() {
        Robolectric.buildService(TxcHmsMessageService::class.java).create().get().onNewToken("hms-token-1")
        assertTrue(AppTest.idleUntil { "hms-token-1" in tokensSent() })
    }

    @Test
    fun anEmptyTokenOrAMissingRegisterIdSendsNothing() {
        val before = tokensSent().size
        Robolectric.buildService(TxcHonorMessageService::class.java).create().get().onNewToken("")
        XiaomiPushReceive().onReceiveRegisterResult(RuntimeEnvironment.getApplication(), null)
        // The predicate never holds, so this simply idles for 500 ms. That gives any queued
        // request time to be posted before the count is compared.
        AppTest.idleUntil(500) { false }
        assertEquals(before, tokensSent().size)
    }
}
