/*
 * Exercises several KPI screens one at a time against the stub server. Each test signs in and
 * builds its activity either from a plain intent with the extras it reads or from the intent a
 * start helper, push receiver or tapped row recorded. It then waits on a list or text filled from
 * the server, and checks what is shown and what request body was posted. Lists are measured and
 * laid out by hand before rows are looked up, since a RecyclerView without a size creates no view
 * holders.
 */
package com.valtaza.agent.activity.kpi

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.visit.ui.VisitManagementViewModel
import cn.jpush.android.api.NotificationMessage
import com.airbnb.mvrx.withState
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.DeliverSalesVisitShopRecordActivity
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.api.data.PromotionBean
import com.valtaza.agent.api.data.ShopTransfer
import com.valtaza.agent.jpush.PushMessageReceiver
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.utils.PrefsCache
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
import testing.screenModel

/** KPI screens: a salesman's package of a promotion, the promotion notice, the index improvement card, handing a shop over, a dealer's scanned sign-in, the customer visit entry, a distributor's page. */
@RunWith(RobolectricTestRunner::class)
class KpiScreensTest {

    @Test
    fun aSalesmansPackageListsItsPurchasesAndDisplays() {
        AppTest.signIn("13800000007")
        val exercise = Robolectric.buildActivity(Activity::class.java).setup().get()
        // as the promotion's salesman list opens it for a row
        AgentMealActivity.start(exercise, 41, EvenExerciseData().apply { id = 41; title = "夏季陈列活动" })
        val meal = Robolectric.buildActivity(AgentMealActivity::class.java, shadowOf(exercise).nextStartedActivity).setup().get()
        val purchases = meal.findViewById<RecyclerView>(R.id.purchaseRecyclerView)
        val displays = meal.findViewById<RecyclerView>(R.id.displayRecyclerView)
        // Waiting on three display items covers the whole response, since the purchase list is
        // filled from the same data.
        AppTest.idleUntil { (displays.adapter?.itemCount ?: 0) == 3 }
        @Suppress("UNCHECKED_CAST")
        val rows = (purchases.adapter as BaseQuickAdapter<Any, *>).data.drop(1) // after the header
        assertEquals(listOf("满10箱返1箱", "满20箱返3箱"), rows.map { (it as PurUserPro).pur_name })
        // Measuring and laying out both lists creates their rows; the three purchase children are
        // the header plus the two packages.
        purchases.measure(0, 0); purchases.layout(0, 0, 1080, 3000)
        displays.measure(0, 0); displays.layout(0, 0, 1080, 3000)
        assertEquals(3, purchases.childCount)
        // The 41 passed to start reaches the getProData request as pro_id.
        assertEquals(41, StubServer.shared().posted("store/promote/getProData").last()["pro_id"].asInt)
    }

