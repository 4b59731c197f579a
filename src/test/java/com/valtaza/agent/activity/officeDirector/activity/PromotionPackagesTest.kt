/*
 * Runs a promotion's office screens under Robolectric, each served by StubServer and checked on
 * both the rows shown and the bodies posted. intentFor builds a screen's extras the way its
 * callers write them. assignScreen instead goes through AssignSalespersonIndicatorsActivity.start
 * from a bare Activity, so the screen receives exactly the intent start() composes. Several flows
 * span two screens: a tapped row starts the next activity, which is built from
 * nextStartedActivity. The editing and allocating tests lay the RecyclerViews out first, because
 * view holders exist only after layout.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.fragments.PurchasePackageFragment
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.modules.MergePurDis
import com.valtaza.agent.modules.OfficeUser
import com.valtaza.agent.modules.PackSetInfoEntity
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.view.AddInputLessView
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
import java.io.File

/** A promotion's office side, as the indicators screen opens it: the salesmen ranking and assignment, the packages' completion, handing a display out, and a receipt's PDF. */
@RunWith(RobolectricTestRunner::class)
class PromotionPackagesTest {

    /**
     * The lambda runs against a fresh Bundle, so a caller writes putInt("_pro_id", 41) just as the
     * opening screen would.
     */
    private fun intentFor(type: Class<*>, extras: Bundle.() -> Unit) =
        Intent(RuntimeEnvironment.getApplication(), type).putExtras(Bundle().apply(extras))

