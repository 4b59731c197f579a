/*
 * Opens the customer info details and edit screens through their start helpers with one fixed
 * CustomerInfoBean. It checks what the details show, that the edit screen refuses an empty name,
 * and what it posts to api2/shopauth/updateShopInfo once saved.
 */
package com.valtaza.agent.activity.kpi

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CustomerInfoBean
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/** A delivery shop's customer info, opened as its details screen opens it: read-only, or edited and saved. */
@RunWith(RobolectricTestRunner::class)
class CustomerInfoTest {

    /** The bean DeliveryStoreDetailsActivity builds from the served shop. */
    private val shop = CustomerInfoBean(null, "Birch Market", "Shanghai Pudong", "5 Birch Lane", 1, 1, 1, 0, 0, 1, 821, "Back door",
        "31.23", "121.47", "13900000033", 0, 50, 2, 1, "Retail", 11, "Modern trade", 111, "Supermarket",
        1, 0, 0, 1, null, "East")

    /**
     * The helper is reified so A::class.java can be used inside it. It builds a bare host
     * activity, lets start launch from it, and then builds A from the intent the host recorded as
     * started.
     */
    private inline fun <reified A : Activity> open(start: (Activity) -> Unit): A {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(from)
        return Robolectric.buildActivity(A::class.java, shadowOf(from).nextStartedActivity).setup().get()
    }

    @Test
    fun theDetailsShowTheShopAsServed() {
        AppTest.signIn()
        val details = open<CustomerInfoDetailsActivity> { CustomerInfoDetailsActivity.start(it, shop) }
        val shown = Screens.texts(details)
        assertTrue(shown.toString(), shown.containsAll(listOf("Birch Market", "5 Birch Lane", "East", "Modern trade", "Supermarket")))
    }

    @Test
    fun anEditedNameIsSavedAndAnEmptyOneRefused() {
        AppTest.signIn("13800000004") // a salesperson edits
        val edit = open<CustomerInfoEditActivity> { CustomerInfoEditActivity.start(it, shop) }
        val areas = edit.findViewById<NiceSpinner>(R.id.sales_spinner)
        // The area spinner stays empty until the served areas arrive, so its text is the signal
        // that loading is done.
        AppTest.idleUntil { areas.text.isNotEmpty() }
        assertEquals(listOf("West", "East", "Riverside"), (0..2).map { areas.getItemAt(it) })
        // "East" sits at index 1 of the three areas served and matches the bean's last argument.
        assertEquals("East", areas.text.toString()) // the shop's area picked

        val name = edit.findViewById<EditText>(R.id.tv_store_name)
        name.setText("")
        edit.findViewById<TextView>(R.id.tv_sure_view).performClick()
        assertEquals(edit.getString(R.string.text_please_input_store_name), Screens.toast())
        // A refused save leaves the screen open, while a good one finishes it below.
        assertFalse(edit.isFinishing)

        name.setText("Birch Market North")
        Thread.sleep(1_100) // the button takes one tap a second
        edit.findViewById<TextView>(R.id.tv_sure_view).performClick()
        AppTest.idleUntil { edit.isFinishing }
        val sent = StubServer.shared().posted("api2/shopauth/updateShopInfo").last()
        assertEquals("Birch Market North", sent["name"].asString)
        // 821 is the eleventh constructor argument of the bean, so the shop id reaches the request
        // from the bean passed to start.
        assertEquals(821, sent["shop_id"].asInt)
        assertEquals(2, sent["marketing_area"].asInt)
    }
}
