/*
 * Tests a store product's screens against the stub server: the info screen and its edit screen,
 * price editing, SKU deletion, taking every product off the shelf, and adding a product from the
 * goods library. Each test builds its first screen from an intent with the extras its caller would
 * set. Where a screen starts another, the test builds that one from the started intent. It then
 * triggers save, delete or submit and checks the last body posted to that endpoint. When earlier
 * posts to the same path may exist, the test counts them first and waits for the count to grow.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import com.valtaza.agent.R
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

/** A store's product: its specifications shown, then edited and saved, a SKU deleted; a product added from the goods library. */
@RunWith(RobolectricTestRunner::class)
class GoodsTest {

    @Test
    fun aProductsSpecificationsAreShownAndItsEditSaved() {
        AppTest.signIn()
        // As a goods row of the store's profile opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity::class.java)
            .putExtra("_gid", "801").putExtra("_key_type", 1)
        val info = Robolectric.buildActivity(GoodInfoActivity::class.java, intent).setup().get()
        // The wait ends when one SKU's size text appears; the other size, the name and both prices
        // are checked against the same snapshot of texts.
        assertTrue(Screens.waitFor(info, "355ml").containsAll(listOf("能量饮料", "250ml", "4.50", "6.00")))
        // The gid extra, "801", is sent as a string.
        assertEquals("801", StubServer.shared().posted("store/goods/getSkuList").last().get("gid").asString)

        // onClickMenu is called directly with the action bar view, which opens the edit screen for
        // the same product.
        info.onClickMenu(info.findViewById(R.id.simpleActionBar)) // the bar's edit menu
        val edit = Robolectric.buildActivity(GoodEditActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        edit.findViewById<android.view.View>(R.id.pushGood).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/goods/modifyList").isNotEmpty() })
        val skus = StubServer.shared().posted("store/goods/modifyList").last().getAsJsonArray("sku_list")
        // Nothing is changed before saving, so both SKUs, 8011 and 8012, go back in their shown
        // order.
        assertEquals(listOf(8011, 8012), skus.map { it.asJsonObject.get("sku_id").asInt })
    }

    @Test
    fun aPriceTypedOverIsSavedAsTyped() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity::class.java)
            .putExtra("_gid", "801").putExtra("_key_type", 1)
        val info = Robolectric.buildActivity(GoodInfoActivity::class.java, intent).setup().get()
        Screens.waitFor(info, "355ml")
        info.onClickMenu(info.findViewById(R.id.simpleActionBar))
        val edit = Robolectric.buildActivity(GoodEditActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        // The edit field is found by the first SKU's shown price, 4.50, rather than by a view id.
        val price = Screens.views<android.widget.EditText>(edit).first { it.text.toString() == "4.50" }
        // Replacing the whole Editable changes the text the way typing does, so the row's text
        // watchers run.
        price.text!!.replace(0, price.text!!.length, "5.5") // as a keyboard types over the selected text
        assertEquals("5.5", price.text.toString())
        // Without this idle, the save below could still send the old price, 4.50.
        ShadowLooper.idleMainLooper() // the row posts its text to the screen
        // The earlier tests also post modifyList, so the current count is noted and the wait below
        // looks for a new post.
        val before = StubServer.shared().posted("store/goods/modifyList").size
        edit.findViewById<android.view.View>(R.id.pushGood).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/goods/modifyList").size > before })
        val skus = StubServer.shared().posted("store/goods/modifyList").last().getAsJsonArray("sku_list")
        // The price is sent as typed, "5.5", not reformatted.
        assertEquals("5.5", skus[0].asJsonObject.get("price").asString)
    }

