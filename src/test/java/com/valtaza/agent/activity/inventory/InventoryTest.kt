package com.valtaza.agent.activity.inventory

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.modules.SkuEntity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** Inventory management (a home function): goods, one product's SKUs, and the SKU edit it saves. */
@RunWith(RobolectricTestRunner::class)
class InventoryTest {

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
        assertEquals("801", toDetail.getStringExtra("gid"))
        val detail = Robolectric.buildActivity(InventorDetailActivity::class.java, toDetail).setup().get()
        @Suppress("UNCHECKED_CAST")
        val skus = detail.findViewById<RecyclerView>(R.id.inventoryDetailStyleRecyclerView).adapter as BaseQuickAdapter<SkuEntity, *>
        AppTest.idleUntil { skus.data.size == 2 }
        assertEquals("能量饮料", detail.findViewById<TextView>(R.id.inventoryDetailName).text.toString())

        detail.onClickMenu(detail.findViewById<View>(R.id.inventoryDetailSimpleActionBar))
        val edit = Robolectric.buildActivity(InventorEditActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        edit.onClickMenu(edit.findViewById<View>(R.id.inventoryEditSimpleActionBar))
        AppTest.idleUntil { edit.isFinishing }
        val saved = StubServer.shared().posted("store/goods/modifyList").last().getAsJsonArray("sku_list")
        assertEquals(listOf(8011, 8012), saved.map { it.asJsonObject.get("sku_id").asInt })
        assertEquals(listOf("4.50", "6.00"), saved.map { it.asJsonObject.get("price").asString })
        assertTrue(edit.isFinishing)
    }
}
