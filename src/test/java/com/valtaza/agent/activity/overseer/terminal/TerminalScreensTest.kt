/*
 * Drives the supervisor's store and distributor check screens under Robolectric. Each test signs
 * in, opens one activity with the intent its caller would build, waits until the served data
 * shows, then acts on the UI and checks what StubServer recorded as posted and which activity was
 * started next. step() builds the bundle most tests open with; a test that needs another served
 * case overrides one extra, such as audit_id or page_type. Loads and posts finish off the main
 * thread, so every wait goes through AppTest.idleUntil. StubServer.shared() keeps its posts across
 * tests, so assertions read the last post or filter by audit id, and the static LiveDataBus and
 * PhotoResultHolder are reset before the tests that read them.
 */
package com.valtaza.agent.activity.overseer.terminal

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.core.os.bundleOf
import app.overseer.PageType
import app.overseer.StoreSituationViewModel
import app.overseer.TerminalVerificationContentViewModel
import app.util.LiveDataBusHelper
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.dialogs.VisitWarningDialog
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.agent.api.data.OverseerShopQREvent
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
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
import testing.screenModel
import java.io.File

/** The supervisor's check of a store or distributor, step by step (activity/overseer/terminal): what each step shows and what it sends. */
@RunWith(RobolectricTestRunner::class)
class TerminalScreensTest {

    /**
     * A getter, so each use fetches the current test's application; it serves as the context for
     * built intents and as the shadowed object whose started activities are inspected.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theStepsOfADistributorCheckOpenInOrder() {
        AppTest.signIn()
        // as the distributor's page opens it when the server allows the check (code "1")
        val intent = Intent(app, TerminalStepActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 88, "page_type" to PageType.Route.value))
        // setup() runs the activity through create, start and resume, so the step list's request
        // is already under way when this returns.
        val screen = Robolectric.buildActivity(TerminalStepActivity::class.java, intent).setup().get()
        // The list fills asynchronously, so the test waits for its last route step before reading
        // the labels.
        AppTest.idleUntil { "通路离店签退" in Screens.texts(screen) }
        // The filter keeps every label starting with the route prefix, and drop(1) discards the
        // first match. For example, title, check-in, situation, check-out and missed visit become
        // the four steps, in their shown order.
        assertEquals(listOf("通路进店签到", "通路店况检测", "通路离店签退", "通路失访"),
            Screens.texts(screen).filter { it.startsWith("通路") }.drop(1)) // after the title

        // a required step after the first waits for the check-in to be committed
        Screens.click(screen, "通路店况检测")
        // The refusal shows only as a toast, so the test waits for any toast to appear.
        AppTest.idleUntil { Screens.toast() != null }
        assertEquals(StringUtils.getString(R.string.back_commit_required), Screens.toast())
        // nextStartedActivity removes what it returns from Robolectric's queue; null here means
        // the refused step launched nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)

        assertTrue(Screens.click(screen, "通路进店签到"))
        // peekNextStartedActivity leaves the entry queued, so the next line can still take it.
        AppTest.idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the step list answers off the main thread
        val next = shadowOf(app).nextStartedActivity
        assertEquals(OverseerCheckIActivity::class.java.name, next.component?.className)
        // The sid passes through unchanged: 88 went in and 88 comes out. A missing extra would
        // read as the default 0 and fail.
        assertEquals(88, next.getIntExtra("_key_sid", 0))
        // The default false makes this check fail if the flag is absent, not only if it is false.
        assertEquals(true, next.getBooleanExtra("_key_visit_record", false))
    }

    @Test
    fun aCheckUnderWayIsCancelledOnceConfirmed() {
        AppTest.signIn()
        // store 13: a check under way, not cancelled
        val screen = Robolectric.buildActivity(TerminalStepActivity::class.java, Intent(app, TerminalStepActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 13, "page_type" to PageType.Terminal.value))).setup().get()
        // The label comes from resources, not a literal, so a changed translation does not break
        // the search.
        val cancel = screen.getString(R.string.cancel_verification)
        // The lambda both waits for the list and clicks, so it retries until the cancel view
        // exists. assertTrue fails if the click never succeeded in time.
        assertTrue(AppTest.idleUntil { "离店签退" in Screens.texts(screen) && Screens.click(screen, cancel) })
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is VisitWarningDialog } }
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<VisitWarningDialog>().single()
        // The confirm view is clicked inside the dialog fragment's own view, as a tap would do.
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/cancel").isNotEmpty() })
        // The intent carries only sid 13 and the page type, so audit id 35 can only have come from
        // the served data for that store.
        assertEquals(35, StubServer.shared().posted("sfa/audit/cancel").last().get("audit_id").asInt)
        // A confirmed cancel also closes the step list.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    /** The bundle the step list hands each step of a store's check. */
    private fun step(cls: Class<*>) = Intent(app, cls).putExtras(bundleOf("_key_sid" to 12, "audit_id" to 34,
        "_lat" to "31.2304", "_lng" to "121.4737", "page_type" to PageType.Terminal.value))

