package com.valtaza.agent.activity.overseer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import app.overseer.PageType
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelProvider
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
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
import overseer.OverseerLostState
import testing.AppTest
import java.io.File
import java.lang.reflect.Proxy

/** The supervisor's steps at a store (activity/overseer): check-in, check-out and a visit that could not be made. */
@RunWith(RobolectricTestRunner::class)
class OverseerScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** As a visit record opens a step: read-only, the step's record comes from the server. */
    private fun <A : Activity> openRecord(cls: Class<A>): A = Robolectric.buildActivity(cls, Intent(app, cls).putExtras(
        bundleOf("audit_id" to 34, "_key_visit_record" to true, "page_type" to PageType.Terminal.value, "_key_sid" to 12)
    )).setup().get()

    /** The view model a screen took from its Mavericks scope. */
    @OptIn(InternalMavericksApi::class)
    private fun <VM : MavericksViewModel<S>, S : MavericksState> viewModelOf(a: Activity, vm: Class<VM>, state: Class<S>): VM =
        MavericksViewModelProvider.get(vm, state, ActivityViewModelContext(a as androidx.fragment.app.FragmentActivity, null), vm.name)

    /** A fix as the location SDK hands it to its listener. */
    private fun fix(lat: Double, lng: Double, address: String) = Proxy.newProxyInstance(
        TencentLocation::class.java.classLoader, arrayOf(TencentLocation::class.java)
    ) { _, m, _ ->
        when (m.name) {
            "getLatitude" -> lat
            "getLongitude" -> lng
            "getAddress" -> address
            else -> when (m.returnType) {
                java.lang.Double.TYPE -> 0.0; java.lang.Float.TYPE -> 0f; Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L; java.lang.Boolean.TYPE -> false; else -> null
            }
        }
    } as TencentLocation

    @Test
    fun aRecordedCheckInAndCheckOutShowWhatTheServerKept() {
        AppTest.signIn()
        val checkIn = openRecord(OverseerCheckIActivity::class.java)
        AppTest.idleUntil { "上海市黄浦区南京东路100号" in Screen.texts(checkIn) }
        assertTrue(Screen.texts(checkIn).containsAll(listOf("检核-终端进店签到", "上海市黄浦区南京东路98号")))
        assertTrue("提交" !in Screen.texts(checkIn))

        val checkOut = openRecord(OverseerCheckOActivity::class.java)
        AppTest.idleUntil { "店内陈列已整改" in Screen.texts(checkOut) }
        assertTrue(Screen.texts(checkOut).containsAll(listOf("检核-终端离店签退", "上海市黄浦区南京东路102号")))
    }

    @Test
    fun aLostVisitIsSentOnlyWithReasonPhotoAndPlace() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // as the step list opens it for a store
        val screen = Robolectric.buildActivity(OverseerLostActivity::class.java, Intent(app, OverseerLostActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 12, "audit_id" to 34, "page_type" to PageType.Terminal.value))).setup().get()
        AppTest.idleUntil { "店主拒绝检核" in Screen.texts(screen) }
        assertTrue(Screen.texts(screen).containsAll(listOf("门店关闭", "门店搬迁")))

        // without reason, photo and place the submit does nothing
        Screen.click(screen, "提交")
        AppTest.idleUntil(500) { false }
        assertTrue(StubServer.shared().posted("sfa/audit/loss").isEmpty())

        Screen.click(screen, "门店搬迁")
        Screen.click(screen, "+")
        AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null }
        val photo = File.createTempFile("loss", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        val model = viewModelOf(screen, LostVisitViewModel::class.java, OverseerLostState::class.java)
        (model as TencentLocationListener).onLocationChanged(fix(31.23, 121.47, "上海市黄浦区人民路8号"), TencentLocation.ERROR_OK, "")
        AppTest.idleUntil { com.airbnb.mvrx.withState(model) { it.valid } }
        Screen.click(screen, "提交")
        AppTest.idleUntil { StubServer.shared().posted("sfa/audit/loss").isNotEmpty() }
        val sent = StubServer.shared().posted("sfa/audit/loss").single()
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
        AppTest.idleUntil { "杭州办" in Screen.texts(screen) }
        assertTrue(Screen.texts(screen).containsAll(listOf("上海办", "杭州办")))
        assertTrue(StubServer.shared().posted("sfa/audit/getReport").isNotEmpty())
    }
}