    @Test
    fun allOfAStoresGoodsAreTakenOffTheShelf() {
        AppTest.signIn()
        // As the store page's edit button opens it, on its "on the shelf" tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsShelfActivity::class.java)
            .putExtra("_key_sid", 5001).putExtra("_key_type", 0)
        val screen = Robolectric.buildActivity(GoodsShelfActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        assertTrue(AppTest.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 2 })
        // Opening on type 0 makes the list request ask for is_shelf 1.
        assertEquals(1, StubServer.shared().posted("store/goods/getList").last().get("is_shelf").asInt)
        // Checking all selects both listed goods, so the shelf update should name 801 and 802.
        screen.findViewById<android.view.View>(R.id.checkAllLinearLayout).performClick()
        // The condition never holds, so this only lets the full 1000 pass before the next tap.
        AppTest.idleUntil(1000) { false } // past the click trigger's interval
        screen.findViewById<android.view.View>(R.id.goodsShelf).performClick()
        // The screen finishes once the shelf update is sent, so its body is read after this.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("store/goods/updateShelf").last()
        // The ids are sorted before comparing, so the order in which they were selected does not
        // matter.
        assertEquals(listOf("801", "802"), sent.getAsJsonArray("gid").map { it.asString }.sorted())
    }

    @Test
    fun aSkuIsDeletedFromTheEdit() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodInfoActivity::class.java)
            .putExtra("_gid", "801").putExtra("_key_type", 1)
        val info = Robolectric.buildActivity(GoodInfoActivity::class.java, intent).setup().get()
        Screens.waitFor(info, "355ml")
        info.onClickMenu(info.findViewById(R.id.simpleActionBar))
        val edit = Robolectric.buildActivity(GoodEditActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val rows = Screens.views<com.valtaza.agent.view.customs.GoodItemTotalView>(edit)
        assertEquals(2, rows.size)
        // The first AppCompatImageView in the second row is taken as that row's delete control.
        Screens.views(rows[1]).filterIsInstance<androidx.appcompat.widget.AppCompatImageView>().first().performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/goods/modify").isNotEmpty() })
        val sent = StubServer.shared().posted("store/goods/modify").last()
        assertEquals(8012, sent.get("sku_id").asInt)
        // The delete request names the second SKU, 8012, and marks it with is_del 1.
        assertEquals(1, sent.get("is_del").asInt)
        // After the delete, the edit screen shows one row fewer, going from two rows to one.
        assertTrue(AppTest.idleUntil { Screens.views<com.valtaza.agent.view.customs.GoodItemTotalView>(edit).size == 1 })
    }

    @Test
    fun aProductPickedFromTheGoodsLibraryIsAdded() {
        AppTest.signIn()
        val library = Robolectric.buildActivity(StoreLibsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), StoreLibsActivity::class.java)).setup().get()
        val rows = library.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        assertTrue(AppTest.idleUntil { rows.data.size == 2 })
        // Clicking row 0 looks up its barcode with scanbar, after which the library starts the
        // edit screen.
        rows.getOnItemClickListener()!!.onItemClick(rows, android.view.View(library), 0)
        assertTrue(AppTest.idleUntil { shadowOf(library).peekNextStartedActivity() != null })
        // The first library row's barcode is what scanbar receives.
        assertEquals("6920202888883", StubServer.shared().posted("store/goods/scanbar").last().get("bar_code").asString)
        val edit = Robolectric.buildActivity(GoodEditActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        val before = StubServer.shared().posted("store/goods/addbar").size
        edit.findViewById<android.view.View>(R.id.pushGood).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/goods/addbar").size > before })
        val sent = StubServer.shared().posted("store/goods/addbar").last()
        // addbar nests the product under spu, with s_no 901, and its SKUs under sku, whose first
        // p_no is the scanned barcode.
        assertEquals("901", sent.getAsJsonObject("spu").get("s_no").asString)
        assertEquals("6920202888883", sent.getAsJsonArray("sku")[0].asJsonObject.get("p_no").asString)
        // The edit screen finishes after the add succeeds.
        assertTrue(AppTest.idleUntil { edit.isFinishing })
    }
}
