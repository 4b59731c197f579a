/*
 * Drives the store pages through Robolectric against StubServer. Each test signs in, builds a page
 * either from a plain intent or from the intent the previous page started (taken with
 * shadowOf(...).nextStartedActivity), then polls AppTest.idleUntil until the page's
 * BaseQuickAdapter holds the served rows. Checks run in two directions: on what the page shows,
 * and on the request bodies it sent, read back from StubServer.shared().posted(path), where last()
 * is the newest body. The pick-goods test crosses two screens: the form's footer opens the picker,
 * and the picker's confirm hands the choice back to the form's list.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.bean.SelectProductBean
import com.valtaza.agent.activity.secondarypage.CustomerListActivity
import com.valtaza.agent.api.data.SearchKeyWordBean
import com.valtaza.agent.api.data.StoreLib
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.agent.api.data.SkuItem
import com.valtaza.agent.view.BarCodeStartDialog
import com.valtaza.network.LiveDataBus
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
import testing.Screens

/** A store's pages: the goods picked for a new store, a customer's store details, the goods library; the distributor details page and a product's page (nothing opens them: opened directly, as a launcher would). */
@RunWith(RobolectricTestRunner::class)
class StorePagesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun goodsPickedForANewStoreGoBackToItsForm() {
        AppTest.signIn()
        // setup() runs the lifecycle through onResume, so whatever the form loads on creation
        // starts here, after signIn.
        val edit = Robolectric.buildActivity(EditStoreInfoActivity::class.java,
            Intent(app, EditStoreInfoActivity::class.java).putExtra("_title", "新建店铺")).setup().get()
        // The adapter comes back with star types, so the cast names GoodsEntity in order to read
        // gid at the end.
        @Suppress("UNCHECKED_CAST")
        val goods = edit.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<GoodsEntity, *>
        // Only requires the starting goods to be loaded. The last assertion then shows those rows
        // give way to the single picked one.
        assertTrue(AppTest.idleUntil { goods.data.size >= 2 })
        goods.footerLayout!!.getChildAt(0).performClick() // "add goods"
        // nextStartedActivity consumes the intent the footer click started, so the picker runs
        // with exactly the extras the form sent.
        val pick = Robolectric.buildActivity(SelectProductActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val offered = pick.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<SelectProductBean, *>
        assertTrue(AppTest.idleUntil { offered.data.size == 2 })
        assertEquals(listOf("能量饮料", "维生素饮料"), offered.data.map { it.goods.name })
        // Calls the item listener directly with a throwaway View, so no layout is needed. Position
        // 1 is the second offered product.
        offered.getOnItemClickListener()!!.onItemClick(offered, View(pick), 1)
        // The selection may land after the click returns, so it is polled rather than read at
        // once.
        assertTrue(AppTest.idleUntil { offered.data[1].checkSelect })
        // The action bar's menu confirms the pick. The result reaches the form's adapter, not the
        // picker's.
        pick.onClickMenu(pick.findViewById(R.id.simpleActionBar))
        // Two served rows become [802]: the list now holds only the picked product, whose gid is
        // 802.
        assertTrue(AppTest.idleUntil { goods.data.map { it.gid } == listOf(802) })
    }

    @Test
    fun aCustomersStoreShowsItsDetailsAndGoods() {
        AppTest.signIn()
        val customers = Robolectric.buildActivity(CustomerListActivity::class.java).setup().get()
        var list: BaseQuickAdapter<*, *>? = null
        // The list is looked up again on each poll, since neither the RecyclerView nor its adapter
        // need exist when setup() returns.
        assertTrue(AppTest.idleUntil {
            list = Screens.views<RecyclerView>(customers).firstOrNull { it.id == R.id.rv_customer }?.adapter as BaseQuickAdapter<*, *>?
            (list?.data?.size ?: 0) >= 2
        })
        // The child listener picks its action from the view's id, so a bare View carrying
        // R.id.tv_delete stands for that child. At position 0 it starts the store page built on
        // the next line.
        list!!.getOnItemChildClickListener()!!.onItemChildClick(list!!, View(customers).apply { id = R.id.tv_delete }, 0)
        val store = Robolectric.buildActivity(StoreDetailsActivity::class.java, shadowOf(customers).nextStartedActivity).setup().get()
        assertEquals("惠民便利店", store.findViewById<TextView>(R.id.tv_shop_client_details_name).text.toString())
        @Suppress("UNCHECKED_CAST")
        val skus = store.findViewById<RecyclerView>(R.id.rw_list_goods).adapter as BaseQuickAdapter<SkuItem, *>
        assertTrue(AppTest.idleUntil { skus.data.size == 2 })
        // Rows keep the served order, by sku_id 11 then 12.
        assertEquals(listOf(11, 12), skus.data.map { it.sku_id })
        // 501 is the first customer's store, so the SKU request asks for the store that was
        // tapped.
        assertEquals(501, StubServer.shared().posted("store/goods/getShopSkuList").last().get("shop_id").asInt)
    }

