package app.employee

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

/** Employees (EmployeeManagementActivity, EmployeeAddActivity): the staff list, and adding one who then shows in it. */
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
        staff.openAddStaff(screen)
        AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val toAdd = shadowOf(screen).nextStartedActivity
        assertEquals(EmployeeAddActivity::class.java.name, toAdd.component?.className)
        Robolectric.buildActivity(EmployeeAddActivity::class.java, toAdd).setup()

        val add = StaffAddViewModel(EmployeeAddState())
        add.onRestoreState(toAdd.extras)
        add.loadConditions()
        AppTest.idleUntil { withState(add) { it.list.size == 2 } }
        add.selectCondition(withState(add) { it.list[0] })
        add.setName("Wu New")
        add.setMobile("13900000009")
        add.setMobile("139-bad")
        assertTrue(AppTest.idleUntil { withState(add) { it.isMobileValid && it.inputModel.isEffective() } })
        assertEquals("13900000009", withState(add) { it.inputModel.mobile })
        add.checkMobileValid()
        AppTest.idleUntil { withState(add) { it.isAddSuccess } }
        assertEquals("13900000009", StubServer.shared().posted("api2/staff/isMobileCondition").last()["mobile"].asString)
        val sent = StubServer.shared().posted("api2/staff/create").last()
        assertEquals(3, sent["condition"].asInt)

        val again = staffList()
        assertEquals("Wu New", withState(again) { it.list[0].name })
        assertEquals("13900000009", withState(again) { it.list[0].mobile })
    }

    @Test
    fun aMobileThatAlreadyBelongsToAUserAsksFirst() {
        val add = StaffAddViewModel(EmployeeAddState(isMobileValid = true))
        add.setName("Old User")
        add.setMobile("13800000001")
        val before = StubServer.shared().posted("api2/staff/create").size
        add.checkMobileValid()
        AppTest.idleUntil { withState(add) { it.showAddStaff } }
        assertEquals(before, StubServer.shared().posted("api2/staff/create").size)
    }
}
