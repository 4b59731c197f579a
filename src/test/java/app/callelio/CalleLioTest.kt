/*
 * Robolectric tests of the call-team view models and list screen against StubServer, each starting
 * from AppTest.signIn. filledForm fills a create form the way the screen does, waiting for server
 * data at each step. Several tests point the RxJava IO scheduler handler at a TestScheduler, so a
 * request started meanwhile is queued until triggerActions. The handler is then reset to null so
 * later requests run normally. The held reply lands after the state change under test.
 */
package app.callelio

import app.callelio.ui.CalleLioCreateState
import app.callelio.ui.CalleLioListState
import app.callelio.ui.MitVisitRecordState
import app.callelio.ui.MitVisitState
import app.callelio.ui.ShopListViewModel
import app.callelio.ui.TeamOptionViewModel
import app.callelio.ui.TeamViewModel
import app.callelio.ui.VisitRecordViewModel
import com.airbnb.mvrx.withState
import com.valtaza.stubserver.StubServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.valtaza.agent.R
import com.valtaza.agent.activity.calleLio.CalleLioListActivity
import testing.AppTest
import testing.Screens
import testing.screenModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Call teams (CalleLioCreateActivity, CalleLioListActivity: created, cancelled) and their visits (MitVisitActivity, MitVisitRecordActivity). */
@RunWith(RobolectricTestRunner::class)
class CalleLioTest {

    /**
     * Uses the device's default time zone; it is the date given to the form and expected on the
     * list.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    @Before
    fun setUp() = AppTest.signIn()

    /** The form as the create screen fills it: leaders and members from the server, dates, vehicle. */
    private fun filledForm(vehicle: Int?): TeamOptionViewModel {
        val form = TeamOptionViewModel(CalleLioCreateState())
        form.refresh()
        AppTest.idleUntil { withState(form) { it.leaderOptions.size == 2 } }
        form.selectLeader(withState(form) { it.leaderOptions[0] })
        form.setSearchKeyword("Member")
        form.searchMembersByKeyword("Member")
        AppTest.idleUntil { withState(form) { it.memberOptions.size == 2 } }
        // Every member found is added, in the order of memberOptions.
        withState(form) { it.memberOptions }.forEach(form::addOption)
        form.setStartDate(today)
        form.setEndDate(today)
        // A null vehicle skips setVehicleType and leaves the form without one.
        vehicle?.let(form::setVehicleType)
        // The padded remark is expected back trimmed in the request.
        form.setRemark("  Spring push  ")
        return form
    }

    @Test
    fun aCreatedTeamReachesTheServerAndShowsInTheList() {
        val form = filledForm(vehicle = 1)
        // canSubmit is set through asynchronous state updates, so it is polled rather than read
        // once.
        assertTrue(AppTest.idleUntil { withState(form) { it.canSubmit } })
        form.createTeam()
        AppTest.idleUntil { withState(form) { it.created } }
        // posted gives the bodies sent to that path; the last one is this create.
        val sent = StubServer.shared().posted("sfa/mit_team/create").last()
        assertEquals(501, sent["leader_uid"].asInt)
        // Member uids are expected joined by a comma, in the order they were added.
        assertEquals("601,602", sent["member_uids"].asString)
        assertEquals("Spring push", sent["remark"].asString)

        val list = TeamViewModel(CalleLioListState())
        list.queryByRefreshLayout()
        AppTest.idleUntil { withState(list) { it.list.size >= 3 } }
        val teams = withState(list) { it.list }
        // The refreshed list is expected to start with a team dated today, followed by the two
        // named teams.
        assertEquals(today, teams[0].start_date)
        assertEquals(listOf("North team", "South team"), teams.drop(1).take(2).map { it.name })
    }

    @Test
    fun aCreateStillSendingWhenTheScreenResumesStillFinishes() {
        val form = filledForm(vehicle = 1)
        assertTrue(AppTest.idleUntil { withState(form) { it.canSubmit } })
        val held = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { held }
        form.createTeam() // the request is held while the screen resumes
        // Waiting for loading ensures the request is already queued on the held scheduler before
        // the handler is reset.
        AppTest.idleUntil { withState(form) { it.loading } }
        RxJavaPlugins.setIoSchedulerHandler(null)
        // onResume runs while the create is held; releasing the create afterwards must still bring
        // created to true.
        form.onResume()
        held.triggerActions()
        assertTrue(AppTest.idleUntil { withState(form) { it.created } })
    }

