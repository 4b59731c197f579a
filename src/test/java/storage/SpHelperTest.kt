/*
 * Round-trips values through SpHelper and PrefsCache under Robolectric. Beans are read back by the
 * class name stored beside them, so a read typed as Any still yields the bean's own class. The
 * delete test checks that this name goes too: a String stored later under the same key reads back
 * as a String.
 */
package storage

import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpHelperTest {

    @Test
    fun beanComesBackAsItsOwnClassWithoutATypeFromTheCaller() {
        val bean = sampleBean()
        SpHelper.put("bean", bean)
        // No type argument: the stored class name decides what comes back.
        val read: Any? = SpHelper.get<Any>("bean")
        assertEquals(bean, read)
    }

    @Test
    fun listOfBeansKeepsItsElementClass() {
        val list = arrayListOf(sampleBean())
        SpHelper.put("beans", list)
        val read = SpHelper.get<ArrayList<TimeDialogBean>>("beans")!!
        assertEquals(list[0], read[0])
    }

    @Test
    fun plainValuesAndDefaults() {
        // A missing key yields the given default; a stored value wins over it.
        assertEquals(2, SpHelper.getOrDefault("missing", 2))
        SpHelper.put("count", 5)
        assertEquals(5, SpHelper.getOrDefault("count", 2))
        SpHelper.saveToken(ServerUrls.tokenKey(), "abc")
        // The token saved under tokenKey is read back under getLoginKey, so this test expects both
        // to reach the same value.
        assertEquals("abc", SpHelper.getString(ServerUrls.getLoginKey(), ""))
        SpHelper.putString(ServerUrls.getLoginKey(), "")
        assertEquals("", SpHelper.getValue(ServerUrls.getSpKey()))
    }

    @Test
    fun deleteRemovesTheValueAndItsType() {
        SpHelper.put("bean", sampleBean())
        SpHelper.delete("bean")
        assertFalse(SpHelper.contains("bean"))
        SpHelper.put("bean", "text")
        assertEquals("text", SpHelper.get<String>("bean"))
        // A key never written reads as null.
        assertNull(SpHelper.get<Any>("other"))
    }

    @Test
    fun prefsCacheDefaultsAndRoundTrips() {
        // Before anything is saved: user 2, an empty certification bean, no login.
        assertEquals(2, PrefsCache.getUser())
        assertEquals(InfoCertificationBean(), PrefsCache.getRegSmall())
        assertNull(PrefsCache.getLoginBean())
        val login = LoginBean(null, null, "t1")
        PrefsCache.setLoginBean(login)
        assertEquals(login, PrefsCache.getLoginBean())
        PrefsCache.setWatermark("mark")
        assertEquals("mark", PrefsCache.getWatermark())
        PrefsCache.setEditAppListNex("a,b")
        PrefsCache.clearEditAppListNex()
        // clearEditAppListNex leaves nothing behind, so the getter gives null rather than the
        // earlier string.
        assertNull(PrefsCache.getEditAppListNex())
    }

    private fun sampleBean() = TimeDialogBean("2024-01-01", "2024-01-31", "2024-01", selectTimeType = 2)
}
