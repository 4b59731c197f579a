package com.valtaza.agent.activity.datamanagement

import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CustomerDataSearchAdapter
import com.valtaza.agent.modules.ListData
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** Data management: the store search opened from it refuses an empty query and lists the stores found. */
@RunWith(RobolectricTestRunner::class)
class DataManagementTest {

    @Test
    fun storeSearchNeedsAKeywordAndListsTheStoresFound() {
        AppTest.signIn()
        val management = Robolectric.buildActivity(DataManagementActivity::class.java).setup().get()
        management.findViewById<ConstraintLayout>(R.id.cons_data_search_shop).performClick()
        val search = Robolectric.buildActivity(CustomerSearchActivity::class.java, shadowOf(management).nextStartedActivity)
            .setup().get()
        val before = StubServer.shared().posted("api2/data/getShopDataList").size

        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        AppTest.idleUntil(3_000) { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view
        assertEquals("请输入搜索的信息", (toast.findViewById<TextView>(android.R.id.message) ?: toast as TextView).text.toString())
        assertEquals(before, StubServer.shared().posted("api2/data/getShopDataList").size)

        search.findViewById<EditText>(R.id.search_Edt).setText("store")
        Thread.sleep(1_100) // the button takes one tap a second
        search.findViewById<TextView>(R.id.order_list_search_bt).performClick()
        val adapter = search.findViewById<RecyclerView>(R.id.RV_customer_View).adapter as CustomerDataSearchAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("Corner store", "Station kiosk"), adapter.data.map { (it as ListData).shop_name })
        assertTrue(StubServer.shared().posted("api2/data/getShopDataList").last().get("keyword").asString == "store")
    }
}
