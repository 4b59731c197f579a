/*
 * Robolectric tests that walk a shop's display task screens against the shared stub server,
 * checking what each screen shows, the extras it hands the next screen and the bodies it posts.
 * Each test signs in, builds an activity from an Intent carrying a caller screen's extras, and
 * waits with AppTest.idleUntil for lists that fill after a request. RecyclerViews are measured and
 * laid out by hand so view holders exist before a row is tapped. The intent a tap starts is read
 * with shadowOf(...).nextStartedActivity and often built in turn, so one test can cross several
 * screens. Requests are checked through the last body StubServer recorded for a path.
 */
package com.valtaza.agent.activity.kpi

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.ImgListBean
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
import org.robolectric.shadows.ShadowLooper
import java.io.File
import testing.AppTest
import testing.Screens

/** A shop's display task once it has ended, as its task screens open it: the photographed days, and one day's photos. */
@RunWith(RobolectricTestRunner::class)
class ShopDisplayTest {

    @Test
    fun anEndedDisplaysDayOpensItsPhotos() {
        // Every test here signs in as this same account before building a screen, so the screens'
        // requests are made signed in.
        AppTest.signIn("13800000004")
        // The extras a caller screen would pass; isDisPlayEnd set to true marks the task as ended.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDisplayRecordActivity::class.java)
            .putExtra("shop_id", 5002).putExtra("dis_id", 421).putExtra("isDisPlayEnd", true)
        val record = Robolectric.buildActivity(ShopDisplayRecordActivity::class.java, intent).setup().get()
        val days = record.findViewById<RecyclerView>(R.id.RV_display_record_state)
        // The days arrive after a request, so the test waits for three rows instead of reading the
        // adapter right after setup.
        AppTest.idleUntil { (days.adapter?.itemCount ?: 0) == 3 }
        assertEquals("冰柜陈列", record.findViewById<TextView>(R.id.tv_title_name).text.toString())
        assertEquals("2", record.findViewById<TextView>(R.id.tv_qu_num).text.toString())

        // Without a measure and layout pass no view holders are bound, so
        // findViewHolderForAdapterPosition would return null and the !! would throw; 3000 px of
        // height fits every row.
        days.measure(0, 0); days.layout(0, 0, 1080, 3000)
        // Position 1 is the second day, and its date must reach the detail screen as the
        // recordTime extra.
        days.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val toDay = shadowOf(record).nextStartedActivity
        assertEquals("2026-07-02", toDay.getStringExtra("recordTime"))
        // Built from the captured intent, the detail gets exactly the extras the record screen put
        // on it.
        val day = Robolectric.buildActivity(ShopDisPlayDetailActivity::class.java, toDay).setup().get()
        val photos = day.findViewById<RecyclerView>(R.id.RV_shop_display_tag)
        // Waits for at least two photo items rather than an exact count.
        AppTest.idleUntil { (photos.adapter?.itemCount ?: 0) >= 2 }
        assertEquals("便民超市(张江店)", day.findViewById<TextView>(R.id.tv_shop_name).text.toString())
        // The detail asks getShopDis for the date it was handed, so the posted date matches the
        // recordTime extra.
        assertEquals("2026-07-02", StubServer.shared().posted("store/promote/getShopDis").last()["date"].asString)
    }

