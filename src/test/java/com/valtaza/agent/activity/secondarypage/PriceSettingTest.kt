/*
 * Drives the price-setting flow against the stub server. The customer screen loads two served
 * customers and refuses to go on while none is checked; once all are checked, it passes their shop
 * ids to the price-edit screen, and the edited price is posted for them. A second test opens the
 * customer list with a plain intent and checks the type its request sends. The tests share only
 * the signed-in session and the stub server's record of posted bodies, and each reads the last
 * body posted to its path.
 */
package com.valtaza.agent.activity.secondarypage

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.SkuItem
import com.valtaza.agent.adapter.CustomerAdapter
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** The customer list, and store prices: the invited customers are chosen, then the goods' new prices are sent for them. */
@RunWith(RobolectricTestRunner::class)
class PriceSettingTest {

    @Test
    fun chosenStoresGetTheEditedPricesAndNoChoiceIsRefused() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(PriceSettingActivity::class.java).setup().get()
        // The adapter's item type is erased at runtime, so this cast is unchecked; the test then
        // reads only each item's name.
        @Suppress("UNCHECKED_CAST")
        val customers = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<CustomerBean, *>
        // The customers load asynchronously, so wait until both rows are in the adapter before
        // comparing names.
        AppTest.idleUntil { customers.data.size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), customers.data.map { it.name })

        // With nothing checked, the pass button only shows a toast and starts no screen.
        screen.findViewById<View>(R.id.passBtn).performClick()
        assertEquals("请选择店铺", Screens.toast())
        screen.findViewById<AppCompatCheckBox>(R.id.checkAllBtn).performClick()
        Thread.sleep(1100) // the button takes one click a second
        screen.findViewById<View>(R.id.passBtn).performClick()
        // This takes the intent the pass button started; its shop id extra holds the checked
        // customers' ids, 501 and 502.
        val next = shadowOf(screen).nextStartedActivity
        assertArrayEquals(intArrayOf(501, 502), next.getIntArrayExtra("_key_sid"))

        // Building the edit screen from that intent lets it read the same extras a real launch
        // would.
        val edit = Robolectric.buildActivity(PriceEditSettingActivity::class.java, next).setup().get()
        val list = edit.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val goods = list.adapter as BaseQuickAdapter<SkuItem, *>
        AppTest.idleUntil { goods.data.size >= 2 }
        // Measuring and laying out the list inside a tall bound makes it bind its rows; without
        // this, the row lookup that follows finds no view holder.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Only the first row is edited, and the body read below is expected to hold a single sku
        // entry, sku 11 at 125.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.input).setText("125")
        edit.findViewById<View>(R.id.cancelAffirm).performClick()
        // The update is posted asynchronously after the click, so wait until the stub server has
        // recorded it.
        AppTest.idleUntil { StubServer.shared().posted("store/goods/updateShopSku").isNotEmpty() }
        val sent = StubServer.shared().posted("store/goods/updateShopSku").last()
        // Both chosen shops go in one JSON array, compared here by its text.
        assertEquals("[501,502]", sent.get("shop_id").toString())
        val sku = sent.getAsJsonArray("sku_list").single().asJsonObject
        assertEquals(11, sku.get("sku_id").asInt)
        assertEquals("125", sku.get("price").asString)
    }

    @Test
    fun customerListShowsTheServedCustomersOnItsFirstTab() {
        AppTest.signIn()
        // As the app menu's "customers" entry opens it: a plain intent, first tab.
        val screen = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        // The adapter is set only after the screen builds its content, so wait for it before
        // casting.
        AppTest.idleUntil { screen.findViewById<RecyclerView>(R.id.rv_customer)?.adapter != null }
        val customers = screen.findViewById<RecyclerView>(R.id.rv_customer).adapter as CustomerAdapter
        AppTest.idleUntil { customers.data.size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), customers.data.map { it.name })
        // A plain intent opens the first tab, whose list request sends type 0.
        assertEquals(0, StubServer.shared().posted("store/user/getCustomerList").last().get("type").asInt)
    }
}
