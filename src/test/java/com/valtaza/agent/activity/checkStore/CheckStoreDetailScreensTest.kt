/*
 * Opens the super cloud stores' cash list and a special store's review details directly, signed in
 * before each test. The list test waits for the first row to be bound and checks the row's fields
 * and the shown store count. It also checks that the first request asked from offset 0. The
 * details test loads a store by the sid extra, passes it, and checks that the screen finishes
 * after posting the store id with status 3.
 */
package com.valtaza.agent.activity.checkStore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.manager.SpecialStoreAuditDetailsActivity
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

/**
 * The super cloud stores' cash list and a special store's review details. No code of the app opens
 * either screen: each is opened directly, with the extras its onCreate reads, as a launcher would.
 */
@RunWith(RobolectricTestRunner::class)
class CheckStoreDetailScreensTest {

    /**
     * Runs before every test, so both screens start with a signed-in session.
     */
    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun theSuperCloudStoresListShowTheirSettlementBalance() {
        val screen = Robolectric.buildActivity(CCSInformationActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows appear only after the list request answers, so the test polls until position 0 has
        // a bound view holder.
        assertTrue(AppTest.idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Maple Grocery", row.findViewById<TextView>(R.id.ccs_store_name).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.commission_txt_money).text.contains("80.5"))
        assertEquals("A级", row.findViewById<TextView>(R.id.tv_ccs_info_grade).text.toString())
        // The count view is expected to end with the number of stores served, 2.
        assertTrue(screen.findViewById<TextView>(R.id.checkStoreNumberTv).text.endsWith("2"))
        // The screen's first request asks from offset 0 through its next parameter.
        assertEquals(0, StubServer.shared().posted("store/user/getCheckShopCashList").last()["next"].asInt)
    }

    @Test
    fun aSpecialStoresReviewIsPassed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SpecialStoreAuditDetailsActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 7420, "shop_details_business_or_cash" to 1))
        val screen = Robolectric.buildActivity(SpecialStoreAuditDetailsActivity::class.java, intent).setup().get()
        val name = screen.findViewById<TextView>(R.id.tv_kpi_shop_name)
        assertTrue(AppTest.idleUntil { name.text.toString() == "Cedar Corner Market" })
        assertEquals("10 Cedar Road", screen.findViewById<TextView>(R.id.tv_new_kpi_address).text.toString())
        screen.findViewById<View>(R.id.passBtn).performClick()
        // The pass click posts first and the screen closes after the answer, so the test waits for
        // isFinishing before reading the request.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("store/user/checkShopCash").last()
        assertEquals(listOf(7420, 3), listOf(sent["shop_id"].asInt, sent["status"].asInt))
    }
}
