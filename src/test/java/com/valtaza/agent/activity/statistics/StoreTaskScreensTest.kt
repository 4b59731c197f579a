/*
 * Tests the abnormal-store feedback screen. The test builds StoreAbnormalFeedbackActivity with a
 * parcelable store and the agent's location as extras. It first checks the header shows the
 * store's name and distance. It then chooses the other-reason option, types the reason and
 * submits. Finally it waits for the screen to finish and checks the addFeedbackShop post for the
 * store id, the typed note and the latitude.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssociatedStoreData
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** The store tasks' feedback: a store reported as abnormal, with the reason typed in. */
@RunWith(RobolectricTestRunner::class)
class StoreTaskScreensTest {

    @Test
    fun anAbnormalStoreIsReportedWithTheTypedReasonAndItsPlace() {
        AppTest.signIn()
        // As a task row's "feedback" opens it: the store and the agent's place.
        val store = AssociatedStoreData(shopId = 501, boxNum = 1, exNum = 0, distance = 1500, contact = "张三",
            shop_name = "惠民便利店", signs_url = null, address = "和平路12号", mobile = "13900000001",
            l_longitude = 116.4f, l_latitude = 39.9f, hnBoxNum = 0, zmBoxNum = 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreAbnormalFeedbackActivity::class.java)
            .putExtras(Bundle().apply { putParcelable("_store", store); putParcelable("_location", LatLng(39.9, 116.4)) })
        val screen = Robolectric.buildActivity(StoreAbnormalFeedbackActivity::class.java, intent).setup().get()
        assertEquals("惠民便利店", screen.findViewById<TextView>(R.id.feedbackStoreName).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.feedbackStoreDistance).text.contains("1.5km"))

        // The steps follow the user's order: choose the other option, type the reason, then
        // submit.
        screen.findViewById<TextView>(R.id.otherFeedbackChecked).performClick()
        screen.findViewById<EditText>(R.id.otherFeedbackEdit).setText("门店已搬迁")
        screen.findViewById<TextView>(R.id.submitBtn).performClick()
        // The screen finishes after the submit, which marks that the request went out.
        AppTest.idleUntil { screen.isFinishing }
        val sent = StubServer.shared().posted("api2/sdata/addFeedbackShop").last()
        assertEquals(501, sent.get("shop_id").asInt)
        assertEquals("门店已搬迁", sent.get("note").asString)
        // lat comes from the _location extra, not from the store's own coordinates.
        assertEquals(39.9, sent.get("lat").asDouble, 0.001)
    }
}
