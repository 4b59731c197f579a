/*
 * Opens the delivery men's list from a bare activity, taps its add button and fills the add form
 * twice. A 7-digit number is refused by a toast before any request is sent; an 11-digit one is
 * then sent and the form closes. Each screen is built from the intent its opener recorded.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.valtaza.agent.R
import com.valtaza.agent.activity.DistributorManagerActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** A delivery man added from the delivery men's list: a malformed phone number is refused, a good one is bound. */
@RunWith(RobolectricTestRunner::class)
class DistributorAddTest {

    @Test
    fun aDeliveryManIsBoundWithAMobileNumber() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        DistributorManagerActivity.start(home)
        val list = Robolectric.buildActivity(DistributorManagerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.mWithdrawalImage).performClick()
        val add = Robolectric.buildActivity(DistributorAddActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.et_daa_dis_name).setText("赵师傅")
        add.findViewById<EditText>(R.id.et_daa_dis_phone).setText("1390000")
        add.findViewById<View>(R.id.tv_add_distributor).performClick()
        assertEquals(add.getString(R.string.please_input_phone_number), Screens.toast())
        // The short number is refused without a request: no adddeliveryman body is recorded.
        assertTrue(StubServer.shared().posted("api2/user/adddeliveryman").isEmpty())

        add.findViewById<EditText>(R.id.et_daa_dis_phone).setText("13900005555")
        Thread.sleep(1100) // past the click throttle
        add.findViewById<View>(R.id.tv_add_distributor).performClick()
        // The add screen finishing shows the request went through, and the body is read only after
        // that.
        assertTrue(AppTest.idleUntil { add.isFinishing })
        val sent = StubServer.shared().posted("api2/user/adddeliveryman").last()
        assertEquals("赵师傅", sent.get("name").asString)
        // The body carries the typed name and the second, accepted number.
        assertEquals("13900005555", sent.get("mobile").asString)
    }
}