    @Test
    fun theOfficesSalesmenRankByTheServedAllotment() {
        AppTest.signIn("13800000007")
        val intent = intentFor(OfficeOfSalesmanRankingActivity::class.java) { putInt("_pro_id", 41); putInt("pur_type", 1); putInt("office_id", 3) }
        val screen = Robolectric.buildActivity(OfficeOfSalesmanRankingActivity::class.java, intent).setup().get()
        @Suppress("UNCHECKED_CAST")
        val rows = screen.findViewById<RecyclerView>(R.id.rw_ranking_list).adapter as BaseQuickAdapter<AllocationRoughlySalesman, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("张三", "李四"), rows.data.map { it.name })
        // Only the shape is checked, a number then "人" and a line break: the count is whatever the
        // served list yields.
        assertTrue(AppTest.idleUntil { screen.findViewById<TextView>(R.id.headStoreOne).text.toString().matches(Regex("\\d+人\n业务员")) }) // the count of salesmen
        val sent = StubServer.shared().posted("store/promote/getOfficeAllotList").last()
        assertEquals(41, sent.get("pro_id").asInt)
        // Both ids come from the extras: pro 41, office 3.
        assertEquals(3, sent.get("office_id").asInt)
    }

    /** The office's salesmen to assign indicators to, as the indicators screen starts it, once listed. */
    private fun assignScreen(): AssignSalespersonIndicatorsActivity {
        AppTest.signIn("13800000007")
        // A plain activity is enough as caller: start() needs a context, and its intent is read
        // back from the caller's shadow.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The last argument goes out as office_id: 3 here, 5 in the reuse test.
        AssignSalespersonIndicatorsActivity.start(caller, 41, 1, 3)
        val screen = Robolectric.buildActivity(AssignSalespersonIndicatorsActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        AppTest.idleUntil { screen.mAdapter.data.size == 2 }
        return screen
    }

    @Test
    fun assigningIndicatorsListsTheOfficesSalesmen() {
        val screen = assignScreen()
        assertEquals(listOf("张三", "李四"), screen.mAdapter.data.map { it.name })
        assertEquals(3, StubServer.shared().posted("store/promote/getOfficeAllotList").last().get("office_id").asInt)
    }

    @Test
    fun aReusedAssignScreenLoadsTheOfficeItsNewIntentNames() {
        AppTest.signIn("13800000007")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AssignSalespersonIndicatorsActivity.start(caller, 41, 1, 3)
        val controller = Robolectric.buildActivity(AssignSalespersonIndicatorsActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        // The second start names office 5. Delivered through newIntent, it reaches the screen
        // already open instead of creating a new one.
        AssignSalespersonIndicatorsActivity.start(caller, 41, 1, 5)
        controller.newIntent(shadowOf(caller).nextStartedActivity)
        // The header tap triggers a reload. The request then has to carry 5, so the screen must
        // use the new intent, not the one it was created with.
        controller.get().findViewById<View>(R.id.headStoreThird).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/getOfficeAllotList").last().get("office_id").asInt == 5 })
    }

    @Test
    fun aSalesmansDisplayIndicatorIsRaisedWithinWhatIsLeftToAllot() {
        val assign = assignScreen()
        val salesmen = assign.findViewById<RecyclerView>(R.id.assignSalespersonIndicatorsRecyclerView)
        // Without a layout pass, findViewHolderForAdapterPosition returns null.
        Screens.layOut(salesmen)
        // The second salesman's row opens the editor. Its uid, 302, is what the request carries.
        salesmen.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val edit = Robolectric.buildActivity(EditIndicatorsActivity::class.java, shadowOf(assign).nextStartedActivity).setup().get()
        // The editor has three counters; the last one belongs to the display.
        AppTest.idleUntil { Screens.views<AddInputLessView>(edit).size == 3 }

        // The display's 3 plus its 1 pending make 4: a fifth is refused and the row keeps 4.
        val display = Screens.views<AddInputLessView>(edit).last()
        // The first increase takes the display from 3 to 4, the cap. The second would make 5 and
        // raises the toast below.
        display.increase()
        display.increase()
        assertEquals(edit.getString(R.string.分销分配任务超出可分配), Screens.toast())
        edit.findViewById<View>(R.id.indicatorsBtn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/createUserPro").isNotEmpty() }
        val sent = StubServer.shared().posted("store/promote/createUserPro").last()
        assertEquals(302, sent.get("uid").asInt)
        val dis = sent.getAsJsonArray("dis").single().asJsonObject
        assertEquals(421, dis.get("dis_id").asInt)
        // 4, the capped value: the refused step leaves nothing in what is sent.
        assertEquals(4, dis.get("num").asInt)
        // A successful save closes the editor.
        assertTrue(AppTest.idleUntil { edit.isFinishing })
    }

    @Test
    fun theCompletionStatusListsTheOfficesPurchasePackages() {
        AppTest.signIn("13800000007")
        val intent = intentFor(PackageCompletionStatusActivity::class.java) {
            putInt("_pro_id", 41); putInt("_uid", 0); putInt("_form_type", 2)
            putParcelable("_entity", PackSetInfoEntity(2, 5, 0, 41.7f, 12, 1))
            putInt("pur_type", 1); putInt("office_id", 3)
        }
        val screen = Robolectric.buildActivity(PackageCompletionStatusActivity::class.java, intent).setup().get()
        // Waits until the purchase fragment exists and has built its view, since its list is read
        // from that view.
        AppTest.idleUntil { screen.supportFragmentManager.fragments.any { it is PurchasePackageFragment && it.view != null } }
        // single() also fails if a second purchase fragment were added.
        val purchases = screen.supportFragmentManager.fragments.filterIsInstance<PurchasePackageFragment>().single()
        val adapter = purchases.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        AppTest.idleUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("进货套餐"), adapter.data.map { (it as MergePurDis).type_name })
        // The office comes from the office_id extra, 3.
        assertEquals(3, StubServer.shared().posted("store/promote/getOfficePro").last().get("office_id").asInt)
    }

    @Test
    fun aDisplayIsHandedOutToTheSalesmanGivenOneMore() {
        AppTest.signIn("13800000007")
        val intent = intentFor(SelectPackageActivity::class.java) { putInt("_pro_id", 41); putInt("_form_type", 2); putInt("office_id", 3) }
        val packages = Robolectric.buildActivity(SelectPackageActivity::class.java, intent).setup().get()
        val displays = packages.findViewById<RecyclerView>(R.id.Rv_displayView)
        AppTest.idleUntil { (displays.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        assertEquals("冰柜陈列", ((displays.adapter as BaseQuickAdapter<*, *>).data[0] as UserProReset.UserProResetDis).dis_name)

        // A fixed 1080 by 2000 layout pass creates the view holders the click needs.
        displays.measure(0, 0); displays.layout(0, 0, 1080, 2000)
        displays.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val allocate = Robolectric.buildActivity(AllocateByPackageActivity::class.java, shadowOf(packages).nextStartedActivity).setup().get()
        val salesmen = allocate.findViewById<RecyclerView>(R.id.salesmanRecyclerView)
        @Suppress("UNCHECKED_CAST")
        val rows = salesmen.adapter as BaseQuickAdapter<OfficeUser, *>
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(listOf("张三", "李四"), rows.data.map { it.name })

        // Nothing changed yet: nothing is sent.
        allocate.findViewById<View>(R.id.submitBtn).performClick()
        assertEquals(allocate.getString(R.string.please_allocate_first), Screens.toast())
        // The toast comes without a request.
        assertTrue(StubServer.shared().posted("store/promote/createProUser").isEmpty())

        salesmen.measure(0, 0); salesmen.layout(0, 0, 1080, 2000)
        Thread.sleep(1100) // the button takes one click a second
        // One increase on the second salesman's first counter. That row's number then goes out as
        // 2.
        Screens.views(salesmen.findViewHolderForAdapterPosition(1)!!.itemView).filterIsInstance<AddInputLessView>().first().increase()
        allocate.findViewById<View>(R.id.submitBtn).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/createProUser").isNotEmpty() }
        val sent = StubServer.shared().posted("store/promote/createProUser").last()
        assertEquals(421, sent.get("dis_id").asInt)
        assertEquals(3, sent.get("office_id").asInt)
        // single(): only the changed salesman is sent, although two are listed.
        val user = sent.getAsJsonArray("user").single().asJsonObject
        assertEquals(302, user.get("uid").asInt)
        assertEquals(2, user.get("num").asInt)
        // Finishing follows the server's answer, so it is polled before the assert.
        AppTest.idleUntil { allocate.isFinishing }
        assertTrue(allocate.isFinishing)
    }

    @Test
    fun aReceiptIsDownloadedAndShownWithItsTitle() {
        AppTest.signIn()
        val title = StringUtils.getString(com.valtaza.base.R.string.base_receipt)
        // The receipt is fetched from StubServer's own base address.
        val url = StubServer.shared().url() + "doc/receipt.pdf"
        val intent = intentFor(CatActivitiesActivity::class.java) { putInt("_key_type", 109); putString("_title", title); putString("_path", url) }
        val screen = Robolectric.buildActivity(CatActivitiesActivity::class.java, intent).setup().get()
        val bar = screen.findViewById<View>(R.id.catActivitiesSimpleActionBar)
        assertTrue(Screens.views(bar).filterIsInstance<TextView>().any { it.text.toString() == title })
        // Once downloaded, the receipt is kept in the cache and the screen offers to save it.
        val shown = Screens.waitFor(screen, screen.getString(R.string.save_to_album))
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.save_to_album)))
        // The cached file starts with "%PDF", the PDF header, so the bytes were stored as served.
        assertTrue(File(PathUtils.getInternalAppCachePath(), "txc_electronic_contract.PDF").readText().startsWith("%PDF"))
    }
}
