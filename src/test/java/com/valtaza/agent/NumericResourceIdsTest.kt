package com.valtaza.agent

import android.view.LayoutInflater
import android.widget.Button
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The numbers that the code passes as resource ids resolve, at run time, to resources of their type. */
@RunWith(RobolectricTestRunner::class)
class NumericResourceIdsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val res = context.resources

    @Test
    fun numericIdsResolveToTheirResources() {
        // StringUtils.getString(2131886347, data.visit_time) in the visit list
        assertEquals("string/visit_time_label", res.getResourceTypeName(2131886347) + "/" + res.getResourceEntryName(2131886347))
        assertEquals("拜访时间：10:30", context.getString(2131886347, "10:30"))
        // EditIndicatorsActivity passes three arguments to 2131887992
        assertEquals("第2档：满箱 赠1罐", context.getString(2131887992, 2, "满箱", "赠1罐"))
        // SecondBeanUtils reads distributor_list up to index 10
        assertEquals("array", res.getResourceTypeName(2130903053))
        assertEquals(11, res.getStringArray(2130903053).size)
        assertEquals("id/tv_item_status_text", res.getResourceTypeName(2131364429) + "/" + res.getResourceEntryName(2131364429))
        assertEquals("style", res.getResourceTypeName(2131951850))
        assertTrue(res.getDrawable(2131231078, null) != null)
    }

    @Test
    fun retryLayoutHoldsItsButton() {
        val view = LayoutInflater.from(context).inflate(2131559531, null)
        assertTrue(view.findViewById<android.view.View>(R.id.network_retry_btn) is Button)
    }
}
