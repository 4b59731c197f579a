/*
 * Tests the shop sign-up list opened for a chosen package, and the list of shops already signed
 * down to cancelling one's contract. signList builds the list with the parcelable package and
 * confirmation beans, a limit and a plan type, as the package choice passes them, and both tests
 * start there after signing in. The first test checks that an empty choice is refused, then
 * selects all, confirms and checks the createProShop body and the remaining limit. The second
 * follows a signed shop to its contract and checks the posted cancel and that the contract screen
 * closes.
 */
package com.valtaza.agent.activity.kpi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ConfirmInfoBean
import com.valtaza.agent.api.data.CreateShopProRequest
import com.valtaza.agent.api.data.CreateShopPurBean
import com.valtaza.agent.order.bean.ItemSignShop
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/** Signing shops up for a chosen package, as the package choice opens the list (plan type 1), and the shops already signed. */
@RunWith(RobolectricTestRunner::class)
class ShopSignTest {

    /** The extras ChoosePackageActivity gives the list: a package worth 2 a shop and a limit of 10. */
    private fun signList(): Activity {
        // Package 41 is the id the signed-shops screen later receives as _pro_id.
        val pro = CreateShopProRequest(41, null, null, listOf(CreateShopPurBean(411, 10, null, 2, null, null, null, null, null)), null, null, null, null)
        val confirm = ConfirmInfoBean("13900000021", "陈店长", "夏季陈列活动", "进货", listOf("满10箱返1箱"), null)
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopSignListActivity::class.java).putExtras(Bundle().apply {
            putParcelable("create_shop_pro_bean", pro); putParcelable("confirm_info_bean", confirm)
            // A limit of 10 and plan type 1; with three shops at 2 each the limit shown afterwards
            // should be 4.
            putInt("my_limit_key", 10); putInt("choose_type_id", 1)
        })
        return Robolectric.buildActivity(ShopSignListActivity::class.java, intent).setup().get()
    }

    @Test
    fun theServedShopsAreSignedUpTogetherAfterAnEmptyChoiceIsRefused() {
        AppTest.signIn("13800000004")
        val list = signList()
        @Suppress("UNCHECKED_CAST")
        val shops = list.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List).adapter as BaseQuickAdapter<ItemSignShop, *>
        // Waits for the three served shops to reach the adapter's data.
        AppTest.idleUntil { shops.data.size == 3 }
        // With no shop chosen yet, the sign button must only show the toast signshop_list_msg_4.
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        assertEquals(list.getString(R.string.signshop_list_msg_4), Screens.toast())

        list.findViewById<View>(R.id.iv_all_select_bt).performClick()
        Thread.sleep(1_100) // the buttons take one tap a second
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        // Commits the confirmation dialog's fragment transaction so it can be found by its tag.
        ShadowLooper.idleMainLooper()
        val confirm = (list as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("confirm_info")!!
        confirm.requireView().findViewById<View>(R.id.tv_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/createProShop").isNotEmpty() }
        val sent = StubServer.shared().posted("store/promote/createProShop").last()
        // The chosen shops are posted together as one JSON array of their ids, in list order.
        assertEquals("[5011,5012,5013]", sent["shop"].toString())
        assertTrue(AppTest.idleUntil { list.findViewById<TextView>(R.id.tv_my_limit_value).text.toString() == "4" }) // 10 - 3 shops x 2
    }

    @Test
    fun theSignedShopsOpenTheirContracts() {
        AppTest.signIn("13800000004")
        val list = signList()
        // This layout opens the list of shops already signed for the package.
        list.findViewById<View>(R.id.mShopSingLayout).performClick()
        val toSigned = shadowOf(list).nextStartedActivity
        assertEquals(41, toSigned.getIntExtra("_pro_id", 0))
        val signed = Robolectric.buildActivity(ShopSignListDetailsActivity::class.java, toSigned).setup().get()
        val rows = signed.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List)
        // Two signed shops are served; the second one is used.
        AppTest.idleUntil { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        rows.measure(0, 0); rows.layout(0, 0, 1080, 3000)
        // The second row's sign control opens that shop's contract.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_item_sign).performClick()
        val toContract = shadowOf(signed).nextStartedActivity
        // The contract screen gets the row's sign-up id and shop id, with a flow_status of 2.
        assertEquals(listOf(7102, 5022, 2), listOf("sign_up_id", "shop_id", "flow_status").map { toContract.getIntExtra(it, 0) })
        val contract = Robolectric.buildActivity(ElectronicContractActivity::class.java, toContract).setup().get()
        // For this contract the cancel control must be visible before it is tapped.
        assertEquals(View.VISIBLE, contract.findViewById<View>(R.id.fl_web_electron_cancel_contract).visibility)
        contract.findViewById<View>(R.id.fl_web_electron_cancel_contract).performClick()
        // Commits the cancel confirmation dialog so the lookup by its tag finds it.
        ShadowLooper.idleMainLooper()
        val ask = (contract as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("cancel_contract")!!
        ask.requireView().findViewById<View>(R.id.prompt_ok).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/econtract/cancel").isNotEmpty() })
        // The cancel request carries the sign-up id from the row as its id.
        assertEquals(7102, StubServer.shared().posted("store/econtract/cancel").last()["id"].asInt)
        assertTrue(AppTest.idleUntil { contract.isFinishing }) // back to the shop's details
    }
}
