package com.valtaza.agent.activity.overseer.terminal

import android.content.Intent
import androidx.core.os.bundleOf
import app.overseer.PageType
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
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

/** The supervisor's check of a store or distributor, step by step (activity/overseer/terminal). */
@RunWith(RobolectricTestRunner::class)
class TerminalScreensTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theStepsOfADistributorCheckOpenInOrder() {
        AppTest.signIn()
        // as the distributor's page opens it when the server allows the check (code "1")
        val intent = Intent(app, TerminalStepActivity::class.java)
            .putExtras(bundleOf("_key_sid" to 88, "page_type" to PageType.Route.value))
        val screen = Robolectric.buildActivity(TerminalStepActivity::class.java, intent).setup().get()
        AppTest.idleUntil { "通路离店签退" in Screens.texts(screen) }
        assertEquals(listOf("通路进店签到", "通路店况检测", "通路离店签退", "通路失访"),
            Screens.texts(screen).filter { it.startsWith("通路") }.drop(1)) // after the title

        // a required step after the first waits for the check-in to be committed
        Screens.click(screen, "通路店况检测")
        AppTest.idleUntil { Screens.toast() != null }
        assertEquals(StringUtils.getString(R.string.back_commit_required), Screens.toast())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        assertTrue(Screens.click(screen, "通路进店签到"))
        AppTest.idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the step list answers off the main thread
        val next = shadowOf(app).nextStartedActivity
        assertEquals(OverseerCheckIActivity::class.java.name, next.component?.className)
        assertEquals(88, next.getIntExtra("_key_sid", 0))
        assertEquals(true, next.getBooleanExtra("_key_visit_record", false))
    }

    /** The bundle the step list hands each step of a store's check. */
    private fun step(cls: Class<*>) = Intent(app, cls).putExtras(bundleOf("_key_sid" to 12, "audit_id" to 34,
        "_lat" to "31.2304", "_lng" to "121.4737", "page_type" to PageType.Terminal.value))

    @Test
    fun theFieldCheckShowsTheStoresActivitiesAndItsFirstSupplier() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalVerificationContentActivity::class.java,
            step(TerminalVerificationContentActivity::class.java)).setup().get()
        val texts = Screens.waitFor(screen, "战马陈列活动")
        assertTrue(texts.toString(), texts.containsAll(listOf("红牛开盖有奖", "上海一级配送商")))
        assertEquals(12, StubServer.shared().posted("sfa/audit/getSuppliers").last().get("shop_id").asInt)
    }

    @Test
    fun theAssetCheckListsTheStoresAssets() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalTakePhotoAssetActivity::class.java,
            step(TerminalTakePhotoAssetActivity::class.java)).setup().get()
        assertTrue(Screens.waitFor(screen, "ZC-2026-0082").contains("ZC-2026-0081"))
        assertEquals(34, StubServer.shared().posted("sfa/audit/getAssets").last().get("audit_id").asInt)
    }
    @Test
    fun theStoreSituationListsTheItemsToPhotograph() {
        AppTest.signIn()
        val screen = Robolectric.buildActivity(TerminalStoreSituationActivity::class.java,
            step(TerminalStoreSituationActivity::class.java)).setup().get()
        val texts = Screens.waitFor(screen, "端架陈列")
        assertTrue(texts.toString(), "货架陈列" in texts && "门头" !in texts) // the shop-front image is no item
    }

    @Test
    fun aDistributorsSituationStepLoadsItsPhotosToTake() {
        AppTest.signIn()
        // the route page's step list opens this step with the same bundle
        val intent = step(OverseerStoreSituationActivity::class.java).putExtra("page_type", PageType.Route.value)
        val screen = Robolectric.buildActivity(OverseerStoreSituationActivity::class.java, intent).setup().get()
        val texts = Screens.waitFor(screen, screen.getString(R.string.confirm_finish)) // editable: the server allows it
        assertTrue(texts.toString(), "通路店情拍照" in texts)
        assertEquals(34, StubServer.shared().posted("sfa/delivery_supervision/getItem").last().get("audit_id").asInt)
    }
}
