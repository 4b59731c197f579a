/*
 * Runs the supervisor's store steps under Robolectric, served by StubServer. openRecord opens a
 * step the way a visit record does, read-only, with audit 34 for store 12. openStep reaches a step
 * through the live step list instead. Rather than drive the camera and the location SDK, the tests
 * answer the screen's models directly: a photo through PhotoResultHolder's callback, a position
 * through onLocationChanged with a proxy TencentLocation. Submit is then clicked once the model's
 * state allows it. Each new step is checked on the single sfa/audit body it posts.
 */
package com.valtaza.agent.activity.overseer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.os.bundleOf
import app.overseer.PageType
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.valtaza.agent.TakePhotoActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import overseer.LostVisitViewModel
import overseer.OverseerCheckViewModel
import overseer.OverseerLocationViewModel
import com.valtaza.agent.activity.overseer.terminal.TerminalStepActivity
import testing.AppTest
import testing.Screens
import testing.screenModel
import java.io.File
import java.lang.reflect.Proxy

/** The supervisor's steps at a store (activity/overseer): check-in and check-out, new and recorded, a visit that could not be made, the inspection report. */
@RunWith(RobolectricTestRunner::class)
class OverseerScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** As a visit record opens a step: read-only, the step's record comes from the server. */
    private fun <A : Activity> openRecord(cls: Class<A>): A = Robolectric.buildActivity(cls, Intent(app, cls).putExtras(
        bundleOf("audit_id" to 34, "_key_visit_record" to true, "page_type" to PageType.Terminal.value, "_key_sid" to 12)
    )).setup().get()

    /** A fix as the location SDK hands it to its listener. */
    private fun fix(lat: Double, lng: Double, address: String) = Proxy.newProxyInstance(
        TencentLocation::class.java.classLoader, arrayOf(TencentLocation::class.java)
    ) { _, m, _ ->
        when (m.name) {
            "getLatitude" -> lat
            "getLongitude" -> lng
            "getAddress" -> address
            else -> when (m.returnType) {
                // Other methods get a zero or false matching their primitive return type, because
                // a null returned for a primitive makes the proxy throw NullPointerException.
                // Object returns get null.
                java.lang.Double.TYPE -> 0.0; java.lang.Float.TYPE -> 0f; Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L; java.lang.Boolean.TYPE -> false; else -> null
            }
        }
    } as TencentLocation

    @Test
    fun aRecordedCheckInAndCheckOutShowWhatTheServerKept() {
        AppTest.signIn()
        val checkIn = openRecord(OverseerCheckIActivity::class.java)
        // Waits on one served text before checking the rest, since the record arrives after
        // setup().
        AppTest.idleUntil { "上海市黄浦区南京东路100号" in Screens.texts(checkIn) }
        assertTrue(Screens.texts(checkIn).containsAll(listOf("检核-终端进店签到", "上海市黄浦区南京东路98号")))
        // No submit button is shown on a record.
        assertTrue("提交" !in Screens.texts(checkIn))

        val checkOut = openRecord(OverseerCheckOActivity::class.java)
        AppTest.idleUntil { "店内陈列已整改" in Screens.texts(checkOut) }
        assertTrue(Screens.texts(checkOut).containsAll(listOf("检核-终端离店签退", "上海市黄浦区南京东路102号")))
    }

    /** Opens the step titled [title] from the step list of store [sid], as a tap on it does. */
    private fun openStep(sid: Int, title: String): Activity {
        val list = Robolectric.buildActivity(TerminalStepActivity::class.java, Intent(app, TerminalStepActivity::class.java)
            .putExtras(bundleOf("_key_sid" to sid, "page_type" to PageType.Terminal.value))).setup().get()
        // Screens.click is polled until the row exists and has been clicked.
        assertTrue(title, AppTest.idleUntil { Screens.click(list, title) })
        AppTest.idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the step list answers off the main thread
        val step = shadowOf(app).nextStartedActivity
        // The class is read from the started intent, so whichever activity the list chose is built
        // with that exact intent.
        return Robolectric.buildActivity(Class.forName(step.component!!.className).asSubclass(Activity::class.java), step).setup().get()
    }

    @Test
    fun aNewCheckInIsSentWithItsPhotoAndPlace() {
        AppTest.signIn()
        // Granted up front, so the screen's permission checks pass without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // Cleared so the wait below sees the callback pickPhoto sets, not one left by an earlier
        // test.
        PhotoResultHolder.photoResultCallback = null
        val screen = openStep(12, "进店签到") as OverseerCheckIActivity
        val model = screen.screenModel(OverseerCheckViewModel::class.java)
        model.pickPhoto() // the photo tile
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null })
        val photo = File.createTempFile("checkin", ".jpg")
        // A decodable 40 by 30 JPEG, not an empty file.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        // Delivers the position straight to the model, as the SDK listener would, with ERROR_OK.
        model.onLocationChanged(fix(31.23, 121.47, "上海市黄浦区人民路8号"), TencentLocation.ERROR_OK, "")
        // Submit is only offered once both the photo and the place are in the state.
        assertTrue(AppTest.idleUntil { com.airbnb.mvrx.withState(model) { it.hasPictureAndLocation } })
        assertTrue(AppTest.idleUntil { Screens.click(screen, "提交") }) // once the state has recomposed
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/signIn").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/audit/signIn").single()
        // "12" is the sid the step list was opened with.
        assertEquals("12", sent.get("shop_id").asString)
        assertEquals("上海市黄浦区人民路8号", sent.get("address").asString)
        assertTrue(sent.get("img").asString.contains("/upload/")) // the photo went as a file
    }

    @Test
    fun aNewCheckOutIsSentWithItsNoteAndPlace() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // store 13 is checked in (audit 35): its check-out step opens
        val screen = openStep(13, "离店签退") as OverseerCheckOActivity
        val model = screen.screenModel(OverseerLocationViewModel::class.java)
        model.onLocationChanged(fix(31.24, 121.48, "上海市黄浦区人民路9号"), TencentLocation.ERROR_OK, "")
        model.updateText("陈列已整改")
        assertTrue(AppTest.idleUntil { Screens.click(screen, "提交") }) // once the fix enables it
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/audit/signOut").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/audit/signOut").single()
        // Audit 35 is never passed by the test; it reaches the check-out through the step list for
        // store 13.
        assertEquals(listOf(35, 13), listOf(sent.get("audit_id").asInt, sent.get("shop_id").asInt))
        assertEquals("陈列已整改", sent.get("note").asString)
        // The latitude of the fix, 31.24, goes out unchanged.
        assertEquals("31.24", sent.get("lat").asString)
    }

    @Test
    fun aLostVisitIsSentOnlyWithReasonPhotoAndPlace() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // as the step list opens it for a store
        val screen = Robolectric.buildActivity(OverseerLostActivity::class.java, Intent(app, OverseerLostActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 12, "audit_id" to 34, "page_type" to PageType.Terminal.value))).setup().get()
        // waitFor returns the texts once the first reason shows, so the other reasons are checked
        // from the same list.
        assertTrue(Screens.waitFor(screen, "店主拒绝检核").containsAll(listOf("门店关闭", "门店搬迁")))

        // without reason, photo and place the submit does nothing
        Screens.click(screen, "提交")
        // The predicate never holds, so this only gives pending work time to run before checking
        // that nothing was sent.
        AppTest.idleUntil(500) { false }
        assertTrue(StubServer.shared().posted("sfa/audit/loss").isEmpty())

        assertTrue(Screens.click(screen, "门店搬迁"))
        assertTrue(Screens.click(screen, "+"))
        // the camera screen opens once the screen has handed its callback over
        AppTest.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == TakePhotoActivity::class.java.name }
        // Consumes the camera intent, so it does not linger as the app's next started activity.
        assertEquals(TakePhotoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val photo = File.createTempFile("loss", ".jpg") // a real picture: the screen compresses it
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        val model = screen.screenModel(LostVisitViewModel::class.java)
        (model as TencentLocationListener).onLocationChanged(fix(31.23, 121.47, "上海市黄浦区人民路8号"), TencentLocation.ERROR_OK, "")
        // On failure the message prints the whole state.
        assertTrue(com.airbnb.mvrx.withState(model) { it.toString() }, AppTest.idleUntil { com.airbnb.mvrx.withState(model) { it.valid } })
        assertTrue(AppTest.idleUntil { Screens.click(screen, "提交") })
        AppTest.idleUntil { StubServer.shared().posted("sfa/audit/loss").isNotEmpty() }
        val sent = StubServer.shared().posted("sfa/audit/loss").single()
        // The chosen reason, the store from the extras and the fix's address make up the request.
        assertEquals("门店搬迁", sent.get("reason").asString)
        assertEquals("12", sent.get("shop_id").asString)
        assertEquals("上海市黄浦区人民路8号", sent.get("address").asString)
    }

    @Test
    fun theInspectionReportShowsOneColumnPerOffice() {
        AppTest.signIn()
        // as the supervisor's management page opens it: no extras
        val screen = Robolectric.buildActivity(OverseerInspectionReportActivity::class.java,
            Intent(app, OverseerInspectionReportActivity::class.java)).setup().get()
        // Waits for the second office's column, then checks both are there.
        AppTest.idleUntil { "杭州办" in Screens.texts(screen) }
        assertTrue(Screens.texts(screen).containsAll(listOf("上海办", "杭州办")))
        // Opened with no extras, the report still asks for its data.
        assertTrue(StubServer.shared().posted("sfa/audit/getReport").isNotEmpty())
    }
}
