package app.util

import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.SpHelper

@RunWith(RobolectricTestRunner::class)
class CommonUtilsTest {

    /** Logging out forgets the stored login, its role and the token. */
    @Test
    fun clearLoginDataForgetsTheLogin() {
        PrefsCache.setLoginBean(LoginBean(null, null, "t1"))
        PrefsCache.setUser(304)
        SpHelper.saveToken(ServerUrls.getLoginKey(), "abc")
        clearLoginData()
        assertNull(PrefsCache.getLoginBean())
        assertEquals(0, PrefsCache.getCondition())
        assertEquals(2, PrefsCache.getUserType())
        assertEquals("", SpHelper.getString(ServerUrls.getLoginKey(), "none"))
    }

    /** The written amount keeps its last digit: 0.57 is 伍角柒分, though 0.57 * 100 is 56.99… as a double. */
    @Test
    fun aWrittenAmountKeepsItsCents() {
        assertTrue(toChineseAmount(0.57).endsWith("伍角柒分"))
    }

    /** The receiver form joins its strings, a null as an empty one, as the dashboard's rows use it. */
    @Test
    fun theReceiverFormJoinsItsStrings() {
        assertEquals("abc", "a".concatStrings(null, "b", "c"))
    }
}
