/*
 * Reaches the voucher screens the way an agent does. openLottery signs in with the given number,
 * builds the orders page with its function-menu entry's extras and taps one exchange entry to get
 * a LotteryActivity. openCardPackage then takes the packageType 1 card package fragment from the
 * usable-voucher parent and waits until both its list and its usable count are filled. The tests
 * read counts and names, check refusals by their toasts and select coupons through laid-out rows.
 * The last test opens CardPackageActivity on its own.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.fragment.CardPackageFragment
import com.valtaza.agent.activity.agent.fragment.DiscountCouponFragment
import com.valtaza.agent.activity.agent.fragment.LotteryEventVoucherFragment
import com.valtaza.agent.activity.agent.fragment.UsableVoucherParentFragment
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.SecondBeanUtils
import com.valtaza.agent.modules.CardPackListBean
import com.valtaza.agent.order.ui.ExchangeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import testing.Screens

/** The card package: an agent's orders page opens it; it shows the card bag's counts and vouchers. */
@RunWith(RobolectricTestRunner::class)
class CardPackageTest {

    /** Signs in as an agent (condition 2), opens the orders page as the function menu does and taps [entry] on it. */
    private fun openLottery(entry: Int): LotteryActivity {
        AppTest.signIn("13800000002")
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Picks the menu entry that targets AllOrdersActivity. first throws if no entry from
        // getSalesList(1, 1) has that target, and the entry's extras used below must not be null.
        val menu = SecondBeanUtils().getSalesList(1, 1).first { it.pair.first == AllOrdersActivity::class }
        val orders = Robolectric.buildActivity(AllOrdersActivity::class.java,
            Intent(opener, AllOrdersActivity::class.java).putExtras(menu.pair.second!!)).setup().get()
        // Runs the posts queued on the main looper so the orders page has finished its setup
        // before an entry is tapped.
        ShadowLooper.idleMainLooper()
        orders.findViewById<TextView>(entry).performClick()
        // The LotteryActivity intent is read from the orders page's shadow, since that page
        // started it.
        return Robolectric.buildActivity(LotteryActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
    }

    private fun openCardPackage(): CardPackageFragment {
        val lottery = openLottery(R.id.tv_cation_exchange)
        // single fails if there is no UsableVoucherParentFragment or more than one.
        val parent = lottery.supportFragmentManager.fragments.filterIsInstance<UsableVoucherParentFragment>().single()
        val hn = parent.childFragmentManager.fragments.filterIsInstance<CardPackageFragment>().first { it.packageType == 1 }
        // Both conditions are needed because the rows and the usable count are filled separately
        // and the tests read both. The safe calls cover polls made before the fragment has a view.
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
        // Clears earlier toasts so the toast read below comes from this tap.
        ShadowToast.reset()
        Thread.sleep(1_100) // the button takes one tap a second
        hn.findViewById<TextView>(R.id.btn_use_voucher).performClick()
        // The refusal is only a toast, and its expected text comes from the app's own string
        // resource.
        assertEquals(hn.context.getString(R.string.common_card_package_ticked_no), Screens.toast())
    }

    @Test
    fun theActivityEntryOpensTheEventVouchers() {
        val lottery = openLottery(R.id.tv_activity_exchange)
        // The activity entry shows the event-voucher fragment, which again must be present exactly
        // once.
        val events = lottery.supportFragmentManager.fragments.filterIsInstance<LotteryEventVoucherFragment>().single().requireView()
        val list = events.findViewById<RecyclerView>(R.id.rv_event_voucher)
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 && events.findViewById<TextView>(R.id.tv_v_use).text.isNotEmpty() }
        assertEquals(listOf("元旦陈列活动券", "春节堆头活动券"), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as ActCardbagBean).act_title })
        assertEquals("2", events.findViewById<TextView>(R.id.tv_v_use).text.toString())
    }

    @Test
    fun aDiscountCouponMustBeChosenBeforeTheExchangeOpensWithIt() {
        val lottery = openLottery(R.id.tv_cation_exchange)
        // Moves the pager to page 1 before looking up the DiscountCouponFragment.
        lottery.findViewById<ViewPager>(R.id.new_lottery_pager).currentItem = 1
        val coupons = lottery.supportFragmentManager.fragments.filterIsInstance<DiscountCouponFragment>().single().requireView()
        val list = coupons.findViewById<RecyclerView>(R.id.rv_coupons)
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        Screens.layOut(list) // no frame runs here to lay the rows out: lay them out to tap one
        Thread.sleep(1_100) // each button takes one tap a second
        coupons.findViewById<TextView>(R.id.btn_coupons).performClick()
        // With no coupon chosen, the exchange button only shows the please_select toast.
        assertEquals(lottery.getString(R.string.please_select), Screens.toast())
        // Selects the second coupon by tapping its container. The view holder exists only because
        // the list was laid out above.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.cl_container).performClick()
        Thread.sleep(1_100)
        coupons.findViewById<TextView>(R.id.btn_coupons).performClick()
        // With a coupon chosen, the same button starts ExchangeActivity from the LotteryActivity.
        assertEquals(ExchangeActivity::class.java.name, shadowOf(lottery).nextStartedActivity.component?.className)
    }

    @Test
    fun aDiscountCouponsDetailsListItsVouchers() {
        val lottery = openLottery(R.id.tv_cation_exchange)
        lottery.findViewById<ViewPager>(R.id.new_lottery_pager).currentItem = 1
        val coupons = lottery.supportFragmentManager.fragments.filterIsInstance<DiscountCouponFragment>().single().requireView()
        val list = coupons.findViewById<RecyclerView>(R.id.rv_coupons)
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        Screens.layOut(list)
        // The first coupon's detail area opens CouponDetailsActivity, which is started from the
        // LotteryActivity.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clDetail).performClick()
        val details = Robolectric.buildActivity(CouponDetailsActivity::class.java, shadowOf(lottery).nextStartedActivity).setup().get()
        val cards = details.findViewById<RecyclerView>(R.id.rv_details_card).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { cards.data.size == 2 }
        // The details list the same two voucher names as the card package.
        assertEquals(listOf("拉环兑换券", "箱内码兑换券"), cards.data.map { (it as CardPackListBean).name })
    }

    @Test
    fun theCardPackageScreenListsTheVouchers() {
        AppTest.signIn("13800000002")
        // Opens CardPackageActivity directly after signing in with the same number, without going
        // through the orders page.
        val screen = Robolectric.buildActivity(CardPackageActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CardPackageActivity::class.java)).setup().get()
        val cards = screen.findViewById<RecyclerView>(R.id.rv_card_package).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { cards.data.size == 2 }
        assertEquals(listOf("拉环兑换券", "箱内码兑换券"), cards.data.map { (it as CardPackListBean).name })
    }
}
