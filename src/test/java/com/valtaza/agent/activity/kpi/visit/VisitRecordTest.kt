/*
 * Checks the visit record screen against the stub server, then follows one of its steps into the
 * sign-in record. VisitRecordActivity is built from the same extras the store page uses, and the
 * test waits for its list to hold two visits. It then checks the getStepList request and the texts
 * shown, and clicks the first visit's first step. The intent that click starts is used unchanged
 * to build VisitSignInActivity, so both screens see the same step_visit_id, 601. Each step runs on
 * the screen the previous step produced, so their order cannot change.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** A store's visit records, as the store page's "more visits" link opens them, and a visit's sign-in record. */
@RunWith(RobolectricTestRunner::class)
class VisitRecordTest {

    @Test
    fun aStoresVisitRecordsShowEachVisitAndItsStepShowsTheSignIn() {
        AppTest.signIn()
        // The extras StoreDataFragment puts on its intent (tv_see_more_visit).
        val intent = Intent(RuntimeEnvironment.getApplication(), VisitRecordActivity::class.java)
            .putExtra("_key_sid", 88).putExtra("request_type", 1)
        // setup() runs the activity through create, start and resume, so its first list request
        // can already be in flight once this returns.
        val activity = Robolectric.buildActivity(VisitRecordActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.RV_V_List_view)
        // The list fills only after the stub server answers; reading texts or view holders before
        // two rows arrive would find nothing.
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }

        // The shared stub server keeps every body posted to a path, so last() is the request this
        // screen just sent and carries the _key_sid extra, 88.
        assertEquals(88, StubServer.shared().posted("sfa/Shop_visit/getStepList").last()["shop_id"].asInt)
        // waitFor returns the texts on screen once the given one appears, and containsAll then
        // checks the rest against that same snapshot.
        val texts = Screens.waitFor(activity, "张专员")
        assertTrue(texts.containsAll(listOf("2026-12-14", "拍照拜访", "在线时长：25", "签到", "2026-12-14 09:05")))

        // The first visit was signed in by scanning (visit mode 1): its sign-in step opens the sign-in record.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // findViewHolderForAdapterPosition finds only rows that are laid out, so without the
        // measure and layout above this returns null and the !! throws.
        val steps = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.step_list_rv)
        val stepAdapter = steps.adapter as BaseQuickAdapter<*, *>
        // The step list's click listener is called directly with position 0, the sign-in step,
        // instead of clicking a view.
        stepAdapter.getOnItemClickListener()!!.onItemClick(stepAdapter, steps, 0)
        // nextStartedActivity removes the intent it returns, so a later call would not see this
        // one again.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VisitSignInActivity::class.java.name, next.component!!.className)
        // 601 is the step's visit id in the stub's data; the sign-in screen later sends it back as
        // visit_id.
        assertEquals(601, next.getIntExtra("step_visit_id", 0))
        assertTrue(next.getBooleanExtra("_key_visit_record", false))

        // The sign-in record shows where the visit signed in, at which shop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Location permission is granted just before this because the sign-in screen asks for it
        // when it starts.
        val signIn = Robolectric.buildActivity(VisitSignInActivity::class.java, next).setup().get()
        val place = signIn.findViewById<TextView>(R.id.currentLocationInformationTv)
        // The place text is empty until the sign-in record arrives, so this wait marks that the
        // answer has been bound.
        AppTest.idleUntil { place.text.isNotEmpty() }
        assertEquals("88 Test Road", place.text.toString())
        assertTrue(signIn.findViewById<TextView>(R.id.markText).text.contains("Maple Grocery"))
        // visit_id here equals the step_visit_id passed at 47, which ties the shown record to the
        // clicked step.
        assertEquals(601, StubServer.shared().posted("sfa/visit/getSignIn").last()["visit_id"].asInt)
    }
}
