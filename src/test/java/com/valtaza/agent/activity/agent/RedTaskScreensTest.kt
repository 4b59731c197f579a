/*
 * Opens a red-envelope task's details as the task list does: the salesman and task ids are posted
 * on the LiveDataBus before the screen starts. The test then follows the task name to the plan
 * screen. The details screen must ask getDetail for the posted task id and show two rewards. The
 * plan screen must ask getKpiDetail with the same id and show its per-case amounts.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OutSpaceRedObj
import com.valtaza.network.LiveDataBus
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/** A salesman's red-envelope task, as the task list opens it: its rewards, then its plan. */
@RunWith(RobolectricTestRunner::class)
class RedTaskScreensTest {

    @Test
    fun aTasksRewardsAndPlanAreShown() {
        AppTest.signIn()
        val tasks = Robolectric.buildActivity(Activity::class.java).setup().get()
        // what REDManagerActivity posts for a salesman before it opens the task
        LiveDataBus.post("red_activity_key", OutSpaceRedObj::class.java, OutSpaceRedObj(salesmanID = 1, redID = 61))
        // Running the main looper delivers the post before the details screen is built.
        ShadowLooper.idleMainLooper()
        REDDetailsActivity.start(tasks)
        val details = Robolectric.buildActivity(REDDetailsActivity::class.java, shadowOf(tasks).nextStartedActivity).setup().get()
        val name = details.findViewById<TextView>(R.id.tv_red_name)
        // The name appears only after getDetail answers, so the test waits for it.
        assertTrue(AppTest.idleUntil { name.text.toString() == "12月进货陈列任务" })
        assertEquals(61, StubServer.shared().posted("store/red/getDetail").last().get("red_id").asInt)
        val rewards = details.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertEquals(2, rewards.data.size) // sales and display rewards

        // Clicking the task name opens its plan.
        name.performClick()
        val plan = Robolectric.buildActivity(REDPlanInfoActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        // Screens.waitFor returns the screen's texts once the given one shows; the list also
        // serves as the assertion's message.
        val texts = Screens.waitFor(plan, "30.00元/箱")
        assertTrue(texts.toString(), texts.containsAll(listOf("进货(任一达标)", "2.00元/箱", "分类型达标")))
        assertEquals(61, StubServer.shared().posted("store/red/getKpiDetail").last().get("id").asInt)
    }
}
