package com.valtaza.agent.activity.secondarypage

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** A function menu's second page, opened as the function page's module row opens it: its title and entries, an entry opening its screen. */
@RunWith(RobolectricTestRunner::class)
class FunctionSecondTest {

    @Test
    fun anOfficeDirectorsStoreMenuListsItsEntriesAndOpensThem() {
        AppTest.signIn("13800000007") // an office director (condition 7: the function page's user type 4)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get() // the function page's activity
        FunctionSecondActivity.start(home, 4, 0) // the first module row
        val menu = Robolectric.buildActivity(FunctionSecondActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        AppTest.idleUntil { "开箱数据" in Screens.texts(menu) }
        assertTrue(Screens.texts(menu).toString(), Screens.texts(menu).containsAll(listOf("门店管理", "未关联门店", "报备关联", "开箱数据")))

        val list = menu.findViewById<RecyclerView>(R.id.rv_second_list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cl_second_item).performClick()
        assertEquals(ReportAssociateActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }
}
