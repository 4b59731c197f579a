/*
 * Tests the salesman's prize orders, the personal information form, the distributor list and the
 * order search. Each screen is opened from a blank host, through a start() helper or a plain
 * intent, and built from the queued intent. Tests wait on the adapters' data, then check the rows
 * shown and the fields StubServer recorded. The buttons accept one click a second, so a second
 * click on a button is preceded by a 1.1 second sleep. Validation refusals are checked by their
 * toast, and the search checks also confirm that no request was sent.
 */
package com.valtaza.agent.activity.salesman

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.adapter.AwardListAdapter
import com.valtaza.agent.api.data.MemInfoBean
import com.valtaza.agent.api.data.MemberProtocalList
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import testing.Screens
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.valtaza.agent.adapter.TypementAdapter
import org.robolectric.RuntimeEnvironment
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The salesman's screens: prize orders, their search and an order's details, the personal information sent for review, the distributors. */
@RunWith(RobolectricTestRunner::class)
class SalesmanScreensTest {

    @Test
    fun prizeOrdersListTheServedOrdersAndOneOpensItsDetails() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The screen is started through its start() helper from a blank host, as a real caller
        // does.
        AwardOrderListActivity.start(home)
        val screen = Robolectric.buildActivity(AwardOrderListActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.RV_award_record)
        val adapter = list.adapter as AwardListAdapter
        // Waits for at least two orders; the equality below then fixes their exact order.
        AppTest.idleUntil { adapter.data.size >= 2 }
        assertEquals(listOf("惠民便利店", "幸福超市"), adapter.data.map { it.shop_name })
        // The total label counts the served orders, here two.
        assertEquals("全部(2)", screen.findViewById<TextView>(R.id.tv_award_total).text.toString())

        // "查看" on the second order opens its details, asked for by its id.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Calling measure and layout by hand on the previous line makes the list create view
        // holders. Position 1 is the second order, and !! fails if its row was not bound.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvLook).performClick()
        val details = Robolectric.buildActivity(AwardOrderDetailsActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get()
        val shop = details.findViewById<TextView>(R.id.tv_shop_name)
        AppTest.idleUntil { shop.text.toString() == "名称：幸福超市" }
        assertEquals("名称：幸福超市", shop.text.toString())
        // Order 902 is the second row's id; its details are asked for by that id.
        assertEquals(902, StubServer.shared().posted("api2/act/getAct").last().get("id").asInt)
    }

    @Test
    fun refusedPersonalInformationIsSentAgainOnceTheAgreementIsTicked() {
        AppTest.signIn()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As the withdrawal screen opens it for a refused review: the photos already on file.
        val info = MemInfoBean("13800000001", "王强", "310101199001011234", "上海市黄浦区", 101, "照片不清晰",
            listOf(MemberProtocalList(1, "https://img/face.jpg", "face", 0), MemberProtocalList(1, "https://img/back.jpg", "back", 1)))
        // start() carries the bean in the intent, standing for a refused submission whose photos
        // are already on file.
        SalesManInfoActivity.start(caller, info)
        val screen = Robolectric.buildActivity(SalesManInfoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // With the agreement unticked, the click only shows a toast.
        screen.findViewById<TextView>(R.id.tv_determine).performClick()
        assertEquals("请勾选服务协议后提交个人资料", Screens.toast())
        screen.findViewById<CheckBox>(R.id.ck_service_agreement).isChecked = true
        Thread.sleep(1100) // the button takes one click a second
        screen.findViewById<TextView>(R.id.tv_determine).performClick()
        // The confirm dialog is added with the tag "salesInfo" after a valid click.
        AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("salesInfo") != null }
        val confirm = screen.supportFragmentManager.findFragmentByTag("salesInfo") as DialogFragment
        confirm.dialog!!.findViewById<TextView>(R.id.tv_confirm_button).performClick()

        // peek leaves the started intent queued so it can be taken after the post is checked.
        AppTest.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val sent = StubServer.shared().posted("api2/jos/createMemInfo").last()
        // The ID number sent is the one the bean carried.
        assertEquals("310101199001011234", sent.get("certNo").asString)
        // The back photo is sent as the existing back image's url from the bean, not as a new
        // picture.
        assertEquals("https://img/back.jpg", sent.get("back_photo").asString)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(SalesManErrorActivity::class.java.name, next.component!!.className)
        // The default 0 makes a missing showType fail.
        assertEquals(1, next.getIntExtra("showType", 0))
    }

    @Test
    fun distributorsListTheServedOnesAndASearchOfTwoCharactersNarrowsThem() {
        AppTest.signIn()
        // As the function page's "distributors" entry opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), TypeManagementActivity::class.java)
            .putExtras(Bundle().apply { putString("type", "agent") })
        val screen = Robolectric.buildActivity(TypeManagementActivity::class.java, intent).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.rv_salesman_type).adapter as TypementAdapter
        AppTest.idleUntil { adapter.data.size >= 2 }
        // Both distributors are shown in their served order.
        assertEquals(listOf("东城配送商", "西城配送商"), adapter.data.map { it.name })

        screen.findViewById<EditText>(R.id.search_agentEdt).setText("西")
        screen.findViewById<android.view.View>(R.id.search_agentBt).performClick()
        // A one-character keyword is refused before any request is made.
        assertEquals("搜索关键字至少需要输入2个字", Screens.toast())
        screen.findViewById<EditText>(R.id.search_agentEdt).setText("西城")
        Thread.sleep(1100) // the button takes one click a second
        screen.findViewById<android.view.View>(R.id.search_agentBt).performClick()
        // The list is replaced, not appended, by the single match.
        AppTest.idleUntil { adapter.data.size == 1 }
        assertEquals("西城配送商", adapter.data.single().name)
        // The two-character keyword is sent unchanged.
        assertEquals("西城", StubServer.shared().posted("api2/user/getSubUserList").last().get("keyword").asString)
    }

    @Test
    fun thePrizeOrderSearchNeedsAKeywordAndListsTheOrdersFound() {
        AppTest.signIn()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        AwardOrderListActivity.start(home)
        val orders = Robolectric.buildActivity(AwardOrderListActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The search icon opens the search screen, built next from the queued intent.
        orders.findViewById<android.view.View>(R.id.mSearchImage).performClick()
        val search = Robolectric.buildActivity(AwardOrderListSearchActivity::class.java, shadowOf(orders).nextStartedActivity).setup().get()
        // Posts accumulate across tests, so the count before the click is the baseline.
        val before = StubServer.shared().posted("api2/act/getActList").size
        search.findViewById<android.view.View>(R.id.order_list_search_bt).performClick()
        assertEquals("请输入搜索的信息", Screens.toast())
        // An empty keyword leaves the count unchanged, so nothing was sent.
        assertEquals(before, StubServer.shared().posted("api2/act/getActList").size)

        search.findViewById<EditText>(R.id.search_Edt).setText("幸福")
        Thread.sleep(1100) // the button takes one click a second
        // After the throttle window, a non-empty keyword is sent and the list shows the match.
        search.findViewById<android.view.View>(R.id.order_list_search_bt).performClick()
        val adapter = search.findViewById<RecyclerView>(R.id.RV_award_record).adapter as AwardListAdapter
        AppTest.idleUntil { adapter.data.size == 1 }
        assertEquals("幸福超市", adapter.data.single().shop_name)
        assertEquals("幸福", StubServer.shared().posted("api2/act/getActList").last().get("keyword").asString)
    }
}
