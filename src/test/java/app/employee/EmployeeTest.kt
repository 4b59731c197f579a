/*
 * Robolectric tests of staff management against StubServer after AppTest.signIn. They cover adding
 * an employee through StaffAddViewModel and deleting one by a generated swipe on
 * EmployeeManagementActivity. They also check that create is not sent when a mobile already
 * belongs to a user. staffList builds a fresh StaffViewModel and waits for its first load, so each
 * call reflects the server's current list.
 */
package app.employee

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.airbnb.mvrx.withState
import com.valtaza.agent.activity.employee.EmployeeAddActivity
import com.valtaza.agent.activity.employee.EmployeeManagementActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens
import testing.screenModel

/** Employees (EmployeeManagementActivity, EmployeeAddActivity): the staff list, adding one who then shows in it, deleting one by swiping its row. */
@RunWith(RobolectricTestRunner::class)
class EmployeeTest {

    @Before
    fun setUp() = AppTest.signIn()

    private fun staffList(): StaffViewModel = StaffViewModel(EmployeeManagementState()).apply {
        queryByRefreshLayout(1)
        AppTest.idleUntil { withState(this) { it.list.isNotEmpty() && !it.loading } }
    }

    @Test
    fun anAddedEmployeeReachesTheServerAndShowsInTheList() {
        val staff = staffList()
        assertEquals(listOf("Sun Staff", "Zhou Staff"), withState(staff) { it.list.map { s -> s.name } })

        val screen = Robolectric.buildActivity(EmployeeManagementActivity::class.java).setup().get()
        // Under Robolectric the started intent is only recorded; the test takes it and sets up
        // EmployeeAddActivity from it.
        staff.openAddStaff(screen)
        AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val toAdd = shadowOf(screen).nextStartedActivity
        assertEquals(EmployeeAddActivity::class.java.name, toAdd.component?.className)
        Robolectric.buildActivity(EmployeeAddActivity::class.java, toAdd).setup()

        // A separate StaffAddViewModel is restored from the same extras and driven directly.
        val add = StaffAddViewModel(EmployeeAddState())
        add.onRestoreState(toAdd.extras)
        add.loadConditions()
        AppTest.idleUntil { withState(add) { it.list.size == 2 } }
        add.selectCondition(withState(add) { it.list[0] })
        add.setName("Wu New")
        add.setMobile("13900000009")
        // The malformed number must not replace the valid one; the check below expects the earlier
        // number.
        add.setMobile("139-bad")
        assertTrue(AppTest.idleUntil { withState(add) { it.isMobileValid && it.inputModel.isEffective() } })
        assertEquals("13900000009", withState(add) { it.inputModel.mobile })
        // Expected to query isMobileCondition, then create, ending with isAddSuccess.
        add.checkMobileValid()
        AppTest.idleUntil { withState(add) { it.isAddSuccess } }
        assertEquals("13900000009", StubServer.shared().posted("api2/staff/isMobileCondition").last()["mobile"].asString)
        val sent = StubServer.shared().posted("api2/staff/create").last()
        assertEquals(3, sent["condition"].asInt)

        // A fresh list is expected to show the new employee first.
        val again = staffList()
        assertEquals("Wu New", withState(again) { it.list[0].name })
        assertEquals("13900000009", withState(again) { it.list[0].mobile })
    }

    /** Swipes the row showing [text] from its right end to its left, as a finger does. */
    private fun swipeLeft(screen: android.app.Activity, text: String) {
        // Touches go to the first Compose root view; the row is found through its Text semantics.
        val root = Screens.views(screen.window.decorView).filterIsInstance<ViewRootForTest>().first()
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) n else n.children.firstNotNullOfOrNull { find(it) }
        val at = find(root.semanticsOwner.unmergedRootSemanticsNode)!!.boundsInWindow
        val view = root.view
        val y = at.center.y
        // The finger starts at 90% of the width and moves 7% per step for 10 steps, 16 ms apart,
        // ending at 20%: a 70% swipe to the left.
        val x0 = view.width * 0.9f
        val start = SystemClock.uptimeMillis()
        // Every event shares the down time and is recycled right after dispatch.
        fun send(action: Int, x: Float, t: Long) = MotionEvent.obtain(start, start + t, action, x, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, x0, 0)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, x0 - i * view.width * 0.07f, i * 16L)
        // Lifted at the final position, 16 ms after the last move (t = 176).
        send(MotionEvent.ACTION_UP, x0 - view.width * 0.7f, 176)
    }

    @Test
    fun aSwipedEmployeeIsDeletedAtTheServer() {
        val screen = Robolectric.buildActivity(EmployeeManagementActivity::class.java).setup().get()
        Screens.waitFor(screen, "Sun Staff")
        swipeLeft(screen, "Sun Staff")
        // The visible texts serve as the failure message; the click is retried until the delete
        // text appears.
        assertTrue(Screens.texts(screen).toString(), AppTest.idleUntil { Screens.click(screen, screen.getString(com.valtaza.agent.R.string.delete)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("api2/staff/delete").isNotEmpty() })
        assertEquals(701, StubServer.shared().posted("api2/staff/delete").last()["uid"].asInt)
        val staff = screen.screenModel(StaffViewModel::class.java)
        // Done once uid 701 is gone from the list and loading has ended.
        assertTrue(AppTest.idleUntil { withState(staff) { it.list.none { s -> s.uid == 701 } && !it.loading } })
    }

    @Test
    fun aMobileThatAlreadyBelongsToAUserAsksFirst() {
        val add = StaffAddViewModel(EmployeeAddState(isMobileValid = true))
        add.setName("Old User")
        add.setMobile("13800000001")
        val before = StubServer.shared().posted("api2/staff/create").size
        add.checkMobileValid()
        // showAddStaff turning true is the prompt; the create count must stay the same.
        AppTest.idleUntil { withState(add) { it.showAddStaff } }
        assertEquals(before, StubServer.shared().posted("api2/staff/create").size)
    }
}
