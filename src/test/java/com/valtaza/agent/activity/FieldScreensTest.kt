/*
 * Opens field-work screens as their callers open them and checks what they show and what the stub
 * server recorded as posted. Each test builds an activity from the intent its caller would send,
 * or from the one a caller's navigation actually started. It then waits for text or view-model
 * state and reads the stub server's posted requests. Some tests first act as the device: they
 * grant permissions, save a last location, hand a proxied location fix to the screen's helper, or
 * answer the picture selector's listener with a file.
 */
package com.valtaza.agent.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.withState
import com.valtaza.agent.R
import app.attendance.AttendanceViewModel
import app.attendance.MyAttendanceViewModel
import com.valtaza.agent.activity.attendance.AttendanceManagementActivity
import com.valtaza.agent.activity.attendance.MyAttendanceActivity
import com.valtaza.agent.activity.editApp.EditAppActivity
import com.valtaza.agent.activity.personal.DelPersonalDataActivity
import com.valtaza.stubserver.StubServer
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.map.geolocation.TencentLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.valtaza.agent.utils.PrefsCache
import app.callelio.ui.ShopListViewModel
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import com.valtaza.agent.activity.alliance.TerminalAllianceActivity
import com.valtaza.agent.activity.calleLio.MitVisitActivity
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.utils.LocationHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.Screens
import testing.AppTest
import testing.screenModel
import java.io.File
import java.lang.reflect.Proxy

/** Screens of field work opened as their callers open them: a shop's past promotions, a team's visits, attendance and clocking in, the app menu, deleting one's data. */
@RunWith(RobolectricTestRunner::class)
class FieldScreensTest {

    /**
     * Every test starts signed in, so each screen opens for a signed-in agent.
     */
    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun aShopsPastPromotionsComeFromTheServer() {
        // the extras the store details screen gives TerminalAllianceActivity
        val intent = Intent(RuntimeEnvironment.getApplication(), TerminalAllianceActivity::class.java).putExtra("_key_sid", 821)
        // setup() runs create, start and resume, so the screen's request goes out here.
        val screen = Robolectric.buildActivity(TerminalAllianceActivity::class.java, intent).setup().get()
        // waitFor returns every text shown once "Summer gift" appears, and the other promotion
        // must be among them.
        val shown = Screens.waitFor(screen, "Summer gift")
        assertTrue(shown.toString(), shown.contains("Spring tasting"))
        // The 821 given under "_key_sid" comes back as shop_id in the last history request.
        assertEquals(821, StubServer.shared().posted("store/dist/getShopHistoryActList").last()["shop_id"].asInt)
    }

    @Test
    fun theTeamVisitScreenListsShopsNearTheLastFix() {
        val app = RuntimeEnvironment.getApplication()
        // The location permission is granted before the visit flow starts, as on a device where
        // the user has already allowed it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // the list's load-more spinner would keep Robolectric's frames going forever: animations off, as on a test device
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // This saved last fix, with latitude 31.23, is the one the shop-list request must carry.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "88 Test Road"))
        // A bare activity stands in as the caller, and navigateTo starts the visit screen from it.
        val visits = Robolectric.buildActivity(Activity::class.java).setup().get()
        VisitManagerViewModel(VisitManagerState()).navigateTo(visits, 13)
        // The visit screen is built from the intent that navigateTo started on the bare activity.
        val screen = Robolectric.buildActivity(MitVisitActivity::class.java, shadowOf(visits).nextStartedActivity).setup().get()
        Screens.waitFor(screen, "Corner Shop")
        // The names are read from the ShopListViewModel state in the order served, not from the
        // views.
        assertEquals(listOf("Corner Shop", "River Mart"), withState(screen.screenModel(ShopListViewModel::class.java)) { it.storeList.map { s -> s.shop_name } })
        // A delta of 0.0 asks for the exact latitude that was saved.
        assertEquals(31.23, StubServer.shared().posted("sfa/mit_team/getShopList").last()["lat"].asDouble, 0.0)
    }

