/*
 * Walks the settings and profile screens, building each one from the intent its caller starts. The
 * flows are account deletion confirmed by SMS code, WeChat unbinding, the write-off code's dealer,
 * an order's details and change records, a refused data copy, and the agreement links. Each test
 * signs in first and checks both the rendered text and the fields of the last request the stub
 * server recorded for an endpoint. Buttons inside dialogs are reached by executing pending
 * fragment transactions and finding the dialog by its tag.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.CancelAccountActivity
import com.valtaza.agent.activity.agent.delAccount.CancelVerificationActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens
import java.util.concurrent.TimeUnit

/** The account settings, from the Me tab, and the account deletion they lead to. */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    /**
     * Declared as a getter, so each use returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun anAccountIsDeletedWithTheSmsCode() {
        AppTest.signIn()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        // The logout row opens account cancellation.
        settings.findViewById<View>(R.id.rel_logout_layout).performClick()
        val cancel = Robolectric.buildActivity(CancelAccountActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        cancel.findViewById<View>(R.id.cancelAccountConfirm).performClick()
        // Commits the dialog's show, so findFragmentByTag finds it at once.
        cancel.supportFragmentManager.executePendingTransactions()
        val dialog = cancel.supportFragmentManager.findFragmentByTag("CancelAccountDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.confirmBtn).performClick()

        val verify = Robolectric.buildActivity(CancelVerificationActivity::class.java, shadowOf(cancel).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the click debounce shared by all views
        // Asking for a code posts sendsms for the signed-in account's mobile.
        verify.findViewById<View>(R.id.codeCount).performClick()
        // The wait's result is not asserted; the next line fails if no request was posted.
        AppTest.idleUntil { StubServer.shared().posted("api2/login/sendsms").isNotEmpty() }
        assertEquals("13800000001", StubServer.shared().posted("api2/login/sendsms").last().get("mobile").asString)
        val confirm = verify.findViewById<TextView>(R.id.confirm)
        // Three digits keep confirm disabled; six digits enable it.
        verify.findViewById<AppCompatEditText>(R.id.inputCodeEdit).setText("123")
        assertFalse(confirm.isEnabled) // fewer than 4 digits
        verify.findViewById<AppCompatEditText>(R.id.inputCodeEdit).setText("123456")
        // Another second passes, so the confirm click is not dropped by the debounce that followed
        // the code click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        confirm.performClick()
        // The success layout appears once logoff answers, and the request must carry the typed
        // code.
        assertTrue(AppTest.idleUntil { verify.findViewById<View>(R.id.successTypeLayout).visibility == View.VISIBLE })
        assertEquals("123456", StubServer.shared().posted("api2/user/logoff").last().get("code").asString)
        assertEquals(null, PrefsCache.getLoginBean()) // signed out before the success screen shows
    }

    @Test
    fun theProfileUnbindsWeChat() {
        // This account is signed in because it has WeChat bound.
        AppTest.signIn("13800000011") // WeChat bound
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PersonalActivity.start(home) // as the Me tab's header does
        val screen = Robolectric.buildActivity(PersonalActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val wx = screen.findViewById<TextView>(R.id.tv_information_weixin)
        // Before unbinding, the field shows the txc_bind_text string.
        assertEquals(screen.getString(R.string.txc_bind_text), wx.text.toString())
        screen.findViewById<View>(R.id.tv_info_bind_wx).performClick()
        // Commits the confirm dialog's show, so it can be found under the "caches" tag.
        screen.supportFragmentManager.executePendingTransactions()
        (screen.supportFragmentManager.findFragmentByTag("caches") as DialogFragment).requireView()
            .findViewById<View>(R.id.btn_confirm).performClick()
        // The field switches to txc_no_binding_text once the unbind answers; the wait is not
        // asserted, and the request check follows.
        AppTest.idleUntil { wx.text.toString() == screen.getString(R.string.txc_no_binding_text) }
        assertTrue(StubServer.shared().posted("api2/user/wxUnbind").isNotEmpty())
    }
    @Test
    fun theWriteOffCodeNamesTheDealer() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        WriteOffActivity.start(home) // the Me tab's write-off entry
        val screen = Robolectric.buildActivity(WriteOffActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The dealer name must already show right after setup, with no wait.
        assertEquals("测试业务员经销商", screen.findViewById<TextView>(R.id.tv_write_off_shop_name).text.toString())
    }

    @Test
    fun anOrdersDetailsShowItsNumberBuyerAndQuantities() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // 9101 is the order id the screen is opened for.
        OrderNewDetailsActivity.startActivity(home, 9101) // as the order lists open it
        val screen = Robolectric.buildActivity(OrderNewDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val number = screen.findViewById<TextView>(R.id.tv_order_id)
        // The order number appears once detail2 answers; the wait's result is not asserted.
        AppTest.idleUntil { number.text.isNotEmpty() }
        assertEquals("SO20261210001", number.text.toString())
        // The quantities are shown as two counts separated by a slash.
        assertEquals("4/10", screen.findViewById<TextView>(R.id.tv_order_num).text.toString())
        // The detail request must carry the order id passed to startActivity.
        assertEquals(9101, StubServer.shared().posted("api2/order/detail2").last().get("oid").asInt)
    }

    @Test
    fun aPersonalDataCopyIsRefusedForAMalformedMailAddress() {
        AppTest.signIn()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        settings.findViewById<View>(R.id.cons_personal_information_layout_down).performClick()
        val screen = Robolectric.buildActivity(PersonInfoDownActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // An address with nothing after the at sign must be refused with a toast.
        screen.findViewById<EditText>(R.id.etMailInfo).setText("agent@")
        screen.findViewById<View>(R.id.bt_sure).performClick()
        assertEquals("邮箱地址格式不正确", Screens.toast())
    }

    @Test
    fun theAgreementPagesOpenOnTheServersPages() {
        AppTest.signIn()
        val privacy = Robolectric.buildActivity(PrivacyManagementActivity::class.java).setup().get()
        // The privacy screen lists all five agreement entries.
        assertTrue(Screens.texts(privacy).containsAll(listOf("用户协议", "隐私协议", "隐私协议概要", "个人信息收集清单", "第三方共享清单")))
        privacy.findViewById<View>(R.id.cons_privacy_agreement_layout).performClick()
        // The privacy row starts a page whose protocol_url ends with the privacy page's path.
        assertTrue(shadowOf(privacy).nextStartedActivity.getStringExtra("protocol_url")!!.endsWith("web/privacy.html"))
        val help = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        help.findViewById<View>(R.id.rel_open_treaty).performClick() // an agent (user type 1) sees the store agreement
        assertTrue(shadowOf(help).nextStartedActivity.getStringExtra("protocol_url")!!.endsWith("web/store-agreement.html"))
    }

    @Test
    fun aDealersOrderShowsItsWriteOffAndItsChanges() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        FirstDealerOrderDetailsActivity.start(home, 9101) // the home page's order notice
        val screen = Robolectric.buildActivity(FirstDealerOrderDetailsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val number = screen.findViewById<TextView>(R.id.tv_first_order_id)
        // The order number appears once the details answer; the wait's result is not asserted.
        AppTest.idleUntil { number.text.isNotEmpty() }
        // The write-off person is shown with its label prefix.
        assertEquals("核销人员：配送员李四", screen.findViewById<TextView>(R.id.tv_order_write_people).text.toString())
        // The change-list link opens CheckRecordActivity for the same order.
        screen.findViewById<View>(R.id.tv_first_order_check_change_list).performClick()
        val changes = Robolectric.buildActivity(CheckRecordActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = changes.findViewById<RecyclerView>(R.id.RV_CheckRecordList).adapter as BaseQuickAdapter<*, *>
        // The wait is not asserted; the editList request checked next must carry order id 9101.
        AppTest.idleUntil { rows.data.size == 2 }
        assertEquals(9101, StubServer.shared().posted("api2/order/editList").last().get("oid").asInt)
    }
}
