/*
 * Drives AttendanceViewModel against StubServer. It first sets up the network and a saved token,
 * then hands a temporary photo to saveLocalFile. The test then polls the view model's state until
 * a clock-in record with the test address appears or ten seconds pass.
 */
package app.attendance

import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.attendance.AttendanceManagementState
import com.valtaza.agent.modules.LocationModel
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import storage.SpHelper
import java.io.File

/** Clocking in (the attendance screen): the photo is uploaded, the clock-in sent, and it shows in the day's list. */
@RunWith(RobolectricTestRunner::class)
class ClockInSubmitTest {

    @Test
    fun aClockInShowsInTheDaysRecords() {
        // Called for its effect only; the returned instance is unused.
        StubServer.shared()
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        RetrofitFactory.setContext(app)
        SpHelper.put(ServerUrls.tokenKey(), "test-token")
        val photo = File.createTempFile("clock", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val model = AttendanceViewModel(
            AttendanceManagementState(locationModel = LocationModel(lat = "31.23", lng = "121.47", address = "88 Test Road"))
        )
        model.saveLocalFile(photo.path)
        val deadline = System.currentTimeMillis() + 10_000
        // Mavericks state updates arrive asynchronously, so each pass sleeps briefly and runs
        // pending main-looper tasks; on timeout the loop simply ends and the checks below report
        // it.
        while (withState(model) { it.result.clockInRecord.none { r -> r.address == "88 Test Road" } } &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        // first() throws if the list is still empty, which also fails the test.
        withState(model) { state ->
            val record = state.result.clockInRecord.first()
            assertEquals("88 Test Road", record.address)
            assertTrue(record.photo.orEmpty().contains("upload/"))
            assertEquals(false, state.loading)
        }
    }
}
