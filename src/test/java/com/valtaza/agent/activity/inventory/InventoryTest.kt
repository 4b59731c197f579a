/*
 * Walks inventory management under Robolectric: goods list, then one product's details, then the
 * SKU edit screen. Tapping a goods row passes its gid to InventorDetailActivity, whose menu starts
 * InventorEditActivity. Saving posts every SKU with its price to store/goods/modifyList and
 * finishes the edit screen. The second test shows that a price entry of "." counts as zero, falls
 * below the first SKU's floor of 4, disables save and shows the floor error.
 */
package com.valtaza.agent.activity.inventory

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.SkuEntity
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
import testing.AppTest
import testing.Screens

/** Inventory management (a home function): goods, one product's SKUs, and the SKU edit it saves. */
@RunWith(RobolectricTestRunner::class)
class InventoryTest {

    /**
     * Lays the list out 2000 px tall so the row has a bound holder. Without layout,
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun RecyclerView.clickRow(position: Int) {
        measure(0, 0); layout(0, 0, 1080, 2000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun aServedProductsSkusAreShownAndTheirEditIsSaved() {
        AppTest.signIn()
        val goods = Robolectric.buildActivity(InventoryManagementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), InventoryManagementActivity::class.java)).setup().get()
        val goodsList = goods.findViewById<RecyclerView>(R.id.inventoryManagementRecyclerView)
        @Suppress("UNCHECKED_CAST")
        val goodsAdapter = goodsList.adapter as BaseQuickAdapter<GoodsEntity, *>
        AppTest.idleUntil { goodsAdapter.data.size == 2 }
        assertEquals(listOf("能量饮料", "维生素饮料"), goodsAdapter.data.map { it.name })

        goodsList.clickRow(0)
        val toDetail = shadowOf(goods).nextStartedActivity
        // The goods id travels as the String "801", not an Int.
        assertEquals("801", toDetail.getStringExtra("gid"))
        val detail = Robolectric.buildActivity(InventorDetailActivity::class.java, toDetail).setup().get()
        @Suppress("UNCHECKED_CAST")
        val skus = detail.findViewById<RecyclerView>(R.id.inventoryDetailStyleRecyclerView).adapter as BaseQuickAdapter<SkuEntity, *>
        AppTest.idleUntil { skus.data.size == 2 }
        assertEquals("能量饮料", detail.findViewById<TextView>(R.id.inventoryDetailName).text.toString())

        // The action bar menu on the detail screen starts the edit screen.
        detail.onClickMenu(detail.findViewById<View>(R.id.inventoryDetailSimpleActionBar))
        val edit = Robolectric.buildActivity(InventorEditActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        edit.onClickMenu(edit.findViewById<View>(R.id.inventoryEditSimpleActionBar))
        // The edit screen finishes only after the save, so the posted body is read after this
        // wait.
        AppTest.idleUntil { edit.isFinishing }
        val saved = StubServer.shared().posted("store/goods/modifyList").last().getAsJsonArray("sku_list")
        assertEquals(listOf(8011, 8012), saved.map { it.asJsonObject.get("sku_id").asInt })
        // Prices are posted as strings with two decimals, for example "4.50" and "6.00", one for
        // each SKU in list order.
        assertEquals(listOf("4.50", "6.00"), saved.map { it.asJsonObject.get("price").asString })
        assertTrue(edit.isFinishing)
    }

    @Test
    fun aLonePointTypedAsAPriceIsReadAsZeroAndHoldsTheSave() {
        AppTest.signIn()
        // Opened directly with gid "801", the same product the first test reaches through the
        // goods list.
        val detail = Robolectric.buildActivity(InventorDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), InventorDetailActivity::class.java).putExtra("gid", "801")).setup().get()
        @Suppress("UNCHECKED_CAST")
        val skus = detail.findViewById<RecyclerView>(R.id.inventoryDetailStyleRecyclerView).adapter as BaseQuickAdapter<SkuEntity, *>
        AppTest.idleUntil { skus.data.size == 2 }
        detail.onClickMenu(detail.findViewById<View>(R.id.inventoryDetailSimpleActionBar))
        val edit = Robolectric.buildActivity(InventorEditActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val rows = edit.findViewById<RecyclerView>(R.id.inventoryEditStyleRecyclerView)
        // Screens.layOut gives the edit rows bound holders to read.
        Screens.layOut(rows)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        val save = edit.findViewById<View>(R.id.simpleActionBarMenu)
        // Save starts enabled while the loaded prices are valid.
        assertTrue(save.isEnabled)

        // The first key of "0.5": no number yet, so 0, below the 250ml's floor of 4.
        row.findViewById<EditText>(R.id.itemInventoryEditPriceInput).setText(".")
        // An entry of "." reads as 0, which is below the floor of 4, so save is disabled until the
        // price is fixed.
        assertFalse(save.isEnabled)
        // The error text is the formatted floor, built from R.string.text_price_must_bigger_then_f
        // with 4.0f.
        assertEquals(edit.getString(R.string.text_price_must_bigger_then_f, 4.0f),
            row.findViewById<TextView>(R.id.itemInventoryEditPriceError).text.toString())
    }
}
