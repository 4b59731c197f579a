/*
 * Tests the product library in two ways. First it runs the library activity as its launch() starts
 * it, checks the goods the server lists, and catches the SKU the library hands on through the
 * "other_shop" LiveDataBus channel after a product's SKU dialog is confirmed. Then it builds the
 * SKU picker's SkuSelectScrollView directly from option groups and rule strings, with no server,
 * to check which second-group options stay enabled and that building twice doesn't duplicate the
 * rows.
 */
package com.valtaza.agent.activity.actingorders

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.dialog.ProductSkuDialog
import com.valtaza.agent.adapter.ProductLibraryAdapter
import com.valtaza.agent.modules.SkuAttribute
import com.valtaza.agent.view.sku.SkuSelectScrollView
import com.valtaza.network.LiveDataBus
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sku.AttributeGroup
import sku.AttributeOption
import testing.AppTest
import testing.Screens

/**
 * The product library, opened through its launch() (the acting order's library button calls it);
 * it lists the served goods, and a product's chosen SKU is handed on under "other_shop".
 */
@RunWith(RobolectricTestRunner::class)
class ProductLibraryTest {

    @Test
    fun theLibraryListsTheGoodsAndHandsOnTheChosenSku() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launch() only starts the Intent; the screen is then built from that Intent as the system
        // would.
        RedBullProductLibraryActivity.launch(caller)
        val screen = Robolectric.buildActivity(RedBullProductLibraryActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_product_library_list)
        val goods = list.adapter as ProductLibraryAdapter
        assertTrue(AppTest.idleUntil { goods.data.size == 2 })
        assertEquals(listOf("红牛维生素功能饮料250ml", "战马能量型维生素饮料330ml"), goods.data.map { it.name })

        Screens.layOut(list)
        // The row may be created only after layout settles, so its view holder is awaited.
        assertTrue(AppTest.idleUntil { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mConfirmLayout).performClick()
        assertTrue(AppTest.idleUntil { (screen.supportFragmentManager.findFragmentByTag("productDetails") as? ProductSkuDialog)?.view != null })
        // Opening the second good asks for its SKU options with gid "12".
        assertEquals("12", StubServer.shared().posted("store/goods/getSkuOptions").last()["gid"].asString)

        var handed: SkuAttribute? = null
        // The observer is added before confirm, so the SKU handed on is captured in handed.
        LiveDataBus.instance.with("other_shop", SkuAttribute::class.java).observeForever { handed = it }
        val dialog = screen.supportFragmentManager.findFragmentByTag("productDetails") as ProductSkuDialog
        assertTrue(AppTest.idleUntil { Screens.views(dialog.requireView()).any { it is TextView && it.text.toString() == "355ml" } })
        Screens.views(dialog.requireView()).first { it is TextView && it.text.toString() == "355ml" }.performClick()
        dialog.requireView().findViewById<View>(R.id.skuOrderConfirm).performClick()
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        // p_no of the handed SKU is the 355ml option's number.
        assertEquals("S102", handed!!.p_no)
    }

    @Test
    fun aChosenFirstValueOffersOnlyTheSecondValuesItsRulesAllow() {
        val view = SkuSelectScrollView(RuntimeEnvironment.getApplication())
        val second = listOf(AttributeOption(1, 5, "单罐"), AttributeOption(1, 6, "整箱"))
        val groups = listOf(
            AttributeGroup("容量", 0, listOf(AttributeOption(0, 1, "250ml"), AttributeOption(0, 12, "355ml"))),
            AttributeGroup("包装", 1, second))
        // A rule string pairs a first-group option id with a second-group option id; only 1:5 fits
        // the chosen 1.
        view.buildItemLayouts(groups, listOf("1:5", "12:6"), null) // the first rule, 1:5, is chosen
        // Option 6 shows up only in rule 12:6, which needs first-group option 12, so it is
        // disabled while 1 is chosen.
        assertFalse(second.first { it.id == 6 }.isEnabled) // 12:6 doesn't go with 1
        view.buildItemLayouts(groups, listOf("1:5", "12:6"), null) // as the dialog's data comes again
        // One row per group, 2, shows that building again replaces the rows instead of adding to
        // them, and the selection stays "1:5".
        assertEquals(2, view.mItemContainer.childCount)
        assertEquals("1:5", view.getSelectSkuItemRuleString())
    }
}
