/*
 * Walks the office's check of contract-end requests from the list screen. One test rejects an
 * empty selection and then agrees to both requests through a note dialog, one refuses a single
 * request from its shop's check screen, and one opens the record of past checks. Each decision is
 * read back from the body posted to store/econtract/checkCancel.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CanCelSignBean
import com.valtaza.agent.api.data.CanCelSignLogBean
import com.valtaza.agent.view.CancelCheckNoteDialog
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest
import testing.Screens

/** The office's check of contract-end requests (home's to-do entry opens the list). */
@RunWith(RobolectricTestRunner::class)
class ShopCancelSignTest {


    @Test
    fun theServedRequestsAreAgreedToTogetherAfterAMissingSelectionIsRefused() {
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ShopCancelSignListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopCancelSignListActivity::class.java)).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = list.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List).adapter as BaseQuickAdapter<CanCelSignBean, *>
        // Waiting for both requests lets the names and the count text below be read as served.
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("便民超市(张江店)", "城南便利店"), adapter.data.map { it.shop_name })
        // The count shown, "2", matches the two requests listed.
        assertEquals("2", list.findViewById<TextView>(R.id.tv_target_custom_num).text.toString())

        // Clearing earlier toasts ensures the toast read next is the one the empty selection
        // causes.
        ShadowToast.reset()
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        assertEquals(list.getString(R.string.pleaseSelectData), Screens.toast())
        // No "check" dialog is added, so the refusal stops before any note is asked for.
        assertNull(list.supportFragmentManager.findFragmentByTag("check"))

        // Select-all picks both requests, so the sign button acts on both at once.
        list.findViewById<View>(R.id.iv_all_select_bt).performClick()
        Thread.sleep(1_100) // the buttons take one tap a second
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        // Idling lets the note dialog's transaction commit before it is looked up by its tag.
        ShadowLooper.idleMainLooper()
        val note = list.supportFragmentManager.findFragmentByTag("check") as CancelCheckNoteDialog
        note.requireView().findViewById<EditText>(R.id.otherFeedbackEdit).setText("同意解约")
        note.requireView().findViewById<View>(R.id.prompt_ok).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/econtract/checkCancel").isNotEmpty() }
        val posted = StubServer.shared().posted("store/econtract/checkCancel").last()
        // Both request ids are sent together as one JSON array, in list order.
        assertEquals("[6101,6102]", posted.get("id").toString())
        // Agreeing sends check_status 3, while the refusal in the next test sends 2.
        assertEquals(3, posted.get("check_status").asInt)
        assertEquals("同意解约", posted.get("check_reason").asString)
    }

    @Test
    fun oneRequestIsRefusedFromItsShopsCheckScreen() {
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ShopCancelSignListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopCancelSignListActivity::class.java)).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List)
        AppTest.idleUntil { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1080, 4000)
        // tv_to_reject_sign on the second row opens its shop's check screen with that row's shop,
        // promotion and request ids as extras.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_to_reject_sign).performClick()
        val toCheck = shadowOf(list).nextStartedActivity
        assertEquals(listOf(5002, 42, 6102), listOf("shop_id", "pro_id", "list_id").map { toCheck.getIntExtra(it, 0) })

        val check = Robolectric.buildActivity(ShopInfoCheckOptActivity::class.java, toCheck).setup().get()
        AppTest.idleUntil { check.findViewById<TextView>(R.id.tv_shop_task_name).text.isNotEmpty() }
        assertEquals("便民超市(张江店)", check.findViewById<TextView>(R.id.tv_shop_task_name).text.toString())
        // Sl_reset_view opens the same note dialog, committed by the idle below.
        check.findViewById<View>(R.id.Sl_reset_view).performClick()
        ShadowLooper.idleMainLooper()
        val note = check.supportFragmentManager.findFragmentByTag("check") as CancelCheckNoteDialog
        note.requireView().findViewById<EditText>(R.id.otherFeedbackEdit).setText("活动未结束")
        note.requireView().findViewById<View>(R.id.prompt_ok).performClick()
        AppTest.idleUntil { check.isFinishing }
        val posted = StubServer.shared().posted("store/econtract/checkCancel").last()
        // Refusing from the check screen sends only that request's id, 6102, still as an array.
        assertEquals("[6102]", posted.get("id").toString())
        assertEquals(2, posted.get("check_status").asInt)
    }

    @Test
    fun theListsRecordShowsThePastChecks() {
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ShopCancelSignListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopCancelSignListActivity::class.java)).setup().get()
        list.findViewById<View>(R.id.mShopCancelSingLayout).performClick()
        val record = Robolectric.buildActivity(ShopCancelSignRecordActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val logs = record.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List).adapter as BaseQuickAdapter<CanCelSignLogBean, *>
        AppTest.idleUntil { logs.data.size == 2 }
        assertEquals(listOf("北区烟酒店", "东门小卖部"), logs.data.map { it.shop_name })
        // The log list request is sent with next set to 0.
        assertEquals(0, StubServer.shared().posted("store/econtract/getCancelCheckLogList").last()["next"].asInt)
        assertTrue("审核状态" in Screens.texts(record)) // the status filter starts unset
    }
}
