/*
 * Drives the package-choice screens in Robolectric against the shared stub server. Each test
 * builds the activity from an intent carrying the extras it reads and waits for the served
 * packages. It then taps the choose button and the "confirm_info" dialog's sure button, and reads
 * back the JSON posted to store/promote/createShopPro. The first test carries on into the contract
 * screen, the second checks the display tab's empty state, and the last two open the newer choice
 * with a package picked and with none. Order matters throughout: the list must load before
 * choosing, and the dialog must commit before it can be tapped.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.fragment.PackageDisplayFragment
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.AppTest
import testing.Screens

/**
 * A shop chooses a promotion's packages, as the promotions list opens the choice, and signs up; the contract screen follows.
 * Nothing opens the newer choice (ChoosePackageNewActivity): it is opened with the extras its onCreate reads.
 */
@RunWith(RobolectricTestRunner::class)
class ChoosePackageTest {

    /** Each test reads only what it posts itself (the server is one a JVM). */
    @Before
    fun freshServer() = StubServer.shared().reset()

    /**
     * The contract screen is built from the exact intent the choose screen started, so both halves
     * of this test see the same promotion and shop ids.
     */
    @Test
    fun theChosenPackageSignsTheShopUpAndOpensItsContract() {
        AppTest.signIn("13800000004")
        // the extras PromotionsActivity.openChoosePackage gives it
        val intent = Intent(RuntimeEnvironment.getApplication(), ChoosePackageActivity::class.java).putExtras(Bundle().apply {
            putInt("pro_id", 41); putInt("s_id", 5002); putString("shop_phone", "13900000021")
            putString("shop_store_name", "陈店长"); putString("shop_name", "便民超市(张江店)"); putInt("shop_start_normal_or_virtual", 0)
        })
        val choose = Robolectric.buildActivity(ChoosePackageActivity::class.java, intent).setup().get()
        // The first wait ends as soon as the package request is posted. The second idles for the
        // whole timeout because its condition never holds, leaving time for the response to bind
        // before the button is tapped.
        AppTest.idleUntil { StubServer.shared().posted("store/promote/getUserShopPro").isNotEmpty() }
        AppTest.idleUntil(1_000) { false }
        choose.findViewById<View>(R.id.tv_determine_choose).performClick()
        // Idling the main looper lets the dialog's fragment transaction commit; without it
        // findFragmentByTag returns null and the !! throws.
        ShadowLooper.idleMainLooper()
        val confirm = choose.supportFragmentManager.findFragmentByTag("confirm_info")!!
        confirm.requireView().findViewById<View>(R.id.tv_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/createShopPro").isNotEmpty() }
        // last() takes the newest sign-up post, which after the reset can only be the one this tap
        // caused.
        val sent = StubServer.shared().posted("store/promote/createShopPro").last()
        // The 41 and 5002 sent are the pro_id and s_id extras, with s_id going out under the key
        // shop_id.
        assertEquals(listOf(41, 5002), listOf(sent["pro_id"].asInt, sent["shop_id"].asInt))
        assertEquals(411, sent["pur"].asJsonArray[0].asJsonObject["pur_id"].asInt) // the one package served chosen
        assertEquals("陈店长", sent["name"].asString)

        // The contract screen starts only after the server answers the sign-up, so the started
        // intent is waited for rather than read at once.
        AppTest.idleUntil { shadowOf(choose).peekNextStartedActivity() != null }
        val toContract = shadowOf(choose).nextStartedActivity
        assertEquals(ElectronicContractActivity::class.java.name, toContract.component?.className)
        // The -1 default tells a missing flow_status apart from the expected 0.
        assertEquals(0, toContract.getIntExtra("flow_status", -1))
        val contract = Robolectric.buildActivity(ElectronicContractActivity::class.java, toContract).setup().get()
        assertEquals(View.VISIBLE, contract.findViewById<View>(R.id.sendLayout).visibility)
        // Screens.click reports whether a view with that text was found and clicked, so idleUntil
        // keeps retrying until the text has rendered.
        assertTrue(AppTest.idleUntil { Screens.click(contract, contract.getString(R.string.system_created_contract)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/econtract/create").isNotEmpty() })
        // The contract is created for the same promotion and shop as the sign-up, 41 and 5002
        // carried over from the first screen's extras.
        assertEquals(listOf(41, 5002), StubServer.shared().posted("store/econtract/create").last().let { listOf(it["pro_id"].asInt, it["shop_id"].asInt) })
        assertTrue(AppTest.idleUntil { contract.findViewById<View>(R.id.fl_web_electron_cancel_contract).visibility == View.VISIBLE }) // created: it may be cancelled
    }

    @Test
    fun aShopWithNoDisplayListShowsTheDisplayTabEmpty() {
        AppTest.signIn("13800000004")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChoosePackageActivity::class.java).putExtras(Bundle().apply {
            putInt("pro_id", 41); putInt("s_id", 5003); putString("shop_name", "便民超市(张江店)")
        })
        val choose = Robolectric.buildActivity(ChoosePackageActivity::class.java, intent).setup().get()
        // single() fails the test if the fragment manager holds no PackageDisplayFragment or more
        // than one.
        val display = choose.supportFragmentManager.fragments.filterIsInstance<PackageDisplayFragment>().single()
        // the served packages hold no dis_list at all
        assertTrue(AppTest.idleUntil { display.requireView().findViewById<View>(R.id.ConsDisTitle).visibility == View.GONE })
        val list = display.requireView().findViewById<RecyclerView>(R.id.displayRecyclerView)
        // Laying the list out gives it a size so its rows bind; before that Screens.texts would
        // find no row text at all.
        Screens.layOut(list)
        assertTrue(Screens.texts(list).contains(choose.getString(R.string.kpi_comon_empty_display_tip)))
    }

    /**
     * Signs in and opens ChoosePackageNewActivity with only pro_id, s_id and shop_phone; both
     * tests of the newer choice start here.
     */
    private fun openNewChoice(): ChoosePackageNewActivity {
        AppTest.signIn("13800000004")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChoosePackageNewActivity::class.java).putExtras(Bundle().apply {
            putInt("pro_id", 41); putInt("s_id", 5002); putString("shop_phone", "13900000021")
        })
        return Robolectric.buildActivity(ChoosePackageNewActivity::class.java, intent).setup().get()
    }

    @Test
    fun theNewChoiceShowsThePackagesAndSignsUpThePickedOneWithItsDisplay() {
        val choose = openNewChoice()
        val list = choose.findViewById<RecyclerView>(R.id.rw_list_purchase_new)
        // The as? cast yields null until an adapter is set, so the condition reads false instead
        // of throwing while the packages load.
        assertTrue(AppTest.idleUntil { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
        Screens.layOut(list)
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).containsAll(listOf("进货满10箱送1箱", "进货满20箱送3箱")))
        // Tapping img_determine_services on row 0 picks the first served package, the one the post
        // below must carry as pur_id 421.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_determine_services).performClick()
        choose.findViewById<View>(R.id.tv_determine_choose_new).performClick()
        ShadowLooper.idleMainLooper()
        // Counting the posts before the tap lets the wait below notice a new one even if an
        // earlier sign-up was already recorded.
        val before = StubServer.shared().posted("store/promote/createShopPro").size
        val confirm = choose.supportFragmentManager.findFragmentByTag("confirm_info")!!
        confirm.requireView().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/promote/createShopPro").size > before })
        val sent = StubServer.shared().posted("store/promote/createShopPro").last()
        assertEquals(listOf(41, 5002), listOf(sent["pro_id"].asInt, sent["shop_id"].asInt))
        val pur = sent["pur"].asJsonArray
        assertEquals(1, pur.size())
        assertEquals(421, pur[0].asJsonObject["pur_id"].asInt) // the package picked, with the display it holds chosen
        // The display is sent nested inside its package's pur entry, as a dis array holding dis_id
        // 4211.
        assertEquals(4211, pur[0].asJsonObject["dis"].asJsonArray[0].asJsonObject["dis_id"].asInt)
        // mobile comes from the shop_phone extra that openNewChoice put on the intent.
        assertEquals("13900000021", sent["mobile"].asString)
        AppTest.idleUntil { shadowOf(choose).peekNextStartedActivity() != null }
        assertEquals(ElectronicContractActivity::class.java.name, shadowOf(choose).nextStartedActivity.component?.className)
    }

    @Test
    fun theNewChoiceSendsNothingWithNoPackagePicked() {
        val choose = openNewChoice()
        val list = choose.findViewById<RecyclerView>(R.id.rw_list_purchase_new)
        assertTrue(AppTest.idleUntil { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
        // With no package picked, the tap only shows a toast; assertNull then proves no confirm
        // dialog was added, so nothing can be posted.
        choose.findViewById<View>(R.id.tv_determine_choose_new).performClick()
        assertEquals(choose.getString(R.string.please_select_a_package), Screens.toast())
        assertNull(choose.supportFragmentManager.findFragmentByTag("confirm_info"))
    }
}
