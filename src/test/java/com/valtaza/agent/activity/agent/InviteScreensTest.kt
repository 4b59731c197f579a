/*
 * Covers the store-invitation screens: the invitation figures leading to the invite code and the
 * review list, the dealer's batch review, a refusal from one store's details, and the invitation
 * ranking with its rules. Screens are read either by view ids or by their texts through the
 * Screens helpers, and each request is checked through the body StubServer recorded. Some screens
 * are started through the application rather than an activity, so their intents are read from the
 * application's shadow.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invite.store.InvitingStoresReviewViewModel
import com.airbnb.mvrx.withState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.inviteStore.InviteStoreReviewActivity
import com.valtaza.agent.activity.agent.inviteStore.InviteStoreReviewDetailsActivity
import com.valtaza.agent.activity.agent.inviteStore.InviteStoreReviewHistoryActivity
import com.valtaza.agent.activity.agent.inviteStore.InvitingStoresReviewActivity
import com.valtaza.agent.api.data.ItemInviteShopRank
import com.valtaza.agent.api.data.SpecialStoreStatus
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens
import testing.screenModel

/** Inviting stores (the Me tab's invitation row) and the dealer's review of the stores that signed up (a home to-do). */
@RunWith(RobolectricTestRunner::class)
class InviteScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theInvitationFiguresLeadToTheInvitedStoresAndTheInviteCode() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(InviteShopActivity::class.java, Intent(app, InviteShopActivity::class.java)).setup().get()
        val invited = screen.findViewById<TextView>(R.id.tv_invite_shop_num)
        // Waits for the invited count 12 to appear in the figure's text.
        AppTest.idleUntil { "12" in invited.text }
        screen.findViewById<View>(R.id.iv_click_get_reward).performClick()
        val code = shadowOf(screen).nextStartedActivity
        assertEquals(InviteShopCodeActivity::class.java.name, code.component?.className)
        // The code screen is only set up, which checks that it starts from that intent.
        Robolectric.buildActivity(InviteShopCodeActivity::class.java, code).setup()

        screen.findViewById<TextView>(R.id.tvExamineListView).performClick()
        val review = Robolectric.buildActivity(InvitingStoresReviewActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // This list is read from the screen's view-model state, not from views; withState reads
        // that state as it stands at the call.
        val stores = review.screenModel(InvitingStoresReviewViewModel::class.java)
        assertTrue(AppTest.idleUntil { withState(stores) { it.list.size } == 3 })
        assertEquals(listOf("和平路便利店", "新华超市", "东湖烟酒行"), withState(stores) { it.list.map { store -> store.shop_name } })
    }

    @Test
    fun onlyTheSelectedStoresArePassed() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(InviteStoreReviewActivity::class.java, Intent(app, InviteStoreReviewActivity::class.java)).setup().get()
        // waitFor returns what it saw, and the assertion checks that the store appeared in it.
        assertTrue(Screens.waitFor(screen, "和平路便利店").contains("和平路便利店"))
        // Before any store is selected, a click on the pass text must return false.
        assertFalse(Screens.click(screen, "通过")) // nothing selected yet
        assertTrue(Screens.click(screen, "和平路便利店"))
        // The pass click is retried until it returns true, once the selection has taken effect.
        AppTest.idleUntil { Screens.click(screen, "通过") }
        AppTest.idleUntil { StubServer.shared().posted("store/shop/checkJxsShopBatch").isNotEmpty() }
        val sent = StubServer.shared().posted("store/shop/checkJxsShopBatch").last()
        // Only the selected store's id, 501, is sent, as a JSON array.
        assertEquals("[501]", sent.get("id").toString())

        assertTrue(Screens.click(screen, screen.getString(R.string.invite_store_review_to_handling)))
        // The details screen is started through the application, so its intent is read from the
        // application's shadow.
        val details = shadowOf(app).nextStartedActivity
        assertEquals(InviteStoreReviewDetailsActivity::class.java.name, details.component?.className)
        val shown = Robolectric.buildActivity(InviteStoreReviewDetailsActivity::class.java, details).setup().get()
        assertTrue(AppTest.idleUntil { Screens.texts(shown).any { "和平路12号" in it } })

        assertTrue(Screens.click(screen, screen.getString(R.string.info_inviteStoreReviewHistory)))
        val history = Robolectric.buildActivity(InviteStoreReviewHistoryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // What waitFor saw becomes the failure message if the store is missing from the history.
        assertTrue(Screens.waitFor(history, "长江副食店").toString(), "长江副食店" in Screens.texts(history))
    }

    @Test
    fun aStoreIsRefusedFromItsDetails() {
        AppTest.signIn()
        val list = Robolectric.buildActivity(InviteStoreReviewActivity::class.java, Intent(app, InviteStoreReviewActivity::class.java)).setup().get()
        Screens.waitFor(list, "和平路便利店")
        assertTrue(Screens.click(list, list.getString(R.string.invite_store_review_to_handling)))
        val screen = Robolectric.buildActivity(InviteStoreReviewDetailsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(AppTest.idleUntil { Screens.texts(screen).any { "和平路12号" in it } })
        // Counts the earlier batch bodies first, because passing and refusing both post to this
        // endpoint.
        val before = StubServer.shared().posted("store/shop/checkJxsShopBatch").size
        assertTrue(Screens.click(screen, screen.getString(R.string.refuse)))
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/shop/checkJxsShopBatch").size > before })
        val sent = StubServer.shared().posted("store/shop/checkJxsShopBatch").last()
        assertEquals("[501]", sent.get("id").toString())
        // The refusal sends the same id, with CheckRefuse's type as check_status.
        assertEquals(SpecialStoreStatus.CheckRefuse.type, sent.get("check_status").asInt)
    }

    @Test
    fun theInvitationRankingListsTheAgentsAndOpensItsRules() {
        AppTest.signIn()
        // Built without an explicit intent, since this test passes no extras.
        val screen = Robolectric.buildActivity(AgentInviteRankActivity::class.java).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.RV_Invite_list).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { rows.data.size == 3 }
        // The names must appear in exactly this order.
        assertEquals(listOf("王芳", "刘洋", "张伟"), rows.data.map { (it as ItemInviteShopRank).b_name })
        screen.findViewById<View>(R.id.cons_usage_record).performClick() // the ranking's rules
        val rules = shadowOf(screen).nextStartedActivity
        assertEquals(AgentInviteRankRuleActivity::class.java.name, rules.component?.className)
        // Setting up the rules screen checks that it starts from that intent.
        Robolectric.buildActivity(AgentInviteRankRuleActivity::class.java, rules).setup()
    }
}