    @Test
    fun theFieldCheckShowsTheStoresActivitiesAndItsFirstSupplier() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalVerificationContentActivity::class.java,
            step(TerminalVerificationContentActivity::class.java)).setup().get()
        // waitFor returns the screen's texts once the label appears, so the next check reads the
        // same snapshot.
        val texts = Screens.waitFor(screen, "战马陈列活动")
        // Passing texts.toString() as the message prints everything shown if an activity or the
        // supplier is missing.
        assertTrue(texts.toString(), texts.containsAll(listOf("红牛开盖有奖", "上海一级配送商")))
        // The bundle's _key_sid 12 is sent as shop_id when suppliers are asked for.
        assertEquals(12, StubServer.shared().posted("sfa/audit/getSuppliers").last().get("shop_id").asInt)
    }

    @Test
    fun theFieldCheckIsSent() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalVerificationContentActivity::class.java,
            step(TerminalVerificationContentActivity::class.java)).setup().get()
        Screens.waitFor(screen, "战马陈列活动")
        // The submit button may not exist until the content loads, so the click is retried inside
        // idleUntil.
        assertTrue(AppTest.idleUntil { Screens.click(screen, "提交") })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/updateList").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/audit/updateList").last()
        // Both ids come straight from step(): audit 34 and shop 12.
        assertEquals(listOf(34, 12), listOf(sent.get("audit_id").asInt, sent.get("shop_id").asInt))
    }

    @Test
    fun aFieldCheckAnsweredNoWithoutDescriptionIsNotSent() {
        AppTest.signIn()
        // audit 36: "knows the display standard" answered no, with no description
        val screen = Robolectric.buildActivity(TerminalVerificationContentActivity::class.java,
            step(TerminalVerificationContentActivity::class.java).putExtra("audit_id", 36)).setup().get()
        Screens.waitFor(screen, "红牛开盖有奖")
        assertTrue(AppTest.idleUntil { Screens.click(screen, "提交") })
        // Waits for the exact validation message; it is then asserted so a different toast fails
        // clearly.
        AppTest.idleUntil { Screens.toast() == "请输入是否知晓陈列标准问题描述" }
        assertEquals("请输入是否知晓陈列标准问题描述", Screens.toast())
        // The condition never holds, so this only idles for the given span, giving a wrongly sent
        // post time to arrive.
        AppTest.idleUntil(500) { false }
        // The check filters by audit 36 because other tests post updateList for audit 34 to the
        // same shared server.
        assertTrue(StubServer.shared().posted("sfa/audit/updateList").none { it.get("audit_id").asInt == 36 })
    }

    @Test
    fun aShopCodeScannedInTheFieldCheckReachesIt() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        LiveDataBus.clearAllEven() // the bus keeps its last values; the screen observes a fresh one
        val screen = Robolectric.buildActivity(TerminalVerificationContentActivity::class.java,
            step(TerminalVerificationContentActivity::class.java)).setup().get()
        Screens.waitFor(screen, "战马陈列活动")
        val model = screen.screenModel(TerminalVerificationContentViewModel::class.java)
        // lastEdit starts false, so the true read later can only come from the scan.
        assertEquals(false, withState(model) { it.lastEdit })

        ScanCodeLauncher(screen)(null) // the one-shop-several-codes reason box's 扫码
        // The scan screen is built from the intent the launcher queued on the field check screen.
        val scan = Robolectric.buildActivity(EnvelopeScanActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // handleScanText feeds the text to the scanner as if the camera had decoded it.
        EnvelopeScanActivity.handleScanText(scan, "https://shop.example/s?c=1203")
        assertTrue(AppTest.idleUntil { scan.isFinishing })
        // The scanned text is posted unchanged as qr.
        assertEquals("https://shop.example/s?c=1203", StubServer.shared().posted("sfa/audit/shopQR").last()["qr"].asString)
        assertTrue(AppTest.idleUntil { withState(model) { it.lastEdit } }) // onRiskShopCodeEvent took it
        // Reads the value the bus keeps under the event class's name. It is compared with a data
        // class instance, so all fields must match.
        val posted = LiveDataBusHelper.getValueByKey(OverseerShopQREvent::class.java.name, OverseerShopQREvent::class.java)
        assertEquals(OverseerShopQREvent("risk_shop_code", 1203), posted)
    }

    @Test
    fun theAssetCheckIsSent() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalTakePhotoAssetActivity::class.java,
            step(TerminalTakePhotoAssetActivity::class.java)).setup().get()
        // Waits for an asset code to show, which means the asset list has been served.
        Screens.waitFor(screen, "ZC-2026-0082")
        assertTrue(AppTest.idleUntil { Screens.click(screen, "确认核查") })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/updateAssets").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/audit/updateAssets").last()
        assertEquals(listOf(34, 12), listOf(sent.get("audit_id").asInt, sent.get("shop_id").asInt))
        // The assets array holds ids 81 and 82 in this order; the order is part of the check.
        assertEquals(listOf(81, 82), sent.getAsJsonArray("assets").map { it.asJsonObject.get("asset_id").asInt })
        // Sending the asset check closes the screen.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    @Test
    fun theAssetCheckListsTheStoresAssets() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalTakePhotoAssetActivity::class.java,
            step(TerminalTakePhotoAssetActivity::class.java)).setup().get()
        // waitFor returns the texts once the second asset code shows; both asset codes must then
        // be present.
        assertTrue(Screens.waitFor(screen, "ZC-2026-0082").contains("ZC-2026-0081"))
        // The assets are asked for by the bundle's audit 34.
        assertEquals(34, StubServer.shared().posted("sfa/audit/getAssets").last().get("audit_id").asInt)
    }
    @Test
    fun theStoreSituationListsTheItemsToPhotograph() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalStoreSituationActivity::class.java,
            step(TerminalStoreSituationActivity::class.java)).setup().get()
        val texts = Screens.waitFor(screen, "端架陈列")
        assertTrue(texts.toString(), "货架陈列" in texts && "门头" !in texts) // the shop-front image is no item
        val model = screen.screenModel(StoreSituationViewModel::class.java)
        // The count is read from the view model state, not the views, so rows that are off screen
        // or recycled cannot hide a duplicate.
        assertEquals(1, withState(model) { s -> s.visitSituations.count { it.title == "端架陈列" } }) // the end display once
    }

    @Test
    fun aStoreSituationPhotoIsSentForItsItem() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The callback is static, so it is cleared first; the wait below then sees only this
        // screen's photo request.
        PhotoResultHolder.photoResultCallback = null
        val screen = Robolectric.buildActivity(TerminalStoreSituationActivity::class.java,
            step(TerminalStoreSituationActivity::class.java)).setup().get()
        Screens.waitFor(screen, "货架陈列")
        val model = screen.screenModel(StoreSituationViewModel::class.java)
        val shelf = withState(model) { s -> s.visitSituations.first { it.title == "货架陈列" } }
        // Invoking the action directly does what a tap on the shelf item's add-photo tile does.
        ShowVisitFileAction(model, screen, shelf).invoke() // the shelf's add-photo tile
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null })
        val photo = File.createTempFile("shelf", ".jpg") // a real picture: the screen compresses it
        // Writes a real 40 by 30 JPEG, since the screen compresses the file it is given.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Calls the registered callback as a finished capture would, with the file's uri.
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/uploadImgAI").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/audit/uploadImgAI").last()
        // All three fields are read as strings. Item 1 belongs to the shelf entry picked above,
        // and the other two come from step().
        assertEquals(listOf("34", "12", "1"), listOf("audit_id", "shop_id", "item").map { sent.get(it).asString })
        assertTrue(sent.get("img").asString.contains("/upload/")) // the photo went as a file
    }

    @Test
    fun anOpenStoreSituationsItemNumbersAreSent() {
        AppTest.signIn()
        // audit 37 is still open at the store (edit_status 1), so its submit shows
        val screen = Robolectric.buildActivity(TerminalStoreSituationActivity::class.java,
            step(TerminalStoreSituationActivity::class.java).putExtra("audit_id", 37)).setup().get()
        Screens.waitFor(screen, "货架陈列")
        // The commit label comes from resources, and the click retries until the button shows.
        assertTrue(AppTest.idleUntil { Screens.click(screen, StringUtils.getString(R.string.str_commit)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/updateItemNum").any { it.get("audit_id").asInt == 37 } })
        // The post is filtered by audit 37 because posts for other audits land on the same
        // endpoint.
        val sent = StubServer.shared().posted("sfa/audit/updateItemNum").last { it.get("audit_id").asInt == 37 }
        // The shop id still comes from step()'s sid 12.
        assertEquals(12, sent.get("shop_id").asInt)
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    @Test
    fun aDistributorsSituationStepLoadsItsPhotosToTake() {
        AppTest.signIn()
        // the route page's step list opens this step with the same bundle
        val intent = step(OverseerStoreSituationActivity::class.java).putExtra("page_type", PageType.Route.value)
        val screen = Robolectric.buildActivity(OverseerStoreSituationActivity::class.java, intent).setup().get()
        val texts = Screens.waitFor(screen, screen.getString(R.string.confirm_finish)) // editable: the server allows it
        assertTrue(texts.toString(), "通路店情拍照" in texts)
        // The distributor variant asks the delivery supervision endpoint, not the audit one, still
        // with audit 34.
        assertEquals(34, StubServer.shared().posted("sfa/delivery_supervision/getItem").last().get("audit_id").asInt)
    }

    @Test
    fun aDistributorsSituationIsSent() {
        AppTest.signIn()
        val intent = step(OverseerStoreSituationActivity::class.java).putExtra("page_type", PageType.Route.value)
        val screen = Robolectric.buildActivity(OverseerStoreSituationActivity::class.java, intent).setup().get()
        Screens.waitFor(screen, screen.getString(R.string.confirm_finish))
        assertTrue(AppTest.idleUntil { Screens.click(screen, screen.getString(R.string.confirm_finish)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/delivery_supervision/updateItemNum").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/delivery_supervision/updateItemNum").last()
        // The distributor update sends the sid 12 as b_uid, together with audit 34.
        assertEquals(listOf(12, 34), listOf(sent.get("b_uid").asInt, sent.get("audit_id").asInt))
    }
}
