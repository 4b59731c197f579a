package com.valtaza.agent.activity.agent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.track.dao.PageBuried
import com.blankj.utilcode.util.SPUtils
import com.flyco.tablayout.CommonTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.activity.universal.HomeActivity
import com.valtaza.agent.api.data.ScanActBean
import com.valtaza.agent.order.ui.OnLineOrderFragment
import com.valtaza.agent.order.ui.OrderShopNewFragment
import com.valtaza.agent.view.FirstShotDialog
import com.valtaza.agent.view.RedEnvelopeDialog
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.valtaza.network.LiveDataBus
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import testing.AppTest.idleUntil
import testing.Screens
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start: the launcher asks for consent, the phone and SMS code sign in, and home opens with its
 * tabs. Each screen passed prints the texts it shows and is saved as target/start-screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    private var shot = 0

    /** The homes opened: closed after each role, as a sign-out closes them, for the app's bus keeps its observers. */
    private val homes = mutableListOf<ActivityController<HomeActivity>>()

    @After
    fun closeHomes() {
        homes.forEach { it.pause().stop().destroy() }
        homes.clear()
    }

    /** A fresh install: SPUtils keeps its preferences across tests in one process; the sign-in is kept apart. */
    @Before
    fun freshInstall() {
        SPUtils.getInstance().clear()
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_helper", 0).edit().clear().commit()
    }

    /** Prints what [content] shows and saves the picture of [root]. */
    private fun show(name: String, root: View, content: View = root) {
        ShadowLooper.idleMainLooper()
        val out = Screens.texts(content)
        val file = File("target/start-screens", "%02d-%s.png".format(++shot, name))
        println("[$name] ${out.joinToString(" | ")}\n  -> $file")
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun consentOf(splash: SplashActivity): FirstShotDialog {
        ShadowLooper.idleMainLooper()
        return splash.supportFragmentManager.findFragmentByTag("paper_code_dialog") as FirstShotDialog
    }

    /** From the launcher: agrees to the privacy dialog, signs in with [phone] and the test SMS code, opens home. */
    private fun startAs(phone: String, role: String = ""): HomeActivity {
        StubServer.shared()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = consentOf(splash)
        show(role + "consent", consent.requireDialog().window!!.decorView)
        consent.requireView().findViewById<TextView>(com.valtaza.network.R.id.link_3).performClick()
        show(role + "splash", splash.window.decorView)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        val toBind = shadowOf(splash).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, toBind.component?.className)

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, toBind).setup().get()
        bind.findViewById<EditText>(R.id.et_bind_phone).setText(phone)
        bind.findViewById<EditText>(R.id.ed_bind_code).setText("123456")
        show(role + "phone-binding", bind.window.decorView)
        bind.findViewById<TextView>(R.id.tv_determine).performClick()
        idleUntil { shadowOf(bind).peekNextStartedActivity() != null }
        val toHome = shadowOf(bind).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component?.className)
        return Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().also { homes += it }.get()
    }

    /** Taps each of home's tabs, each opening its own page, resumed and shown; returns the pages' class names. */
    private fun tapEachTab(home: HomeActivity, role: String = ""): List<String> {
        val tabs = home.findViewById<CommonTabLayout>(R.id.home_bottomView)
        return (0 until tabs.tabCount).map { i ->
            val shown = Screens.homeTab(home, i)
            assertEquals(i, home.findViewById<ViewPager2>(R.id.home_VP).currentItem)
            assertTrue(shown.javaClass.simpleName, shown.isResumed)
            show(role + "home-" + tabs.getTitleView(i).text, home.window.decorView, shown.requireView())
            shown.javaClass.simpleName
        }
    }

    @Test
    fun firstStartAgreesSignsInAndOpensHomeWithItsTabs() {
        val home = startAs("13800000001")
        // Role 1 (agent): 订单, 功能, 商城, 我的, each opening its own page.
        assertEquals(listOf("OrderContainerFragment", "AgentNewFragment", "DealerShopFragment", "MeFragment"), tapEachTab(home))
        val features = home.supportFragmentManager.findFragmentByTag("f1")!!.requireView()
        val pending = { features.findViewById<TextView>(R.id.rptCloseDownValueTextView)?.text?.toString() }
        idleUntil { pending() == "1" }
        assertEquals("测试", features.findViewById<TextView>(R.id.tv_total_name).text.toString())
        assertEquals("1", pending())
        // 商城 heads its page with the agent's own store, as served.
        assertTrue(Screens.texts(home.supportFragmentManager.findFragmentByTag("f2")!!.requireView()).any { it.startsWith("测试商城门店") })
    }

    /** The agent's online shop orders take a position naming a pay type (its fourth character) and show that pay type on the filter. */
    @Test
    fun aShopOrderPositionWithAPayTypeShowsThatPayTypeOnTheFilter() {
        val home = startAs("13800000001")
        val online = Screens.homeTab(home, 0).childFragmentManager.fragments.filterIsInstance<OnLineOrderFragment>().single()
        online.requireView().findViewById<ViewPager2>(R.id.order_online_pager).currentItem = 0
        idleUntil { online.childFragmentManager.fragments.any { it is OrderShopNewFragment && it.isResumed } }
        val shopOrders = online.childFragmentManager.fragments.filterIsInstance<OrderShopNewFragment>().single()
        LiveDataBus.setValue("orderPosition", String::class.java, "0101") // tab 1, page 0, pay type 1
        ShadowLooper.idleMainLooper()
        assertEquals(home.getString(R.string.delivery_before_pay), shopOrders.requireView().findViewById<TextView>(R.id.order_cancel_search_bt).text.toString())
    }

    /** A store's prize notice, shown on home when a scan wins, still shows the store on a rotated home. */
    @Test
    fun aRotatedHomeStillShowsTheStoresPrizeNotice() {
        startAs("13800000001")
        EventBus.getDefault().post(ScanActBean(1, 300101, 7, "开盖有奖", 1, null, "和平路便利店", "和平路12号"))
        ShadowLooper.idleMainLooper()
        val home = homes.last().recreate().get()
        ShadowLooper.idleMainLooper()
        val notice = home.supportFragmentManager.findFragmentByTag("show_scan_act") as DialogFragment
        assertEquals("门店名称：和平路便利店", notice.requireView().findViewById<TextView>(R.id.tv_prize_shop_name).text.toString())
    }

    /** The salesperson's home holds Mavericks pages (拜访) and reminds of the red packets not yet opened. */
    @Test
    fun aSalespersonStartsFromTheLauncherToEachTab() {
        val home = startAs("13800000004", "salesperson-")
        idleUntil { home.supportFragmentManager.findFragmentByTag("show_scan_shop") != null }
        assertTrue(home.supportFragmentManager.findFragmentByTag("show_scan_shop") is RedEnvelopeDialog)
        assertEquals(
            listOf("OrderContainerFragment", "HomeSalesFeaturesFragment", "VisitManagerComposeFragment", "CustomerParentFragment", "MeFragment"),
            tapEachTab(home, "salesperson-")
        )
    }

    /** Role 2, role 0, the supervisor and the delivery salesperson each reach home and every tab from the launcher. */
    @Test
    fun everyRoleStartsFromTheLauncherToEachTab() {
        for (phone in listOf("13800000002", "13800000000", "13800000007", "13800000305")) {
            closeHomes()
            freshInstall()
            assertTrue(phone, tapEachTab(startAs(phone, "$phone-"), "$phone-").isNotEmpty())
        }
    }

    @Test
    fun aStartAfterConsentUploadsTheStoredPageRecords() {
        StubServer.shared()
        SPUtils.getInstance().put("fistShow", false) // consent given in an earlier start
        runBlocking { repeat(12) { BuriedHelpDb.db.getBuriedDao().insertPage(PageBuried(pageName = "page$it", enterTime = it + 1L)) } }
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { StubServer.shared().posted("api2/track/pageClickLog").isNotEmpty() }
        assertEquals(10, StubServer.shared().posted("api2/track/pageClickLog").last()["page"].asJsonArray.size()) // 11 read, the last kept
    }

    @Test
    fun decliningConsentClosesTheAppAndAsksAgainNextTime() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentOf(splash).requireView().findViewById<TextView>(com.valtaza.network.R.id.link_2).performClick()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(SPUtils.getInstance().getBoolean("fistShow", true))
    }
}
