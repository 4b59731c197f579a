package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.CardPackageFragment
import com.valtaza.agent.activity.agent.fragment.UsableVoucherParentFragment
import com.valtaza.agent.api.data.SecondBeanUtils
import com.valtaza.agent.modules.CardPackListBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** The card package: an agent's orders page opens it; it shows the card bag's counts and vouchers. */
@RunWith(RobolectricTestRunner::class)
class CardPackageTest {

    /** Signs in as an agent (condition 2), opens the orders page as the function menu does and taps its exchange entry. */
    private fun openCardPackage(): CardPackageFragment {
        AppTest.signIn("13800000002")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        val entry = SecondBeanUtils().getSalesList(1, 1).first { it.pair.first == AllOrdersActivity::class }
        val orders = Robolectric.buildActivity(AllOrdersActivity::class.java,
            Intent(opener, AllOrdersActivity::class.java).putExtras(entry.pair.second!!)).setup().get()
        ShadowLooper.idleMainLooper()
        orders.findViewById<TextView>(R.id.tv_cation_exchange).performClick()
        val lottery = Robolectric.buildActivity(LotteryActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        val parent = lottery.supportFragmentManager.fragments.filterIsInstance<UsableVoucherParentFragment>().single()
        val hn = parent.childFragmentManager.fragments.filterIsInstance<CardPackageFragment>().first { it.packageType == 1 }
        AppTest.idleUntil {
            ((hn.view?.findViewById<RecyclerView>(R.id.rv_card_package)?.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0) > 0 &&
                hn.requireView().findViewById<TextView>(R.id.tv_v_use).text.isNotEmpty()
        }
        return hn
    }

    @Test
    fun theCardPackageShowsTheServersCountsAndVouchers() {
        val hn = openCardPackage().requireView()
        // hn: 10 held - 2 locked, reward 5 - 1, box code 3 - 0: 15 usable
        assertEquals("15", hn.findViewById<TextView>(R.id.tv_v_use).text.toString())
        assertEquals("8", hn.findViewById<TextView>(R.id.tv_change_ticket_num).text.toString())
        val adapter = hn.findViewById<RecyclerView>(R.id.rv_card_package).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("拉环兑换券", "箱内码兑换券"), adapter.data.map { (it as CardPackListBean).name })
    }

    @Test
    fun usingVouchersWhenAllAreLockedIsRefused() {
        val hn = openCardPackage().requireView()
        ShadowToast.reset()
        Thread.sleep(1_100) // the button takes one tap a second
        hn.findViewById<TextView>(R.id.btn_use_voucher).performClick()
        ShadowLooper.idleMainLooper()
        val toast = ShadowToast.getLatestToast()?.view
        val text = (toast?.findViewById<TextView>(android.R.id.message) ?: toast as? TextView)?.text?.toString()
        assertEquals(hn.context.getString(R.string.common_card_package_ticked_no), text)
    }
}
