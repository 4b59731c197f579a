/*
 * Drives the acting-order screen end to end under Robolectric against the stub server, through two
 * entry paths. In the first, the product page's order-now button opens a SKU dialog, and its
 * confirm starts ActingOrderActivity with the shop and product. In the second, the dealer list
 * leads to the salesman page, which starts the screen empty, and the product library fills it.
 * openFromProductPage walks the first path, and skuRow makes the first SKU row exist before a test
 * reads it. Each test edits the order (quantity, price, contract, added product), submits it
 * through the confirmation dialog and checks what the screen shows or posts to store/order/create.
 */
package com.valtaza.agent.activity.actingorders

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorListActivity
import com.valtaza.agent.activity.newStore.dialog.ProductSkuDialog
import com.valtaza.agent.activity.secondarypage.SalesmanActivity
import com.valtaza.agent.adapter.ProductLibraryAdapter
import com.valtaza.agent.activity.newStore.ProductDetailsActivity
import com.valtaza.agent.adapter.SigningTopPurAdapter
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.agent.modules.SkuAttribute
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

/**
 * The acting order (代下单), opened as a product's page opens it: its "order now" button asks for
 * the product's SKUs, and the SKU picked in that dialog starts the order with the shop and the
 * product (nothing opens the product page itself: it is opened with the extras it reads); and
 * as a dealer's salesman page opens it (the dealer list's row, then "place an order"), with no
 * product, which the product library adds.
 */
@RunWith(RobolectricTestRunner::class)
class ActingOrderTest {

