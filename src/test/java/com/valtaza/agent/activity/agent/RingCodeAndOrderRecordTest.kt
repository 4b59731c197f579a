/*
 * Opens two screens through their own start methods and checks what they render. The order record
 * list is filled from getAcceptList, requested with type 0. The ring-pull code page is given a
 * recognised code parsed with Gson from a JSON literal instead of a scan. That page is checked
 * field by field against the literal, and its code info layout must be visible.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.valtaza.agent.R
import com.valtaza.agent.api.data.OutCodeResp
import com.valtaza.agent.modules.Order
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/**
 * The first-level agent's order records (opened through its own launcher, as the first agent's home does)
 * and the ring-pull code's information page, opened through its own launcher with a recognised code
 * (no code of the program calls that launcher).
 */
@RunWith(RobolectricTestRunner::class)
class RingCodeAndOrderRecordTest {

    @Test
    fun theOrderRecordsListTheServedOrders() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start is called on a plain Activity, so only the launcher's intent is exercised.
        OrderListExtendActivity.start(home)
        val screen = Robolectric.buildActivity(OrderListExtendActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.RV_apply_check_record).adapter as BaseQuickAdapter<*, *>
        // Waits for both orders before reading their numbers.
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        assertEquals(listOf("SO20261201001", "SO20261201002"), rows.data.map { (it as Order).order_no })
        // This launcher's list request asks for type 0.
        assertEquals(0, StubServer.shared().posted("api2/order/getAcceptList").last().get("type").asInt)
    }

    @Test
    fun theCodeInfoPageShowsTheRecognisedBoxCode() {
        AppTest.signIn()
        // Gson fills OutCodeResp from the literal. The nested BoxCodeInfo and ScanInfo objects
        // give the batch, dealer, state and nickname the page shows.
        val code = Gson().fromJson(
            """{"ProductName": "能量饮料 250ml", "LocationValid": "满足区域发货要求", "IsCrossRegion": false, "CodeType": 1, "BrandType": 0,
               "BoxCodeInfo": {"BatchNo": "B20261101", "ProductDate": "2026-11-01", "ActEndDate": "2027-01-31", "ComName": "浦东一号仓",
                 "DealerName": "东城配送商", "State": 2, "StrState": "已激活",
                 "ScanInfo": {"Uid": 1001, "NickName": "小王", "ScanTime": "2026-12-01 10:00", "ScanAddr": "上海市浦东新区"}}}""",
            OutCodeResp::class.java
        )
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PullRingOuterCodeActivity.start(caller, code)
        val screen = Robolectric.buildActivity(PullRingOuterCodeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Local helper that reads a TextView's text by id.
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The product name is shown with its label prefix, while the other fields appear exactly
        // as given.
        assertEquals("产品名称：能量饮料 250ml", text(R.id.tv_product_name))
        assertEquals("满足区域发货要求", text(R.id.tv_scan_info))
        assertEquals("B20261101", text(R.id.tvBatchNo))
        assertEquals("东城配送商", text(R.id.tvAgent))
        assertEquals("已激活", text(R.id.tvCodeState))
        assertEquals("小王", text(R.id.tvCodeUserNick))
        // The code info layout must be shown for this code.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.CLCodeInfo).visibility)
    }
}
