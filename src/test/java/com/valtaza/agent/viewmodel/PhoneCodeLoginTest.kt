package com.valtaza.agent.viewmodel

import com.blankj.utilcode.util.Utils
import com.valtaza.agent.modules.ResponseData
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import storage.SpHelper

/** Phone + SMS code login (what BindPhoneActivity submits) against the stand-in server. */
@Ignore(
    "RetrofitFactory builds its one client with the first agent.server.url it sees, and " +
        "RetrofitFactoryTest points it at its own server: on once that test uses StubServer.shared()"
)
@RunWith(RobolectricTestRunner::class)
class PhoneCodeLoginTest {

    @Before
    fun setUp() {
        StubServer.shared()
        Utils.init(RuntimeEnvironment.getApplication())
        RetrofitFactory.setContext(RuntimeEnvironment.getApplication())
    }

    private fun login(code: String): ResponseData {
        val model = LoginViewModel()
        model.registerWechatLogin("", "13800000001", code, "")
        val deadline = System.currentTimeMillis() + 10_000
        while (model.getLoginResponse().value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return model.getLoginResponse().value!!
    }

    @Test
    fun theRightCodeSignsInAndKeepsTheToken() {
        assertEquals("1", login("123456").code)
        assertTrue(SpHelper.getString(ServerUrls.tokenKey(), "").isNotEmpty())
        assertNotNull(PrefsCache.getLoginBean()?.user_info)
    }

    @Test
    fun anEmptyOrWrongCodeIsRefusedAndNoTokenIsKept() {
        assertEquals(ResponseData("0", "请输入验证码"), login(""))
        assertEquals(ResponseData("0", "验证码错误"), login("654321"))
        assertEquals("", SpHelper.getString(ServerUrls.tokenKey(), ""))
    }
}
