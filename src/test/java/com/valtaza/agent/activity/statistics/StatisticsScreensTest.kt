package com.valtaza.agent.activity.statistics

import android.app.Activity
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.agent.view.LayoutItemView
import testing.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** Statistics screens: the team's stores. */
@RunWith(RobolectricTestRunner::class)
class StatisticsScreensTest {

    @Test
    fun teamStoresShowTheOfficeFiguresAndOpenTheStoresNotReceived() {
        AppTest.signIn("13800000007")
        val screen = Robolectric.buildActivity(TeamShopActivity::class.java).setup().get()
        val stores = screen.findViewById<TextView>(R.id.textViewTotalNumberStores)
        AppTest.idleUntil { stores.text.startsWith("12") }
        assertEquals(true, Screens.texts(screen.findViewById<LayoutItemView>(R.id.layoutItemOfficeName)).contains("东城办事处"))
        assertEquals(true, screen.findViewById<TextView>(R.id.textViewUnaccalimed).text.startsWith("3"))

        // An office director (condition 7) opens the stores not received of the office.
        screen.findViewById<TextView>(R.id.textViewUnaccalimed).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(DeploymentStoreActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra("salesID", 0))
        assertEquals(3, next.getIntExtra("shop_state", 0))
    }
}
