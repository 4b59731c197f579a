/*
 * Opens each step screen of execution 841 the way a promoting record opens it: startStepActivity
 * runs on a bare activity, and the intent it starts is built into the screen. Steps 1 to 5 are
 * sign-in, photos, scan sales, gifts and sign-out. The step helper waits for a served text and
 * returns all the texts shown. Only the gifts test acts on its screen, saving the served gifts.
 */
package com.valtaza.agent.activity.someonePromoting

import android.app.Activity
import androidx.activity.ComponentActivity
import app.promoting.ui.PromotingGiftsViewModel
import app.promoting.ui.startStepActivity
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

/** A promoting day's step screens, opened from its record as startStepActivity opens them: sign-in, photos, scan sales, gifts, sign-out. */
@RunWith(RobolectricTestRunner::class)
class PromotingStepScreensTest {

    /**
     * Runs before each test, so every screen is opened by a signed-in user.
     */
    @Before
    fun setUp() = AppTest.signIn()

    /** Opens step [step] of execution 841 as its record opens it. */
    private fun open(step: Int): ComponentActivity {
        // A bare activity is enough to host the start call.
        val record = Robolectric.buildActivity(Activity::class.java).setup().get()
        // startStepActivity picks the screen to start from the step number.
        startStepActivity(record, 841, step)
        val intent = shadowOf(record).nextStartedActivity
        // The class comes from the intent, so one helper opens all five step screens.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(ComponentActivity::class.java), intent).setup().get()
    }

    /** Opens step [step] and waits until it shows [text]; returns what it shows. */
    private fun step(step: Int, text: String): List<String> = Screens.waitFor(open(step), text)

    @Test
    fun theSignInShowsWhereAndWhenThePromoterSignedIn() {
        // Waits for the served sign-in address.
        val shown = step(1, "12 Hill Road")
        assertTrue(shown.toString(), shown.containsAll(listOf("Chen Promoter", "2026-12-01 09:05:00")))
        // The screen fetches the sign-in by its execution id.
        assertEquals(841, StubServer.shared().posted("sfa/people_promo/getSignIn").last()["exec_id"].asInt)
    }

    @Test
    fun thePhotosStepListsTheServedPhotoGroups() {
        val shown = step(2, "Crowd photo")
        assertTrue(shown.toString(), shown.contains("*Stand photo"))  // a required group is starred
    }

    @Test
    fun theScanSalesStepListsTheScannedProducts() {
        val shown = step(3, "Oolong tea 500ml")
        assertTrue(shown.toString(), shown.contains("Lemon tea 500ml"))
    }

    @Test
    fun theGiftsStepShowsTheServedGiftsAndSavesThem() {
        val screen = open(4)
        val gifts = screen.screenModel(PromotingGiftsViewModel::class.java)
        // The served gifts load asynchronously; wait for the loaded flag.
        AppTest.idleUntil { withState(gifts) { it.loaded } }
        assertEquals(listOf("Tote bag", "Sample cup"), withState(gifts) { it.gifts.map { g -> g.giftName } })
        // No gift is edited, so the saved list is built from the served gifts as they are.
        assertTrue(Screens.click(screen, "Mypeople confirm"))
        // The screen finishes once it has saved; waiting for this makes sure the post has been
        // recorded.
        AppTest.idleUntil { screen.isFinishing }
        val sent = StubServer.shared().posted("sfa/people_promo/saveGifts").last()
        assertEquals(841, sent["exec_id"].asInt)
        // The second gift's after_num of 60 is posted as it was served.
        assertEquals(60, sent["gifts"].asJsonArray[1].asJsonObject["after_num"].asInt)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theSignOutShowsTheDaysSummary() {
        // Waits for the served summary, then checks that the place and time shown with it are
        // those served.
        val shown = step(5, "Forty samples handed out")
        assertTrue(shown.toString(), shown.containsAll(listOf("12 Hill Road", "2026-12-01 17:40:00")))
    }
}
