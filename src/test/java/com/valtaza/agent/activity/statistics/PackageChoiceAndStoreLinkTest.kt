/*
 * Runs two screens under Robolectric against the shared StubServer: the package choice, opened
 * with a promotion id, and the scanned-store link, opened with a serialized scan result. Each test
 * signs in, builds the activity from an Intent, then waits with AppTest.idleUntil for the served
 * rows or values. It checks what the screen shows and what it posted, reading the posts back by
 * path through StubServer.shared().posted. Screens that a click starts are never built here: the
 * test reads the started Intent from the Robolectric shadow and checks its target class and
 * extras.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.activity.officeDirector.activity.AllocateByPackageActivity
import com.valtaza.agent.activity.officeDirector.activity.SelectSetActivity
import com.valtaza.agent.api.data.ScanShopCodeResp
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.LocationHelper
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

/**
 * The office director's package choice (a promotion's packages to hand out and its displays) and
 * the distributor's linking of a scanned store. Nothing in the code opens either screen: each is
 * opened directly with the extras its start reads.
 */
@RunWith(RobolectricTestRunner::class)
class PackageChoiceAndStoreLinkTest {

    @Test
    fun packageChoiceShowsThePackagesAndADisplayOpensItsAllocation() {
        // Sign-in comes before the screen is built, because setup() takes the activity through its
        // start at once.
        AppTest.signIn("13800000007")
        // The value 41 is checked twice below: once as the pro_id the screen posts, and once as
        // the extra it passes on to the allocation screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), SelectSetActivity::class.java)
            .putExtras(Bundle().apply { putInt("_pro_id", 41); putInt("_form_type", 2) })
        val screen = Robolectric.buildActivity(SelectSetActivity::class.java, intent).setup().get()
        // Only the display list is awaited. The purchase list is read right after it with no wait
        // of its own.
        AppTest.idleUntil { Screens.rows(screen, R.id.displayRecyclerView).size == 2 }
        // last() reads the newest post to that path, which is the one this screen just sent.
        assertEquals(41, StubServer.shared().posted("store/promote/getOfficePro").last().get("pro_id").asInt)
        // Each list starts with its header row.
        assertEquals(listOf("满10箱返1箱"), Screens.rows(screen, R.id.purchaseRecyclerView).drop(1).map { (it as PurUserPro).pur_name })
        // Two display rows were awaited, so drop(1) leaves exactly one, and that is the single
        // name compared.
        assertEquals(listOf("冰柜陈列"), Screens.rows(screen, R.id.displayRecyclerView).drop(1).map { (it as UserProReset.UserProResetDis).dis_name })

        // A display row opens its allocation to the salespeople, marked as a display (_key_type 2).
        val displays = Screens.views<RecyclerView>(screen).first { it.id == R.id.displayRecyclerView }
        // Row 1 is the first row after the header. findViewHolderForAdapterPosition returns null
        // until the row is scrolled to and laid out, and the !! would then throw.
        displays.scrollToPosition(1)
        Screens.layOut(displays, 2000)
        displays.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity returns the Intent the click started, without running that activity.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(AllocateByPackageActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("_key_type", 0))
        // The promotion id reaches the allocation screen unchanged from the extras this screen was
        // opened with.
        assertEquals(41, next.getIntExtra("_pro_id", 0))
    }

    @Test
    fun linkingAScannedStoreSendsTheChosenChannelAndOpensTheStore() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // A last location is saved before the screen starts. Its longitude, 116.4, is what the
        // confirm post is later checked to carry as lng.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(39.9, 116.4, "和平路12号"))
        // The scan result's sid, 501, comes back twice: in the confirm post and in the details
        // Intent. Its name and paper_id, 88, are what the screen shows.
        val paper = ScanShopCodeResp(sid = 501, paper_id = 88, shop_name = "惠民便利店", shop_contact = "张三",
            shop_mobile = "13900000001", shop_address = "和平路12号")
        val screen = Robolectric.buildActivity(AssociatedStoreDisActivity::class.java, Intent(app, AssociatedStoreDisActivity::class.java)
            .putExtras(Bundle().apply { putSerializable("ShopPaperBean", paper) })).setup().get()
        // endsWith allows any label in front of the value.
        assertTrue(screen.findViewById<TextView>(R.id.dialogStoreName).text.endsWith("惠民便利店"))
        assertTrue(screen.findViewById<TextView>(R.id.dialogPaperID).text.endsWith("88"))

        // The channel list pops up once the channels are served; a row sets the three levels.
        val channels = ViewModelProvider(screen)[VisitViewModel::class.java].getSfaChannel()
        // ViewModelProvider(screen) returns the view model instance the screen itself uses. A
        // non-null value therefore means the screen's channels have arrived before the spinner is
        // clicked.
        AppTest.idleUntil { channels.value != null }
        screen.findViewById<View>(R.id.fragment_channel_segmentation_spinner).performClick()
        // The popup is not part of the activity's view tree, so its list is found through the
        // application shadow's latest popup window.
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvSpinner)
        // The popup's list has no children until it is laid out. It is therefore measured 1080
        // wide and at most 1920 tall, then laid out by hand, so that getChildAt(0) finds a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The first row's sub-item is chosen. The test expects this to put Supermarket in the
        // spinner text and 111 as channel3 in the post.
        list.getChildAt(0).findViewById<View>(R.id.tv_sub_item).performClick()
        assertEquals("Supermarket", screen.findViewById<TextView>(R.id.channel_segmentation_spinner).text.toString())

        screen.findViewById<View>(R.id.dialogConfirm).performClick()
        // Waiting for the screen to finish means the confirm has gone through before its post is
        // read.
        AppTest.idleUntil { screen.isFinishing }
        val sent = StubServer.shared().posted("store/shop/scanShopCodeConfirm").last()
        assertEquals(501, sent.get("sid").asInt)
        assertEquals(111, sent.get("channel3").asInt)
        assertEquals(116.4, sent.get("lng").asDouble, 0.001)
        // The finishing screen started the store details for the linked sid, 501.
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(DeliveryStoreDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(501, details.getIntExtra("_key_sid", 0))
    }
}