    @Test
    fun theGoodsLibraryIsListed() {
        AppTest.signIn()
        // As the store tab's "goods library" opens it: a plain intent.
        val library = Robolectric.buildActivity(StoreLibsActivity::class.java, Intent(app, StoreLibsActivity::class.java)).setup().get()
        val rows = library.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        // p_no values in served order. The cast is needed because the adapter is typed with stars.
        assertEquals(listOf("6920202888883", "6920202866669"), rows.data.map { (it as StoreLib).p_no })
        // The intent carries no extras, yet the request holds sid 1001, so that id does not come
        // from the intent.
        assertEquals(1001, StubServer.shared().posted("store/goods/goodsBar").last().get("sid").asInt)
    }

    @Test
    fun aShorterLibraryKeywordBringsBackWhatALongerOneHid() {
        AppTest.signIn()
        val library = Robolectric.buildActivity(StoreLibsActivity::class.java, Intent(app, StoreLibsActivity::class.java)).setup().get()
        val rows = library.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        // As the search screen hands back what was typed (type 14): two characters, then one deleted.
        LiveDataBus.setValue("search_keyword", SearchKeyWordBean::class.java, SearchKeyWordBean("能量", 14))
        assertTrue(AppTest.idleUntil { rows.data.size == 1 })
        // A shorter keyword restores both rows, so each keyword is matched against the full
        // library and not against the rows the previous one left.
        LiveDataBus.setValue("search_keyword", SearchKeyWordBean::class.java, SearchKeyWordBean("能", 14))
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        // Clears the key so the last keyword is not left set for later tests.
        LiveDataBus.removeEven("search_keyword")
    }

    @Test
    fun theLibrarysBarcodeHintOutlivesARecreation() {
        AppTest.signIn()
        val controller = Robolectric.buildActivity(StoreLibsActivity::class.java, Intent(app, StoreLibsActivity::class.java)).setup()
        // As the library shows it for a barcode it does not hold (the stand-in server holds every one).
        val tag = StoreLibsActivity::class.java.simpleName
        BarCodeStartDialog(0, "未找到该条码的商品", null).show(controller.get().supportFragmentManager, tag)
        // Commits the show at once. Otherwise the dialog might not be added yet when the activity
        // is recreated, and there would be nothing to restore.
        controller.get().supportFragmentManager.executePendingTransactions()
        controller.recreate() // a rotation
        // Looked up in the new activity's fragment manager. The cast fails if the dialog did not
        // come back.
        val hint = controller.get().supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        // The message is read from the restored dialog's own view, so the text must survive the
        // fragment being rebuilt, not just the activity.
        assertEquals("未找到该条码的商品", hint.requireView().findViewById<TextView>(R.id.tv_bar_null_description).text.toString())
    }

    @Test
    fun theDistributorDetailsShowTheirContactAndAddress() {
        // The page asks no endpoint: the contact and address it shows are written in its code.
        val details = Robolectric.buildActivity(DistributorDetailsActivity::class.java,
            Intent(app, DistributorDetailsActivity::class.java)).setup().get()
        // Screens.texts gathers the screen's visible texts. On failure the assertions print the
        // whole list.
        val shown = Screens.texts(details)
        assertTrue(shown.toString(), shown.contains("联系人：张三 13800000000"))
        assertTrue(shown.toString(), shown.contains("地址：示例市示例区示例路1号"))
        details.findViewById<View>(R.id.mBackLayout).performClick()
        // The back layout finishes the page. isFinishing is polled in case the finish is posted.
        assertTrue(AppTest.idleUntil { details.isFinishing })
    }

    @Test
    fun aProductsPageShowsTheServedProductAndAsksForItsSkus() {
        AppTest.signIn()
        // Nothing opens the page: opened directly with the extras it reads (a product, its SKU, an order type that shows "order now").
        val intent = Intent(app, ProductDetailsActivity::class.java).putExtra("gid", 801).putExtra("sid", 8011).putExtra("type", 2)
        val product = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        assertTrue(AppTest.idleUntil { product.findViewById<TextView>(R.id.productDetailsTitle).text.toString() == "能量饮料" })
        // The price shows as a range from 4.50 to 6.00.
        assertEquals("¥4.50~6.00", product.findViewById<TextView>(R.id.productDetailsPrice).text.toString())
        assertEquals("惠民便利店", product.findViewById<TextView>(R.id.productDetailsStoreName).text.toString())
        // The detail request is keyed by the sid extra (8011), not by gid.
        assertEquals(8011, StubServer.shared().posted("store/goods/getDetail").last()["sid"].asInt)
        product.findViewById<View>(R.id.productDetailsOrderNowBtn).performClick()
        // "Order now" adds a fragment tagged "productDetails". It is polled because fragment
        // transactions can run after the click.
        assertTrue(AppTest.idleUntil { product.supportFragmentManager.findFragmentByTag("productDetails") != null })
        // Opening the options asks for them by the gid extra, 801.
        assertEquals("801", StubServer.shared().posted("store/goods/getSkuOptions").last()["gid"].asString)
    }
}
