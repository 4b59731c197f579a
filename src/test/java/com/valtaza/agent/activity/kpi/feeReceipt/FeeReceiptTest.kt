package com.valtaza.agent.activity.kpi.feeReceipt

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import app.kpi.feereceipt.FeeReceiptPresenter
import app.kpi.feereceipt.ProListPresenter
import com.airbnb.mvrx.withState
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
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
import testing.screenModel
import java.io.File

/** Fee receipts (the visit manager opens the promotions list): a promotion leads to its shops, which list the served shops near the fix; a visit step opens its receipt. */
@RunWith(RobolectricTestRunner::class)
class FeeReceiptTest {

    @Test
    fun aServedPromotionOpensItsShopList() {
        AppTest.signIn()
        val sales = Robolectric.buildActivity(FeeReceiptSaleListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FeeReceiptSaleListActivity::class.java)).setup().get()
        Screens.waitFor(sales, "夏季陈列活动")
        // The list is lazy: the second promotion is served but below the test screen's fold.
        val model = sales.screenModel(ProListPresenter::class.java)
        assertEquals(listOf(41, 42), withState(model) { it.list.map { p -> p.pro_id } })

        assertTrue(Screens.click(sales, "夏季陈列活动"))
        val toShops = shadowOf(sales).nextStartedActivity
        assertEquals(FeeReceiptStoreListActivity::class.java.name, toShops.component?.className)
        assertEquals(41, toShops.getIntExtra("_pro_id", 0))
    }

    @Test
    fun aPromotionsShopListShowsTheServedShopsNearTheFix() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road")) // a fresh fix, as the location SDK leaves it
        // as a promotion of the list opens it
        val intent = Intent(app, FeeReceiptStoreListActivity::class.java).putExtra("_pro_id", 41)
        val shops = Robolectric.buildActivity(FeeReceiptStoreListActivity::class.java, intent).setup().get()
        val shown = Screens.waitFor(shops, "好邻居便利店(ID:5011)")
        assertTrue(shown.toString(), shown.contains("便民超市(张江店)(ID:5002)"))
        val sent = StubServer.shared().posted("store/offlinesign/getProShopList").last()
        assertEquals(41, sent["pro_id"].asInt)
        assertEquals("31.23", sent["lat"].asString)
    }

    @Test
    fun aVisitsFeeReceiptShowsTheServedShop() {
        AppTest.signIn()
        // the extras a visit's record gives its fee receipt step: complete, so read-only
        val intent = Intent(RuntimeEnvironment.getApplication(), FeeReceiptActivity::class.java)
            .putExtra("step_visit_id", 5101).putExtra("_key_sid", 5002).putExtra("_form_type", 6).putExtra("_key_complete", true)
        val receipt = Robolectric.buildActivity(FeeReceiptActivity::class.java, intent).setup().get()
        Screens.waitFor(receipt, "便民超市(张江店)(ID:5002)")
        // the name and the address are collected apart, so the address may show a frame later
        val shown = Screens.waitFor(receipt, "上海市浦东新区科苑路100号")
        assertTrue(shown.toString(), shown.contains("便民超市(张江店)(ID:5002)"))
        val model = receipt.screenModel(FeeReceiptPresenter::class.java)
        assertEquals(listOf(41, 42), withState(model) { it.proList.map { p -> p.pro_id } })
        assertEquals(5101, StubServer.shared().posted("store/offlinesign/getShopProList").last()["visit_id"].asInt)
    }

    /** An open (not complete) receipt of the visit, as its step opens it. */
    private fun openEditable(): FeeReceiptActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FeeReceiptActivity::class.java)
            .putExtra("step_visit_id", 5101).putExtra("_key_sid", 5002).putExtra("_form_type", 6).putExtra("_key_complete", false)
        val receipt = Robolectric.buildActivity(FeeReceiptActivity::class.java, intent).setup().get()
        Screens.waitFor(receipt, "便民超市(张江店)(ID:5002)")
        return receipt
    }

    @Test
    fun anOpenReceiptSendsItsAwardedCountsAndCloses() {
        AppTest.signIn()
        val receipt = openEditable()
        assertTrue(AppTest.idleUntil { Screens.click(receipt, "拍照") }) // the submit bar, under the label its id names
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/visit/updateDoc").isNotEmpty() })
        assertEquals(5101, StubServer.shared().posted("sfa/visit/updateDoc").last()["visit_id"].asInt)
        assertTrue(AppTest.idleUntil { receipt.isFinishing })
    }

    @Test
    fun aContractsSignaturePhotoIsUploaded() {
        AppTest.signIn()
        val receipt = openEditable()
        val model = receipt.screenModel(FeeReceiptPresenter::class.java)
        AppTest.idleUntil { withState(model) { it.proList.isNotEmpty() } }
        val photo = File.createTempFile("sign", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoPathLambda(model, 0).invoke(photo.path) // what the camera hands the first contract's add tile
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/visit/uploadDocImg").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/visit/uploadDocImg").last()
        assertEquals("5101", sent["visit_id"].asString)
        assertEquals("41", sent["pro_id"].asString)
    }
}
