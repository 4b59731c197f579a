/*
 * Walks the promotion flow from the visit manager. navigateTo with tile 12 starts the promotion
 * list, whose model holds records 81 and 82, and the list's create button opens the form. The form
 * model must be filled in order before Create posts: its promoter options load, one is chosen,
 * then the start and end times are set. An empty form posts nothing.
 */
package com.valtaza.agent.activity.someonePromoting

import android.app.Activity
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import app.promoting.ui.PromotionViewModel
import app.promoting.ui.SomeonePromotingViewModel
import com.airbnb.mvrx.withState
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
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Someone promoting as the visit manager's promotion tile opens it: the promotions and the create form. */
@RunWith(RobolectricTestRunner::class)
class PromotingScreensTest {

    /**
     * Runs before each test, so every screen is opened by a signed-in user.
     */
    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun thePromotionTileListsPromotionsAndItsFormCreatesOne() {
        val manager = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The manager only starts the next screen; the test reads that intent from the shadow and
        // builds the screen itself.
        VisitManagerViewModel(VisitManagerState()).navigateTo(manager, 12)
        val promotions = Robolectric.buildActivity(SomeonePromotingActivity::class.java, shadowOf(manager).nextStartedActivity).setup().get()
        // waitFor returns every text shown once the promotion's title has appeared.
        val shown = Screens.waitFor(promotions, "Week promotion")
        assertTrue(shown.toString(), shown.contains("Promoting r898: Chen Promoter"))
        // The model holds the served records in order, 81 then 82.
        assertEquals(listOf(81, 82), withState(promotions.screenModel(PromotionViewModel::class.java)) { it.records.map { r -> r.id } })

        assertTrue(Screens.click(promotions, "Someone promoting create"))
        // The create button's intent opens the form.
        val intent = shadowOf(promotions).nextStartedActivity
        val form = Robolectric.buildActivity(SomeonePromotingCreateActivity::class.java, intent).setup().get()
        val model = form.screenModel(SomeonePromotingViewModel::class.java)
        // no promoter and no dates yet: Create sends nothing
        Screens.click(form, "Create")
        // The predicate never holds, so this just idles for the whole 500 timeout, giving a stray
        // create request time to be recorded before checking that there is none.
        AppTest.idleUntil(500) { false }
        assertTrue(StubServer.shared().posted("sfa/people_promo/create").isEmpty())

        // the screen loads its promoters when it is created; another reload here could be read before its own reset lands
        AppTest.idleUntil { withState(model) { it.promoterOptions.size == 2 } }
        // Chooses the first of the two served promoters.
        model.selectOption(withState(model) { it.promoterOptions[0] })
        // Today's date, so that both times fall on one day.
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        model.setStartDate("$day 09:00:00")
        model.setEndDate("$day 18:00:00")
        // isValid turns true only once the promoter and both times are in state.
        AppTest.idleUntil { withState(model) { it.isValid() } }
        assertTrue(AppTest.idleUntil { Screens.click(form, "Create") }) // once the form shows it enabled
        // The form finishes after its create succeeds; waiting for this makes sure the post has
        // been recorded.
        AppTest.idleUntil { form.isFinishing }
        // The start time is posted exactly as it was set.
        assertEquals("$day 09:00:00", StubServer.shared().posted("sfa/people_promo/create").last()["start_time"].asString)
    }
}
