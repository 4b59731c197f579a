package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valtaza.agent.R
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
import testing.AppTest
import testing.Screens

/** A shop chooses a promotion's packages, as the promotions list opens the choice, and signs up; the contract screen follows. */
@RunWith(RobolectricTestRunner::class)
class ChoosePackageTest {

    @Test
    fun theChosenPackageSignsTheShopUpAndOpensItsContract() {
        AppTest.signIn("13800000004")
        // the extras PromotionsActivity.openChoosePackage gives it
        val intent = Intent(RuntimeEnvironment.getApplication(), ChoosePackageActivity::class.java).putExtras(Bundle().apply {
            putInt("pro_id", 41); putInt("s_id", 5002); putString("shop_phone", "13900000021")
            putString("shop_store_name", "陈店长"); putString("shop_name", "便民超市(张江店)"); putInt("shop_start_normal_or_virtual", 0)
        })
        val choose = Robolectric.buildActivity(ChoosePackageActivity::class.java, intent).setup().get()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/getUserShopPro").isNotEmpty() }
        AppTest.idleUntil(1_000) { false }
        choose.findViewById<View>(R.id.tv_determine_choose).performClick()
        ShadowLooper.idleMainLooper()
        val confirm = choose.supportFragmentManager.findFragmentByTag("confirm_info")!!
        confirm.requireView().findViewById<View>(R.id.tv_sure).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/promote/createShopPro").isNotEmpty() }
        val sent = StubServer.shared().posted("store/promote/createShopPro").last()
        assertEquals(listOf(41, 5002), listOf(sent["pro_id"].asInt, sent["shop_id"].asInt))
        assertEquals(411, sent["pur"].asJsonArray[0].asJsonObject["pur_id"].asInt) // the one package served chosen
        assertEquals("陈店长", sent["name"].asString)

        AppTest.idleUntil { shadowOf(choose).peekNextStartedActivity() != null }
        val toContract = shadowOf(choose).nextStartedActivity
        assertEquals(ElectronicContractActivity::class.java.name, toContract.component?.className)
        assertEquals(0, toContract.getIntExtra("flow_status", -1))
        val contract = Robolectric.buildActivity(ElectronicContractActivity::class.java, toContract).setup().get()
        assertEquals(View.VISIBLE, contract.findViewById<View>(R.id.sendLayout).visibility)
        assertTrue(AppTest.idleUntil { Screens.click(contract, contract.getString(R.string.system_created_contract)) })
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("store/econtract/create").isNotEmpty() })
        assertEquals(listOf(41, 5002), StubServer.shared().posted("store/econtract/create").last().let { listOf(it["pro_id"].asInt, it["shop_id"].asInt) })
        assertTrue(AppTest.idleUntil { contract.findViewById<View>(R.id.fl_web_electron_cancel_contract).visibility == View.VISIBLE }) // created: it may be cancelled
    }
}
