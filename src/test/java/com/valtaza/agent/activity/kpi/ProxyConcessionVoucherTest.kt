package com.valtaza.agent.activity.kpi

import android.content.Intent
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** A store's concession vouchers: the served list, and a picked row enables the button. */
@RunWith(RobolectricTestRunner::class)
class ProxyConcessionVoucherTest {

    @Test
    fun theServedVouchersAreListedAndAPickEnablesUse() {
        AppTest.signIn("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProxyConcessionVoucherActivity::class.java)
            .putExtra("shop_id", 11)
        val activity = Robolectric.buildActivity(ProxyConcessionVoucherActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        AppTest.idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val button = activity.findViewById<AppCompatButton>(R.id.btnUseVoucher)
        assertEquals(false, button.isEnabled)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(button.isEnabled)
    }
}
