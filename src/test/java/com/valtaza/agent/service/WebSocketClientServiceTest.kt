/*
 * Signs a user in through the shared test helper and creates the socket service with Robolectric.
 * It then polls the main looper until the stub server has received a message containing
 * "Login-index". Finally it checks that the message's token field equals the token the sign-in
 * stored.
 */
package com.valtaza.agent.service

import com.google.gson.JsonParser
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import storage.SpHelper
import testing.AppTest

/** The socket service that home starts connects to the socket the setting names and signs in on it. */
@RunWith(RobolectricTestRunner::class)
class WebSocketClientServiceTest {

    @Test
    fun theServiceSendsItsLoginToTheSocket() {
        AppTest.signIn()
        val service = Robolectric.buildService(WebSocketClientService::class.java).create()
        AppTest.idleUntil { StubServer.shared().received().any { "Login-index" in it } }
        val login = JsonParser.parseString(StubServer.shared().received().first { "Login-index" in it }).asJsonObject
        assertEquals(SpHelper.get<String>(ServerUrls.tokenKey()), login["token"].asString)
        // Destroyed at the end so the service does not outlive the test.
        service.destroy()
    }
}