    @Test
    fun aDistributorShopsEndedDisplayTaskOpensItsDays() {
        AppTest.signIn("13800000004")
        // the extras the store details screen gives the shop's alliance tasks
        val intent = Intent(RuntimeEnvironment.getApplication(), DistributorShopTaskActivity::class.java).putExtra("shop_id", 5002).putExtra("act_id", 61)
        // The task list fills after its request; the test waits for the two served tasks.
        val tasks = Robolectric.buildActivity(DistributorShopTaskActivity::class.java, intent).setup().get()
        val list = tasks.findViewById<RecyclerView>(R.id.rw_list_order_dis)
        AppTest.idleUntil { (list.adapter?.itemCount ?: 0) == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 3000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The click goes to the task's own line, found by its full text among the first row's
        // views, not to the row itself.
        Screens.views(row).filterIsInstance<TextView>().first { it.text.toString() == "1.端架陈列:端架" }.performClick() // the task's line
        val toRecord = shadowOf(tasks).nextStartedActivity
        // The first task's line hands its dis_id, 422, to the record screen.
        assertEquals(422, toRecord.getIntExtra("dis_id", 0))

        // The captured intent is built as the ended record screen, the same one the later tests
        // open directly.
        val record = Robolectric.buildActivity(ShopDisplayRecordEndActivity::class.java, toRecord).setup().get()
        val days = record.findViewById<RecyclerView>(R.id.RV_display_record_state)
        AppTest.idleUntil { (days.adapter?.itemCount ?: 0) == 3 }
        days.measure(0, 0); days.layout(0, 0, 1080, 3000)
        assertEquals("冰柜陈列", record.findViewById<TextView>(R.id.tv_title_name).text.toString())
        // The days request carries the dis_id the task list passed, proving the id flowed through
        // both screens.
        assertEquals(422, StubServer.shared().posted("store/promote/getShopDisDays").last()["dis_id"].asInt)
    }

    @Test
    fun aLongListOfDaysScrollsWithEachRowShowingItsOwnDay() {
        AppTest.signIn("13800000004")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDisplayRecordEndActivity::class.java)
            .putExtra("shop_id", 5002).putExtra("dis_id", 424).putExtra("isDisPlayEnd", true)
        val record = Robolectric.buildActivity(ShopDisplayRecordEndActivity::class.java, intent).setup().get()
        val days = record.findViewById<RecyclerView>(R.id.RV_display_record_state)
        // Sixteen days are served, more than the 600 px viewport can hold, so rows must be
        // recycled.
        AppTest.idleUntil { (days.adapter?.itemCount ?: 0) == 16 }
        // Exact specs fix the viewport at 1080 by 600; the measure(0, 0) calls elsewhere give an
        // unspecified size that lets every row be bound at once.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        days.layout(0, 0, 1080, 600)
        repeat(16) { days.scrollBy(0, 200) } // rows leave the top and are bound again for later days
        // Only positions with a bound holder are kept; rows scrolled out of view return null and
        // drop out.
        val shown = (0 until 16).mapNotNull { days.findViewHolderForAdapterPosition(it)?.let { h -> it to h.itemView } }
        // Proves the scrolling reached the last day, position 15, so the loop checks rows that
        // were bound again.
        assertTrue(shown.any { it.first == 15 })
        for ((at, row) in shown) {
            // The format pads at + 1 to two digits, so position 4 expects day 05 and position 15
            // day 16.
            assertEquals("2026.08.%02d".format(at + 1), row.findViewById<TextView>(R.id.tv_date).text.toString())
            // The cast is nullable because a row may have no photo list; even positions must show
            // one photo named after their day, odd ones no list and the label instead, so a reused
            // row still holding an earlier day's photo fails.
            val pictures = row.findViewById<RecyclerView>(R.id.RV_shop_pic)?.adapter as BaseQuickAdapter<*, *>?
            if (at % 2 == 0) assertEquals("day${at + 1}.jpg", (pictures!!.data.single() as ImgListBean).img_url)
            else assertEquals(listOf(null, true), listOf(pictures, row.findViewById<TextView>(R.id.tv_pic_label) != null))
        }
    }

    @Test
    fun aShopsPromotionTasksShowAndItsCycleOpensTheContract() {
        AppTest.signIn("13800000004")
        // the extras PromotionsActivity gives it for a shop's promotion
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopPromotionTaskActivity::class.java).putExtra("shop_id", 5002).putExtra("pro_id", 43)
        val task = Robolectric.buildActivity(ShopPromotionTaskActivity::class.java, intent).setup().get()
        val name = task.findViewById<TextView>(R.id.tv_shop_task_name)
        // The shop name is filled after a request, so the test waits for non-empty text before
        // comparing.
        AppTest.idleUntil { name.text.isNotEmpty() }
        assertEquals("便民超市(张江店)", name.text.toString())
        // The cast to a generic adapter type cannot be checked at runtime, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        val displays = task.findViewById<RecyclerView>(R.id.rw_list_order_dis).adapter as BaseQuickAdapter<DisIndexBean, *>
        // The served display tasks are listed in order, compared by their names.
        assertEquals(listOf("冰柜陈列", "端架陈列"), displays.data.map { it.dis_name })

