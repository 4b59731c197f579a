package com.valtaza.agent.activity.agent

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.TKCarListBrand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** The agent's vouchers (the Me tab's voucher row): totals, by brand, and where they came from. */
@RunWith(RobolectricTestRunner::class)
class TicketScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theVouchersShowTheirTotalsBrandsAndSources() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TicketInfoNewActivity::class.java, Intent(app, TicketInfoNewActivity::class.java)).setup().get()
        val total = screen.findViewById<TextView>(R.id.tv_ticket_total_num)
        AppTest.idleUntil { total.text.toString() == "30" }
        assertEquals("18", screen.findViewById<TextView>(R.id.tv_use_tk_num).text.toString())
        val brands = screen.findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("红牛", "战马"), brands.data.map { (it as TKCarListBrand).brand_name })
        assertEquals(2, (screen.findViewById<RecyclerView>(R.id.Rv_ticket_from_view).adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