    @Test
    fun theNoticeTheIndicatorsAndTheImprovementCardOpen() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // Each of the three screens is built from a plain intent, and tapping mBackLayout on the
        // first two finishes them at once, with no wait needed.
        val notice = Robolectric.buildActivity(PromotionsMessageActivity::class.java, Intent(app, PromotionsMessageActivity::class.java)).setup().get()
        notice.findViewById<View>(R.id.mBackLayout).performClick()
        assertTrue(notice.isFinishing)
        val indicators = Robolectric.buildActivity(PromotionIndicatorsActivity::class.java, Intent(app, PromotionIndicatorsActivity::class.java)).setup().get()
        indicators.findViewById<View>(R.id.mBackLayout).performClick()
        assertTrue(indicators.isFinishing)
        val card = Robolectric.buildActivity(IndexImprovementActivity::class.java, Intent(app, IndexImprovementActivity::class.java)).setup().get()
        assertEquals("测试业务员", card.findViewById<TextView>(R.id.tv_index_improvement_name).text.toString())
    }

    @Test
    fun aShopIsHandedToAnotherSalesmanOnceOneIsPicked() {
        AppTest.signIn()
        // The shop to hand over travels in the _key_sid extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopTransferActivity::class.java).putExtra("_key_sid", 5002)
        val transfer = Robolectric.buildActivity(ShopTransferActivity::class.java, intent).setup().get()
        val list = transfer.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val salesmen = list.adapter as BaseQuickAdapter<ShopTransfer, *>
        AppTest.idleUntil { salesmen.data.isNotEmpty() }
        assertEquals(listOf("张三", "李四"), salesmen.data.map { it.name }) // not oneself
        transfer.findViewById<View>(R.id.determineTv).performClick()
        // Tapping determine with no salesman picked shows only this toast; nothing is posted yet.
        assertEquals(transfer.getString(R.string.text_shop_tip_5), Screens.toast())

        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        // Picking position 1 makes that row's salesman, uid 302 in the post below, the one the
        // shop is handed to.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.itemLayout).performClick()
        Thread.sleep(1_100) // the button takes one tap a second
        transfer.findViewById<View>(R.id.determineTv).performClick()
        AppTest.idleUntil { transfer.isFinishing }
        val sent = StubServer.shared().posted("api2/shopauth/transferShop").last()
        assertEquals(listOf(5002, 302), listOf(sent["shop_id"].asInt, sent["uid"].asInt))
    }

    @Test
    fun aScannedDealerSignInIsConfirmed() {
        AppTest.signIn()
        // the extra the scan screen gives it for a dealer's sign-in code
        val intent = Intent(RuntimeEnvironment.getApplication(), JXSQrCodeLoginActivity::class.java).putExtra("jxs_login_qr_code", "jxs-sign-77")
        val login = Robolectric.buildActivity(JXSQrCodeLoginActivity::class.java, intent).setup().get()
        login.findViewById<View>(R.id.tv_jxs_login_pc).performClick()
        AppTest.idleUntil { login.isFinishing }
        // The success toast is read after the screen finishes, so it is the last toast shown.
        assertEquals("登录成功", Screens.toast())
        val sent = StubServer.shared().posted("store/tools/jxsScanLogin").last()
        assertEquals("jxs-sign-77", sent["sign"].asString)
        // Besides the scanned sign, the post carries type 1.
        assertEquals(1, sent["type"].asInt)
    }

    @Test
    fun theCustomerVisitEntryShowsTheMonthsFiguresAndOpensTheRecord() {
        AppTest.signIn()
        // the app menu's customer visit item starts it with a plain intent
        val visits = Robolectric.buildActivity(VisitManagementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VisitManagementActivity::class.java)).setup().get()
        // screenModel fetches the screen's view model, and withState reads its current state
        // synchronously.
        val model = visits.screenModel(VisitManagementViewModel::class.java)
        // notVisitedInMonth reaching 12 marks the month's figures as loaded.
        assertTrue(AppTest.idleUntil { withState(model) { it.notVisitedInMonth == 12 } })
        // For each statistics row, the number in column 2 is read; the two rows served give 75.0
        // and 55.6.
        assertEquals(listOf("75.0", "55.6"), withState(model) { s -> s.visitingStatisticsList.map { row -> row[2].number } })
        assertTrue(Screens.click(visits, "客户拜访记录"))
        // The record screen's intent is read from the application's shadow rather than the
        // activity's.
        assertEquals(DeliverSalesVisitShopRecordActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun aDistributorsPageShowsTheServedDistributor() {
        AppTest.signIn()
        // the extra the team's visit list gives it
        val intent = Intent(RuntimeEnvironment.getApplication(), KpiDistributorDetailsActivity::class.java).putExtra("distributor_id", 3101)
        val page = Robolectric.buildActivity(KpiDistributorDetailsActivity::class.java, intent).setup().get()
        val rep = page.findViewById<TextView>(R.id.tv_kpi_purchase_name)
        // The rep's name is empty until the detail response binds, so its text ends the wait.
        AppTest.idleUntil { rep.text.isNotEmpty() }
        assertEquals("张三", rep.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tv_pki_dis_name).text.contains("华东饮品经销部"))
        // The distributor_id extra is sent as uid in the getUserDetail request.
        assertEquals(3101, StubServer.shared().posted("store/user/getUserDetail").last()["uid"].asInt)
    }

    @Test
    fun aDistributorsPageShowsItsLastSupervisorVisitToAnAreaManager() {
        AppTest.signIn()
        PrefsCache.setUser(83) // the role a switch of roles leaves (SwitchVisitsFunViewModel)
        val intent = Intent(RuntimeEnvironment.getApplication(), KpiDistributorDetailsActivity::class.java).putExtra("distributor_id", 3101)
        val page = Robolectric.buildActivity(KpiDistributorDetailsActivity::class.java, intent).setup().get()
        // Under role 83 the page also asks for the supervision steps, passing the distributor id
        // as b_uid, and shows the recent-visit block once they arrive.
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/delivery_supervision/getStepList").isNotEmpty() })
        assertEquals(3101, StubServer.shared().posted("sfa/delivery_supervision/getStepList").last()["b_uid"].asInt)
        assertTrue(AppTest.idleUntil { page.findViewById<View>(R.id.cons_recent_visit_layout_sup).visibility == View.VISIBLE })
    }

    @Test
    fun thePromotionNoticesShowAndADisplayNoticeOpensItsDay() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        // as a tapped promotion push opens it
        PushMessageReceiver().onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = """{"type":"pro"}""" })
        val toNotices = shadowOf(app).nextStartedActivity
        val notices = Robolectric.buildActivity(PromotionMessageActivity::class.java, toNotices).setup().get()
        val rows = notices.findViewById<RecyclerView>(R.id.rv_promotion_message)
        @Suppress("UNCHECKED_CAST")
        val adapter = rows.adapter as BaseQuickAdapter<PromotionBean, *>
        assertTrue(AppTest.idleUntil { adapter.data.size == 2 })
        // The notices keep the served order.
        assertEquals(listOf("促销活动 301 已开始", "促销活动 300 已结束"), adapter.data.map { it.content })

        rows.measure(0, 0); rows.layout(0, 0, 1080, 3000)
        // btnCheck on the first notice opens the display day and passes shop_id and dis_id; the 0
        // defaults make a missing extra fail the check.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnCheck).performClick()
        val toDay = shadowOf(notices).nextStartedActivity
        assertEquals(ShopDisPlayDetailActivity::class.java.name, toDay.component?.className)
        assertEquals(listOf(5002, 421), listOf(toDay.getIntExtra("shop_id", 0), toDay.getIntExtra("dis_id", 0)))
    }
}
