/*
 * Two Robolectric tests of the attendance records. One calls setYearMonth on MyAttendanceViewModel
 * and checks the day grouping and counts built from StubServer's reply. The other starts
 * MyAttendanceActivity and waits for its title text. setUp runs before each test and prepares the
 * server, utils, Retrofit context and a stored token.
 */
package app.attendance

import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.attendance.MyAttendanceActivity
import com.valtaza.agent.activity.attendance.MyAttendanceState
import com.valtaza.agent.modules.YearMonth
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import storage.SpHelper
import testing.AppTest
import testing.Screens

/** My attendance (MyAttendanceActivity): the month's clock-ins by day, from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MyAttendanceRecordsTest {

    @Before
    fun setUp() {
        StubServer.shared()
        Utils.init(RuntimeEnvironment.getApplication())
        RetrofitFactory.setContext(RuntimeEnvironment.getApplication())
        SpHelper.put(ServerUrls.tokenKey(), "test-token")
    }

    @Test
    fun theChosenMonthShowsItsClockInsByDay() {
        val model = MyAttendanceViewModel(MyAttendanceState())
        model.setYearMonth(YearMonth("2026", "11"))
        val deadline = System.currentTimeMillis() + 10_000
        // setState is asynchronous: wait for the chosen month as well as a list
        while (withState(model) { it.list.isEmpty() || it.yearMonth != YearMonth("2026", "11") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        withState(model) { state ->
            assertEquals(YearMonth("2026", "11"), state.yearMonth)
            // The list pairs each day string with that day's records; the first day is expected to
            // hold a clock-in and then a clock-out.
            assertEquals(listOf("03", "04"), state.list.map { it.first })
            assertEquals(listOf("Clock in", "Clock out"), state.list[0].second.map { it.type_text })
            // listKey pairs a flag with each day; only the first day's flag is expected to be
            // true.
            assertEquals(listOf(true to "03", false to "04"), state.listKey)
            // count is nullable, so a missing count fails here as a mismatch against null rather
            // than by throwing.
            assertEquals(1, state.result.count?.lateClockInNum)
        }
    }

    @Test
    fun thePageComposesUnderItsTitle() {
        // setup() moves the activity through create, start and resume, so its content is composed.
        val screen = Robolectric.buildActivity(MyAttendanceActivity::class.java).setup().get()
        val title = screen.getString(R.string.app_name_my_attendance)
        // The screen's texts serve as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(Screens.texts(screen).toString(), AppTest.idleUntil { title in Screens.texts(screen) })
    }
}