    @Test
    fun aTeamCancelledOnTheListReachesTheServer() {
        val screen = Robolectric.buildActivity(CalleLioListActivity::class.java).setup().get()
        val teams = screen.screenModel(TeamViewModel::class.java)
        Screens.waitFor(screen, "North team")
        val first = withState(teams) { it.list.first().id!! } // the top card's team, cancellable
        // The click is the polled condition, so it is retried until it succeeds with the confirm
        // text on screen.
        assertTrue(AppTest.idleUntil { Screens.click(screen, screen.getString(R.string.confirm)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/mit_team/cancelTeam").isNotEmpty() })
        assertEquals(first, StubServer.shared().posted("sfa/mit_team/cancelTeam").last()["team_id"].asInt)
        // Done once the team is gone from teamIds and no cancel is in progress.
        assertTrue(AppTest.idleUntil { withState(teams) { first !in it.teamIds && it.notCanceling } })
    }

    @Test
    fun aRefreshDropsTheLeaderPageStillInFlight() {
        val form = TeamOptionViewModel(CalleLioCreateState())
        form.refresh()
        AppTest.idleUntil { withState(form) { it.leaderOptions.size == 2 } }
        val held = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { held }
        form.loadNextPage() // page 2 (empty: the last page) is held until after the refresh
        AppTest.idleUntil { withState(form) { it.leaderNext == 2 && it.leaderLoading } }
        RxJavaPlugins.setIoSchedulerHandler(null)
        // This refresh runs while page 2 is still held; the empty page released after it must not
        // mark the leader list as finished.
        form.refresh()
        AppTest.idleUntil { withState(form) { !it.leaderLoading && it.leaderOptions.size == 2 } }
        held.triggerActions()
        // A condition that never holds makes idleUntil run to its limit, giving the released page
        // time to apply.
        AppTest.idleUntil(500) { false }
        assertEquals(false, withState(form) { it.leaderLoadFinished })
    }

    @Test
    fun aMemberAddedWhileASearchPageLoadsLeavesTheSearchAbleToGoOn() {
        val form = TeamOptionViewModel(CalleLioCreateState())
        form.refresh()
        AppTest.idleUntil { withState(form) { it.leaderOptions.size == 2 } }
        form.selectLeader(withState(form) { it.leaderOptions[0] })
        val held = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { held }
        form.searchMembersByKeyword("Member") // the page is held while a member is added
        AppTest.idleUntil { withState(form) { it.memberLoading } }
        RxJavaPlugins.setIoSchedulerHandler(null)
        // A member is added while the search page is held; the search restarted after that must
        // still reach two options.
        form.addOption(withState(form) { it.leaderOptions[1] })
        form.searchFromState()
        assertTrue(AppTest.idleUntil { withState(form) { it.memberOptions.size == 2 } })
    }

    @Test
    fun aTeamWithoutAVehicleIsNotSent() {
        val form = filledForm(vehicle = null)
        val before = StubServer.shared().posted("sfa/mit_team/create").size
        // Waiting for the remark lets every queued state update apply before canSubmit is read.
        AppTest.idleUntil { withState(form) { it.remark.isNotEmpty() } }
        assertEquals(false, withState(form) { it.canSubmit })
        form.createTeam()
        AppTest.idleUntil(500) { false }
        // The count is unchanged, so no create request was sent.
        assertEquals(before, StubServer.shared().posted("sfa/mit_team/create").size)
    }

    @Test
    fun visitsListNearbyShopsAndPastVisits() {
        val shops = ShopListViewModel(MitVisitState())
        shops.setLocation(31.23, 121.47)
        AppTest.idleUntil { withState(shops) { it.storeList.isNotEmpty() } }
        assertEquals(listOf("Corner Shop", "River Mart"), withState(shops) { it.storeList.map { s -> s.shop_name } })
        // The request carries the latitude exactly as given.
        assertEquals(31.23, StubServer.shared().posted("sfa/mit_team/getShopList").last()["lat"].asDouble, 0.0)

        val records = VisitRecordViewModel(MitVisitRecordState())
        records.queryByRefreshLayout()
        AppTest.idleUntil { withState(records) { it.recordList.isNotEmpty() } }
        assertEquals(listOf(901, 902), withState(records) { it.recordList.map { r -> r.visit_id } })
    }
}
