/*
 * Points RetrofitFactory at a JDK HttpServer on loopback and checks how it handles the body's
 * code, the HTTP status and the stored token. Each test sets status and body in the companion, and
 * the server answers with them while recording the last Authorization header it saw.
 * LoginInvalidEvent posts are collected by subscribing this test to the default EventBus between
 * setUp and tearDown.
 */
package com.valtaza.network

import activitystack.LoginInvalidEvent
import org.robolectric.RuntimeEnvironment
import app.remote.api.ArticleApi
import com.sun.net.httpserver.HttpServer
import config.ServerUrls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.SpHelper
import java.net.InetSocketAddress

/** RetrofitFactory against a small HTTP server on loopback that answers what each test sets. */
@RunWith(RobolectricTestRunner::class)
class RetrofitFactoryTest {

    companion object {
        /**
         * Volatile because the server's handler reads these and writes authorization on its own
         * thread, while the test thread sets and reads them.
         */
        @Volatile var status = 200
        @Volatile var body = """{"code":"1","msg":"ok","data":null}"""
        @Volatile var authorization: String? = null

        /**
         * Created on first use and then kept for later tests. Port 0 takes any free port. api()
         * touches this before reading RetrofitFactory.instance, so the URL property is already set
         * by then.
         */
        private val server: HttpServer by lazy {
            HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                createContext("/") { exchange ->
                    authorization = exchange.requestHeaders.getFirst("Authorization")
                    // The request body is read fully before the answer is sent.
                    exchange.requestBody.readBytes()
                    val bytes = body.toByteArray()
                    exchange.sendResponseHeaders(status, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                }
                start()
                System.setProperty(ServerUrls.SERVER_URL_PROPERTY, "http://127.0.0.1:${address.port}/")
            }
        }
    }

    private val events = mutableListOf<LoginInvalidEvent>()

    @Subscribe
    fun onLoginInvalid(event: LoginInvalidEvent) {
        events.add(event)
    }

    private fun api(): ArticleApi {
        server
        RetrofitFactory.setContext(RuntimeEnvironment.getApplication())
        return RetrofitFactory.instance.create(ArticleApi::class.java)
    }

    @Before
    fun setUp() {
        // Companion values outlive each test instance, so they are reset here along with any
        // stored token.
        status = 200
        body = """{"code":"1","msg":"ok","data":null}"""
        SpHelper.delete(ServerUrls.tokenKey())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun codeMinusOnePostsLoginInvalidAndStillReturnsTheResponse() {
        body = """{"code":"-1","msg":"token expired","data":null}"""
        val response = api().getAdList().blockingGet()
        assertEquals("-1", response.code)
        assertEquals("token expired", response.msg)
        assertEquals(1, events.size)
    }

    @Test
    fun successCodePostsNothing() {
        assertEquals("1", api().getAdList().blockingGet().code)
        assertTrue(events.isEmpty())
    }

    @Test
    fun non2xxStatusThrowsCustomException() {
        status = 500
        val error = runCatching { api().getAdList().blockingGet() }.exceptionOrNull()
        // The exception is searched along its cause chain, since what blockingGet throws may wrap
        // the CustomException.
        val cause = generateSequence(error) { it.cause }.firstOrNull { it is CustomException }
        assertTrue("expected CustomException, got $error", cause != null)
    }

    @Test
    fun tokenHeaderIsSentOnlyWhenStored() {
        api().getAdList().blockingGet()
        // No token is stored after setUp, so no Authorization header is expected.
        assertNull(authorization)

        SpHelper.put(ServerUrls.tokenKey(), "token-1")
        api().getAdList().blockingGet()
        assertEquals("token-1", authorization)
    }
}