        // Tapping the promotion cycle should open the electronic contract screen.
        task.findViewById<View>(R.id.tv_promotion_cycle).performClick()
        val toContract = shadowOf(task).nextStartedActivity
        assertEquals(ElectronicContractActivity::class.java.name, toContract.component?.className)
        // The promotion's pro_id passes through unchanged, together with a flow_status of 3.
        assertEquals(listOf(43, 3), listOf(toContract.getIntExtra("pro_id", 0), toContract.getIntExtra("flow_status", 0)))
    }

    /** Taps [checkId] on the weekly record's first week, picks the first photo in the recheck dialog and confirms. */
    private fun applyForRecheck(record: Activity, checkId: Int) {
        val weeks = record.findViewById<RecyclerView>(R.id.RV_display_record_state)
        // The weekly record serves one week, so the helper waits for exactly one row.
        AppTest.idleUntil { (weeks.adapter?.itemCount ?: 0) == 1 }
        weeks.measure(0, 0); weeks.layout(0, 0, 1080, 3000)
        weeks.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(checkId).performClick()
        // The tap shows the dialog through a fragment transaction; idling the main looper commits
        // it so the lookup by the tag check finds it.
        ShadowLooper.idleMainLooper()
        val dialog = (record as FragmentActivity).supportFragmentManager.findFragmentByTag("check")!!
        val photos = dialog.requireView().findViewById<RecyclerView>(R.id.Rv_dis_list)
        // idleUntil returns whether the condition came true, so wrapping it in assertTrue fails
        // the test if the two photos never load.
        assertTrue(AppTest.idleUntil { (photos.adapter?.itemCount ?: 0) == 2 })
        photos.measure(0, 0); photos.layout(0, 0, 1080, 3000)
        // Selecting the first photo is what makes the posted img_id 9101 in both recheck tests.
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_dis).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_sure).performClick()
    }

    @Test
    fun aWeeksPhotoIsSentForRecheck() {
        AppTest.signIn("13800000004")
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDisplayRecordActivity::class.java).putExtra("shop_id", 5002).putExtra("dis_id", 423)
        val record = Robolectric.buildActivity(ShopDisplayRecordActivity::class.java, intent).setup().get()
        // This screen's week row uses TV_item_check as its recheck control; the ended screen uses
        // tv_apply_check.
        applyForRecheck(record, R.id.TV_item_check)
        val week = record.findViewById<RecyclerView>(R.id.RV_display_record_state).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("不合格", week.findViewById<TextView>(R.id.TV_item_status).text.toString()) // 2 of 3 photos, not reviewed
        // The recheck request is sent after the dialog closes, so the test waits for it to be
        // recorded.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/applyPeriodRecheck").isNotEmpty() })
        val sent = StubServer.shared().posted("store/promote/applyPeriodRecheck").last()
        assertEquals(listOf(423, 9101), listOf(sent["dis_id"].asInt, sent["img_id"].asInt))
        // The week's date goes with the request, alongside the task and photo ids.
        assertEquals("2026-07-01", sent["date"].asString)
    }

    @Test
    fun anEndedWeeksPhotoIsSentForRecheck() {
        AppTest.signIn("13800000004")
        // the extras DistributorShopTaskActivity gives it
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDisplayRecordEndActivity::class.java)
            .putExtra("shop_id", 5002).putExtra("dis_id", 423).putExtra("isDisPlayEnd", true)
        // Same helper on the ended record screen, with that screen's recheck control.
        applyForRecheck(Robolectric.buildActivity(ShopDisplayRecordEndActivity::class.java, intent).setup().get(), R.id.tv_apply_check)
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/applyPeriodRecheck").isNotEmpty() })
        assertEquals(9101, StubServer.shared().posted("store/promote/applyPeriodRecheck").last()["img_id"].asInt)
    }

    @Test
    fun aDaysNewPhotoIsUploadedAndShown() {
        AppTest.signIn("13800000004")
        // Opened without isDisPlayEnd, so the day is not ended and accepts a new photo.
        val day = Robolectric.buildActivity(ShopDisPlayDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopDisPlayDetailActivity::class.java).putExtra("shop_id", 5002).putExtra("dis_id", 421)).setup().get()
        // Waits for the day's first request so the screen has loaded before a photo is added.
        AppTest.idleUntil { StubServer.shared().posted("store/promote/getShopDis").isNotEmpty() }
        // a fix of a moment ago, as the location SDK leaves it
        LocationHelper(day).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "科苑路100号", System.currentTimeMillis()))
        val photo = File.createTempFile("dis", ".jpg") // a real picture: the screen compresses it
        // Writes a 40 by 30 bitmap into the file as a JPEG at quality 90.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ImagePickCallback(day).invoke(Uri.fromFile(photo), 1, 1) // what the camera hands back to the add tile
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/uploadImgAI").isNotEmpty() })
        val sent = StubServer.shared().posted("store/promote/uploadImgAI").last()
        // The upload sends the shop id, the task id and the saved fix's latitude, all as strings.
        assertEquals(listOf("5002", "421", "31.23"), listOf(sent["shop_id"].asString, sent["dis_id"].asString, sent["lat"].asString))
        assertTrue(AppTest.idleUntil { day.supportFragmentManager.findFragmentByTag("bigPic") != null }) // the checked photo is shown
    }
}
