/*
 * Tests the screens a visit's steps open: the order list and its details, a supervision step's
 * photos, a dealer visit's stock, sign-in and sign-out, and a shop visit's sign-out. next() builds
 * whatever activity the given screen started last. dealerStep() opens MileMexStepActivity for a
 * dealer visit and looks in its view model's step list for the step that targets the wanted
 * screen. It clicks that step's text and returns the screen it opens. The sign-in and sign-out
 * tests pass fix() straight to onLocationChanged, press submit, and then check the body the stub
 * server received.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.MileMexInventoryActivity
import com.valtaza.agent.activity.kpi.mileMex.MileMexStepActivity
import com.valtaza.agent.activity.kpi.visit.model.SignOutPar
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitSignExitViewModel
import com.valtaza.network.ResponWrap
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.order.ui.VisitShopFragment
import com.valtaza.stubserver.StubServer
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens
import testing.screenModel
import com.airbnb.mvrx.withState
import app.visit2.VisitStockViewModel
import app.visit2.MileMexStepViewModel
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation

/** Steps and records of a visit: its orders, a dealer visit's stock, sign-in and sign-out, a supervision step's photos. */
@RunWith(RobolectricTestRunner::class)
class VisitStepScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test starts signed in as the default user before its screens are built.
     */
    @Before
    fun setUp() = AppTest.signIn()

    private fun next(from: Activity): Activity {
        // Reading nextStartedActivity removes the intent, so each started screen can be followed
        // only once.
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    @Test
    fun aVisitsOrderStepListsTheShopsOrdersAndOpensOnesDetails() {
        // the extras VisitDataFragment gives the order step of a recorded visit
        val intent = Intent(app, VisitOrderActivity::class.java).putExtras(bundleOf("step_visit_id" to 601, "step_visit_office_id" to 0,
            "_key_visit_record" to true, "_key_sid" to 88, "place_order_type" to 0, "order_party_name" to "Maple Grocery",
            "tab_index" to 0, "go_type" to 1))
        val orders = Robolectric.buildActivity(VisitOrderActivity::class.java, intent).setup().get()
        // tab is assigned inside the wait below; reading it before the wait has succeeded would
        // throw UninitializedPropertyAccessException.
        lateinit var tab: VisitShopFragment
        AppTest.idleUntil {
            // The order fragments sit in child fragment managers of the activity's fragments. Only
            // a resumed VisitShopFragment is taken, so instances that are not resumed are skipped.
            orders.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<VisitShopFragment>().firstOrNull { it.isResumed }?.also { tab = it } != null
        }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.all_order_RV)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Two orders arrive from the stub, newest out_trade_no first.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("TO202612150007", "TO202612140003"), adapter.data.map { (it as OrderForm).out_trade_no })
        assertEquals(88, StubServer.shared().posted("sfa/order/getList").last()["shop_id"].asInt)

        // The child listener is given a bare View carrying btn_order_item_view's id, which stands
        // for a tap on that row's button at position 0.
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, View(app).apply { id = R.id.btn_order_item_view }, 0)
        // The details screen is started from the fragment's host activity, so its intent is read
        // from there.
        val details = next(tab.requireActivity())
        assertTrue(details is VisitOrderDetailsActivity)
        // This waits until the first order's number is shown, which means the details have been
        // bound.
        Screens.waitFor(details, "订货单号：TO202612150007")
        // an order waiting at status 1: the agent may refuse or accept it
        assertTrue(Screens.waitFor(details, "接受").toString(), "拒绝" in Screens.texts(details))
        // 5101 is the first order's id in the stub's data, sent as oid.
        assertEquals(5101, StubServer.shared().posted("sfa/order/getDetail").last()["oid"].asInt)
    }

    @Test
    fun aSupervisionStepsPhotosShowByDisplayType() {
        // as an appeal's store-situation line opens it (VisitReviewDetailsActivity)
        val intent = Intent(app, CheckEvvoNorActivity::class.java).putExtras(bundleOf("audit_id" to 34, "_key_sid" to 12))
        val photos = Robolectric.buildActivity(CheckEvvoNorActivity::class.java, intent).setup().get()
        // waitFor returns every text on screen once the freezer photo label appears, and the other
        // two labels are checked against that snapshot.
        val shown = Screens.waitFor(photos, "冰柜排面拍照")
        assertTrue(shown.toString(), shown.containsAll(listOf("查看照片", "货架排面拍照")))
        val sent = StubServer.shared().posted("sfa/audit/getItem").last()
        // Both values come back from the intent extras: audit_id 34, and _key_sid 12 sent as
        // shop_id.
        assertEquals(listOf(34, 12), listOf(sent["audit_id"].asInt, sent["shop_id"].asInt))
    }

    @Test
    fun aDealerVisitsStockStepShowsTheStockAndSubmitsIt() {
        // the step list as the dealer page's visit start opens it
        val stepsIntent = Intent(app, MileMexStepActivity::class.java).putExtras(bundleOf("_key_sid" to 301, "step_visit_id" to 5601,
            "_lat" to "31.2", "_lng" to "121.4", "visit_start_time" to "2026-12-15 09:00"))
        val steps = Robolectric.buildActivity(MileMexStepActivity::class.java, stepsIntent).setup().get()
        // Screens.click returns whether it found and clicked the text, so the wait retries until
        // the step list shows the stock step.
        AppTest.idleUntil { Screens.click(steps, "库存信息") }
        val stock = next(steps)
        assertTrue(stock is MileMexInventoryActivity)
        AppTest.idleUntil { StubServer.shared().posted("sfa/Deliveryvisit/getStock").isNotEmpty() }
        // visit_id in the stock request is the step_visit_id extra, 5601.
        assertEquals(5601, StubServer.shared().posted("sfa/Deliveryvisit/getStock").last()["visit_id"].asInt)
        val model = (stock as MileMexInventoryActivity).screenModel(VisitStockViewModel::class.java)
        // The wait needs both the two stock rows and edit mode before it submits, so the submit
        // below acts on loaded, editable data.
        AppTest.idleUntil { withState(model) { it.stockList.size == 2 && it.edit } }
        assertEquals(listOf("ND1", "ND2"), withState(model) { it.stockList.map { s -> s.spu } })
        // The submit text is clicked through the same retry as the step, in case the button is not
        // on screen yet.
        AppTest.idleUntil { Screens.click(stock, "提交") }
        AppTest.idleUntil { StubServer.shared().posted("sfa/Deliveryvisit/competitiveProducts").isNotEmpty() }
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/competitiveProducts").last()
        // b_uid is the dealer's _key_sid, 301, and visit_id is 5601.
        assertEquals(listOf(301, 5601), listOf(sent["b_uid"].asInt, sent["visit_id"].asInt))
        val red = sent["stock"].asJsonArray.map { it.asJsonObject }.first { it["spu"].asString == "ND1" }
        // Nothing is edited, so SKU ND1-1 under SPU ND1 goes back with the count the stub
        // returned, 12.
        assertEquals(12, red["list"].asJsonArray.first { it.asJsonObject["sku"].asString == "ND1-1" }.asJsonObject["num"].asInt)
        // idleUntil's result is not asserted here, so the assertTrue on the next line is what
        // fails the test if the screen never finishes.
        AppTest.idleUntil { stock.isFinishing }
        assertTrue(stock.isFinishing)
    }

    /** The step list of dealer [dealer]'s running visit, as the dealer page's visit start opens it; taps the step that opens [screen]. */
    private fun dealerStep(dealer: Int, visit: Int, screen: Class<out Activity>): Activity {
        // The extras match those in the stock test; only the dealer and visit ids change, so each
        // test can get its own stub answer.
        val stepsIntent = Intent(app, MileMexStepActivity::class.java).putExtras(bundleOf("_key_sid" to dealer, "step_visit_id" to visit,
            "_lat" to "31.2", "_lng" to "121.4", "visit_start_time" to "2026-12-15 09:00"))
        val steps = Robolectric.buildActivity(MileMexStepActivity::class.java, stepsIntent).setup().get()
        // screenModel reads the step screen's view model, whose state holds the steps with their
        // target component and intent.
        val model = steps.screenModel(MileMexStepViewModel::class.java)
        var title: String? = null
        AppTest.idleUntil {
            // A step counts only when its component class is the wanted screen and it carries an
            // intent; its text is then used as the label to click.
            title = withState(model) { it.listStep.firstOrNull { s -> s.componentName.className == screen.name && s.intent != null }?.text }
            title != null
        }
        // title is non-null here only if the wait above ended by finding a matching step.
        AppTest.idleUntil { Screens.click(steps, title!!) }
        return next(steps)
    }

    /** A fix as the location SDK reports it. */
    private fun fix(): TencentLocation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
        when (m.name) { "getLatitude" -> 31.23; "getLongitude" -> 121.47; "getAddress" -> "7 Harbour Road"; "getAccuracy" -> 20f; "isMockGps" -> 0; else -> null }
    } as TencentLocation

    @Test
    fun aDealerVisitsSignInSendsThePhotoAndTheFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        // The callback is cleared first, so the wait at 314 only succeeds on a callback set by
        // this screen's camera click.
        PhotoResultHolder.photoResultCallback = null
        // Dealer 302 with visit 5602 is a visit that has not been signed in yet, so its step list
        // offers the sign-in step.
        val signIn = dealerStep(302, 5602, VisitSignInActivity::class.java) as VisitSignInActivity // a visit not signed in yet
        // The fake fix is passed straight to onLocationChanged with ERROR_OK, so the screen takes
        // it as a valid location.
        signIn.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        assertEquals("7 Harbour Road", signIn.findViewById<TextView>(R.id.currentLocationInformationTv).text.toString())
        signIn.findViewById<View>(R.id.cameraCardView).performClick()
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null })
        val photo = File.createTempFile("sign", ".jpg") // a real picture: the screen compresses it
        // A 40 by 30 bitmap is written as a JPEG at quality 90, giving the screen a real image
        // file it can decode and compress.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The callback is invoked with the file's Uri, just as a finished camera shot would return
        // it.
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        // A non-null tag on the result image is what this test takes as proof that the photo was
        // accepted.
        assertTrue(AppTest.idleUntil { signIn.findViewById<ImageView>(R.id.cameraTakeResult).tag != null })
        signIn.findViewById<View>(R.id.submitBtn).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Deliveryvisit/signInDelivery").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/signInDelivery").last()
        // All three fields are read as strings: the dealer id, then lat and lng from fix().
        assertEquals(listOf("302", "31.23", "121.47"), listOf("b_uid", "lat", "lng").map { sent[it].asString })
        assertTrue(sent["img"].asString.contains("/upload/")) // the photo went as a file
        AppTest.idleUntil { signIn.isFinishing }
        assertTrue(signIn.isFinishing)
    }

    @Test
    fun aDealerVisitsSignOutSendsTheFixAndTheNote() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Dealer 303 with visit 5603 has every earlier step done, so its step list offers the
        // sign-out step.
        val signOut = dealerStep(303, 5603, VisitSignExitActivity::class.java) as VisitSignExitActivity // every earlier step done
        signOut.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        assertEquals("7 Harbour Road", signOut.findViewById<TextView>(R.id.currentLocationInformationTv).text.toString())
        signOut.findViewById<EditText>(R.id.notesEditText).setText("Stock counted")
        signOut.findViewById<View>(R.id.submitBtn).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Deliveryvisit/signOut").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/signOut").last()
        assertEquals(listOf(5603, 303), listOf(sent["visit_id"].asInt, sent["b_uid"].asInt))
        // The address is the one fix() returns, and the note is the text typed at 334.
        assertEquals(listOf("31.23", "7 Harbour Road", "Stock counted"), listOf(sent["lat"].asString, sent["address"].asString, sent["note"].asString))
    }

    @Test
    fun aVisitsSignOutReachesTheServer() {
        // a shop visit's sign-out, through the screen's view model (the screen's own sign-out is the dealer visit's above)
        val model = VisitSignExitViewModel()
        // The observer stores each response in answer; the wait at 349 ends on the first one.
        var answer: ResponWrap<Any?>? = null
        model.responseLiveData.observeForever { answer = it }
        // The fields are positional; the check at 352 shows the first three are sent as visit_id,
        // shop_id and note.
        model.requestSignOut(SignOutPar("601", "88", "Shelves restocked", "31.23", "121.47", "88 Test Road"))
        AppTest.idleUntil { answer != null }
        // A code of "1" is the stub's success answer for this request.
        assertEquals("1", answer!!.code)
        val sent = StubServer.shared().posted("sfa/visit/signOut").last()
        assertEquals(listOf("601", "88", "Shelves restocked"), listOf(sent["visit_id"].asString, sent["shop_id"].asString, sent["note"].asString))
    }
}