    /**
     * A getter, so every access returns the application Robolectric set up for the running test
     * rather than a value kept from another test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Takes the product page's first SKU (250ml) and opens the order screen it starts. */
    private fun openFromProductPage(): ActingOrderActivity {
        // Signs in before setup(), which runs the page's onCreate where its loading starts.
        AppTest.signIn()
        // The page gets only the gid, sid and type extras it reads itself; the stub server answers
        // this gid with the product whose title is awaited next.
        val intent = Intent(app, ProductDetailsActivity::class.java).putExtra("gid", 801).putExtra("sid", 8011).putExtra("type", 2)
        val product = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        // Waiting for the loaded title means the order-now button is tapped only once the product
        // has arrived.
        assertTrue(AppTest.idleUntil { product.findViewById<TextView>(R.id.productDetailsTitle).text.toString() == "能量饮料" })
        product.findViewById<View>(R.id.productDetailsOrderNowBtn).performClick()
        var dialog: DialogFragment? = null
        // A local function over the captured dialog variable: it walks every view of the dialog
        // and returns the TextView reading "250ml", or null while the dialog or its options are
        // absent.
        fun option() = dialog?.view?.let { Screens.views(it) }?.firstOrNull { it is TextView && it.text.toString() == "250ml" }
        // The fragment is looked up again on each pass because the dialog is added by a pending
        // transaction and its options appear only after the SKU request answers.
        assertTrue(AppTest.idleUntil { dialog = product.supportFragmentManager.findFragmentByTag("productDetails") as DialogFragment?; option() != null })
        // The first SKU (250ml) comes chosen.
        val confirm = dialog!!.requireView().findViewById<View>(R.id.skuOrderConfirm)
        // Enabled without any tap, which shows the preselected first SKU counts as a choice.
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // nextStartedActivity hands back the Intent the product page started, so the order screen
        // is built from exactly the extras the page put in.
        val next = shadowOf(product).nextStartedActivity
        assertEquals(ActingOrderActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(ActingOrderActivity::class.java, next).setup().get()
    }

    /**
     * Shared by the tests that read the order's lines; each of them has a single SKU, so position
     * 0 is that line.
     */
    private fun skuRow(screen: ActingOrderActivity): View {
        val list = screen.findViewById<RecyclerView>(R.id.rv_acting_sku)
        // Without a layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        Screens.layOut(list)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    @Test
    fun theProductPickedIsOrderedWithTheContractSignedAndReachesTheServer() {
        val screen = openFromProductPage()
        // The shop name can only come from the product page's Intent, since nothing else gave the
        // order screen a shop.
        assertEquals("惠民便利店", screen.findViewById<TextView>(R.id.tv_acting_shop_name).text.toString())
        val row = skuRow(screen)
        assertTrue(Screens.texts(row).containsAll(listOf("能量饮料", "250ml")))

        // Twelve cans instead of the six the SKU starts with.
        row.findViewById<EditText>(R.id.numberEd).setText("12")
        // 54.00 for twelve means 4.50 a can; the six the line starts with give the 27.00 the price
        // tests see (6 × 4.50).
        assertTrue(screen.findViewById<TextView>(R.id.tv_acting_all_price).text.endsWith("54.00"))

        // The shop's contracts: the first one's purchase is picked and comes back.
        screen.findViewById<View>(R.id.tv_acting_signing).performClick()
        // The contracts screen is started with the order's current lines, so the extras read below
        // reflect the edited quantity.
        val signingIntent = shadowOf(screen).nextStartedActivity
        assertEquals(ShopSigningActivity::class.java.name, signingIntent.component!!.className)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val skus = signingIntent.getSerializableExtra("acting_sku_list") as ArrayList<SkuArrRequest>
        // The quantity travels as the string "12", not a number, next to the SKU's sku_no.
        assertEquals(listOf("S101" to "12"), skus.map { it.sku_no to it.num })
        // Built from the very Intent the order screen started, as the system would.
        val signing = Robolectric.buildActivity(ShopSigningActivity::class.java, signingIntent).setup().get()
        val contracts = signing.findViewById<RecyclerView>(R.id.rw_list_order_pur)
        val adapter = contracts.adapter as SigningTopPurAdapter
        // The result is not asserted; if the two contracts never load, the row lookups below fail
        // instead.
        AppTest.idleUntil { adapter.data.size == 2 }
        // A 2000-pixel height gives room for both contract rows, each with its nested purchase
        // list, to be laid out.
        Screens.layOut(contracts, 2000)
        val purchases = contracts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.rec_top_pur)
        // Ticks the first purchase of the first contract, which is what the submit below sends
        // back to the order screen.
        purchases.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.app_order_pur_support_view).performClick()
        signing.findViewById<View>(R.id.btn_store_submit).performClick()
        // The contracts screen finishing right after submit shows the choice is passed back
        // without a further request.
        assertTrue(signing.isFinishing)
        val promotions = screen.findViewById<RecyclerView>(R.id.rv_acting_promotion).adapter as BaseQuickAdapter<*, *>
        // One promotion appears on the order screen only once it has received the contract picked
        // above.
        assertTrue(AppTest.idleUntil { promotions.data.size == 1 })

        // Counting the posts first means the wait below looks only for the post this submit makes,
        // not ones left by earlier screens.
        val before = StubServer.shared().posted("store/order/create").size
        screen.findViewById<View>(R.id.btn_acting_submit).performClick()
        // Runs the dialog's pending add now so the lookup by tag in the next line finds it.
        screen.supportFragmentManager.executePendingTransactions()
        val ok = screen.supportFragmentManager.findFragmentByTag("acting_ok_order") as DialogFragment
        ok.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/order/create").size > before })
        val sent = StubServer.shared().posted("store/order/create").last()
        // The b_uid, sku_arr and pro_arr fields are the order's body; 501 and 6001 are the
        // contract and purchase ticked on the contracts screen.
        assertEquals("1001", sent.get("b_uid").asString)
        val sku = sent.getAsJsonArray("sku_arr").single().asJsonObject
        assertEquals("S101", sku.get("sku_no").asString)
        assertEquals("12", sku.get("num").asString)
        val pro = sent.getAsJsonArray("pro_arr").single().asJsonObject
        assertEquals(501, pro.get("pro_id").asInt)
        assertEquals(6001, pro.get("pur_id").asInt)
        // The order screen closes itself once the order is created.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    @Test
    fun anEmptyPriceIsRefusedAndANewOneRepricesTheLine() {
        val screen = openFromProductPage()
        // The line's change button opens the price dialog under the tag "acting_change_price".
        skuRow(screen).findViewById<View>(R.id.avt_change).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val price = screen.supportFragmentManager.findFragmentByTag("acting_change_price") as DialogFragment
        // Confirms with the new price field still empty.
        price.requireView().findViewById<View>(R.id.btn_acting_change_price_confirm).performClick()
        assertEquals(app.getString(R.string.price_hint), Screens.toast())
        // price_changed staying null shows the refused price was not stored on the line.
        assertEquals(null, (screen.findViewById<RecyclerView>(R.id.rv_acting_sku).adapter as BaseQuickAdapter<*, *>)
            .data.map { (it as SkuAttribute).price_changed }.single())
        // Still 6 × 4.50 = 27.00, the line's own price.
        assertTrue(screen.findViewById<TextView>(R.id.tv_acting_all_price).text.endsWith("27.00"))

        price.requireView().findViewById<EditText>(R.id.et_change_price_new).setText("5")
        // The condition never holds, so this only lets 1.5 seconds of looper time pass before the
        // second tap.
        AppTest.idleUntil(1_500) { false } // the confirm button takes one tap a second
        price.requireView().findViewById<View>(R.id.btn_acting_change_price_confirm).performClick()
        // The dialog leaving the fragment manager shows the price was accepted.
        AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("acting_change_price") == null }
        // Six cans at the new price of 5 give 30.00.
        assertTrue(screen.findViewById<TextView>(R.id.tv_acting_all_price).text.endsWith("30.00"))
    }