    @Test
    fun attendanceShowsTodaysClockInsAndTheMonth() {
        val today = Robolectric.buildActivity(AttendanceManagementActivity::class.java).setup().get()
        val day = today.screenModel(AttendanceViewModel::class.java)
        // The day's data loads asynchronously, so the test waits until the clock-in configuration
        // has arrived before reading the name and the clock entries.
        AppTest.idleUntil { withState(day) { it.result.clockInfoConfig.isNotEmpty() } }
        assertEquals("Field Agent", withState(day) { it.result.userInfo?.name })
        assertEquals(listOf("Clock in", "Clock out"), withState(day) { it.result.clockInfoConfig.map { c -> c.name } })

        val month = Robolectric.buildActivity(MyAttendanceActivity::class.java).setup().get()
        val records = month.screenModel(MyAttendanceViewModel::class.java)
        AppTest.idleUntil { withState(records) { it.list.isNotEmpty() } }
        // Each monthly record's first value is its day: "03" and "04".
        assertEquals(listOf("03", "04"), withState(records) { it.list.map { d -> d.first } })
    }

    @Test
    fun clockingInSendsThePhotoAndTheFix() {
        val app = RuntimeEnvironment.getApplication()
        // Location is needed for the fix and the camera for the clock-in photo.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(AttendanceManagementActivity::class.java).setup().get()
        val day = screen.screenModel(AttendanceViewModel::class.java)
        Screens.waitFor(screen, "Clock out now")
        // the location SDK reports a fix to the helper the screen asked
        val helper = AttendanceViewModel::class.java.getDeclaredField("locationHelper").apply { isAccessible = true }
        assertTrue(AppTest.idleUntil { helper.get(day) != null })
        // The proxy answers only latitude, longitude, address and isMockGps (as 0), and returns
        // null for every other method.
        val fix = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
            when (m.name) { "getLatitude" -> 31.23; "getLongitude" -> 121.47; "getAddress" -> "88 Test Road"; "isMockGps" -> 0; else -> null }
        } as TencentLocation
        (helper.get(day) as LocationHelper).onLocationChanged(fix, TencentLocation.ERROR_OK, null)
        // Screens.click reports whether it found and clicked the text, and idleUntil keeps
        // retrying it.
        assertTrue(AppTest.idleUntil { Screens.click(screen, "Clock out now") }) // once the fix enables it
        assertTrue(AppTest.idleUntil { PictureSelectionConfig.listener != null }) // the camera waits to answer
        // A three-byte temporary jpg stands for the captured photo, and its path is handed over as
        // compressPath.
        val photo = File.createTempFile("clock", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path }))
        // The clock-in request is sent only after the photo answer arrives, so the test waits for
        // it.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/ClockIn/clockin").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/ClockIn/clockin").last()
        assertEquals(listOf("88 Test Road", "31.23"), listOf(sent["address"].asString, sent["lat"].asString))
        // The photo field carries a path containing "upload/", not the local temporary file.
        assertTrue(sent["photo"].asString.contains("upload/"))
        // After clocking out, the day's record list holds two entries.
        assertTrue(AppTest.idleUntil { withState(day) { it.result.clockInRecord.size == 2 } })
    }

    @Test
    fun theAppMenuIsEditedAndSaved() {
        val screen = Robolectric.buildActivity(EditAppActivity::class.java).setup().get()
        // The condition is never true, so this simply lets the screen idle for the full limit
        // while the menu list loads.
        AppTest.idleUntil(1000) { false }
        assertTrue(screen.findViewById<RecyclerView>(R.id.recyclerViewSales).adapter!!.itemCount > 1)
        val menu = screen.findViewById<TextView>(R.id.simpleActionBarMenu)
        // The first tap enters editing and changes the menu text, and the second tap leaves it.
        menu.performClick()
        AppTest.idleUntil(500) { false }
        val editing = menu.text.toString()
        menu.performClick()
        AppTest.idleUntil(500) { false }
        // The texts before and after the second tap differ, so the two states are told apart.
        assertTrue(editing != menu.text.toString())
        // Leaving edit mode has stored the edited app list in PrefsCache.
        assertTrue(!PrefsCache.getEditAppListNex().isNullOrEmpty())
    }

    @Test
    fun deletingOnesDataReachesTheServerAndCloses() {
        val screen = Robolectric.buildActivity(DelPersonalDataActivity::class.java).setup().get()
        // The confirm button both sends the request and closes the screen.
        screen.findViewById<TextView>(R.id.delDefinite).performClick()
        AppTest.idleUntil { screen.isFinishing }
        // Exactly one deletion request reached the server.
        assertEquals(1, StubServer.shared().posted("api2/jos/delMemInfo").size)
        assertTrue(screen.isFinishing)
    }
}