    @Test
    fun theSkuOptionsTakeRoomInsideThePickersScrollView() {
        // Walks the same product page path as openFromProductPage but stops at the open SKU dialog
        // to measure it.
        AppTest.signIn()
        val intent = Intent(app, ProductDetailsActivity::class.java).putExtra("gid", 801).putExtra("sid", 8011).putExtra("type", 2)
        val product = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        assertTrue(AppTest.idleUntil { product.findViewById<TextView>(R.id.productDetailsTitle).text.toString() == "能量饮料" })
        product.findViewById<View>(R.id.productDetailsOrderNowBtn).performClick()
        fun picker() = product.supportFragmentManager.findFragmentByTag("productDetails")?.view
        fun option() = picker()?.let { Screens.views(it) }?.firstOrNull { it is TextView && it.text.toString() == "250ml" }
        assertTrue(AppTest.idleUntil { option() != null })
        // Lays out the whole picker so the heights below are real measurements and not zero.
        Screens.layOut(picker()!!)
        // The options' row is measured inside a scroll view (no height limit): it holds the option it shows.
        val option = option()!!
        val row = option.parent as View
        assertTrue(option.height > 0)
        // A row measured shorter than its option's bottom would clip the option; the message
        // prints both numbers when this fails.
        assertTrue("row ${row.height} high, option's bottom at ${option.bottom}", row.height >= option.bottom)
    }

    @Test
    fun aPriceOfOnlyACommaIsRefusedLikeAnEmptyOne() {
        val screen = openFromProductPage()
        skuRow(screen).findViewById<View>(R.id.avt_change).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val price = screen.supportFragmentManager.findFragmentByTag("acting_change_price") as DialogFragment
        // A lone comma is the case tested here: it has to be refused like an empty field.
        price.requireView().findViewById<EditText>(R.id.et_change_price_new).setText(",")
        price.requireView().findViewById<View>(R.id.btn_acting_change_price_confirm).performClick()
        assertEquals(app.getString(R.string.price_hint), Screens.toast())
        // The total stays at 6 × 4.50 = 27.00, so nothing was repriced.
        assertTrue(screen.findViewById<TextView>(R.id.tv_acting_all_price).text.endsWith("27.00"))
    }

    @Test
    fun aProductFromTheLibraryIsOrderedFromTheSalesmanPage() {
        AppTest.signIn()
        // A bare Activity only serves as the context DistributorListActivity.start() launches
        // from.
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        DistributorListActivity.start(opener)
        val dealers = Robolectric.buildActivity(DistributorListActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val list = dealers.findViewById<RecyclerView>(R.id.recyclerView)
        // Three dealers are served; the third is the one opened next.
        assertTrue(AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 })
        // 4000 pixels give room to lay out all three rows so position 2 has a view holder.
        Screens.layOut(list, 4000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val salesman = Robolectric.buildActivity(SalesmanActivity::class.java, shadowOf(dealers).nextStartedActivity).setup().get()
        salesman.findViewById<View>(R.id.btn_place_on_order).performClick()
        val screen = Robolectric.buildActivity(ActingOrderActivity::class.java, shadowOf(salesman).nextStartedActivity).setup().get()
        val skus = screen.findViewById<RecyclerView>(R.id.rv_acting_sku).adapter as BaseQuickAdapter<*, *>
        // Opened from the salesman page, the screen starts with no product at all.
        assertEquals(0, skus.data.size)

        screen.findViewById<View>(R.id.tv_acting_product_library).performClick()
        // The library is built from the Intent the order screen's library button started.
        val library = Robolectric.buildActivity(RedBullProductLibraryActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val goods = library.findViewById<RecyclerView>(R.id.rv_product_library_list)
        assertTrue(AppTest.idleUntil { (goods.adapter as ProductLibraryAdapter).data.size == 2 })
        Screens.layOut(goods)
        // Tapping the second good's confirm area opens its SKU dialog under the same
        // "productDetails" tag the product page uses.
        goods.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mConfirmLayout).performClick()
        // A safe cast, since the fragment may not exist yet on the first passes of the wait.
        fun option() = (library.supportFragmentManager.findFragmentByTag("productDetails") as? ProductSkuDialog)?.view
            ?.let { Screens.views(it) }?.firstOrNull { it is TextView && it.text.toString() == "355ml" }
        assertTrue(AppTest.idleUntil { option() != null })
        // Picks 355ml instead of the preselected option.
        option()!!.performClick()
        (library.supportFragmentManager.findFragmentByTag("productDetails") as ProductSkuDialog)
            .requireView().findViewById<View>(R.id.skuOrderConfirm).performClick()
        // The library closes itself once a SKU is confirmed.
        assertTrue(AppTest.idleUntil { library.isFinishing })

        // The chosen SKU reaches the order screen after the library closes, so the line count is
        // awaited.
        assertTrue(AppTest.idleUntil { skus.data.size == 1 })
        assertTrue(Screens.texts(skuRow(screen)).contains("355ml"))
        val before = StubServer.shared().posted("store/order/create").size
        screen.findViewById<View>(R.id.btn_acting_submit).performClick()
        screen.supportFragmentManager.executePendingTransactions()
        val ok = screen.supportFragmentManager.findFragmentByTag("acting_ok_order") as DialogFragment
        ok.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/order/create").size > before })
        val sku = StubServer.shared().posted("store/order/create").last().getAsJsonArray("sku_arr").single().asJsonObject
        // S102 is the sku_no of the 355ml option, the one picked in the library.
        assertEquals("S102", sku.get("sku_no").asString)
    }
}
