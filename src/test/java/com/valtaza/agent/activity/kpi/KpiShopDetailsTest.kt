/*
 * Opens KpiShopDetailsActivity with a shop_id extra and checks that the served shop's name and
 * code are shown and that the detail request carried that id.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.widget.TextView
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** A shop's page, as home opens it after scanning a bound shop's code (shop_id extra). */
@RunWith(RobolectricTestRunner::class)
class KpiShopDetailsTest {

    @Test
    fun aScannedShopsPageShowsTheServedShop() {
        AppTest.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), KpiShopDetailsActivity::class.java).putExtra("shop_id", 5001)
        val shop = Robolectric.buildActivity(KpiShopDetailsActivity::class.java, intent).setup().get()
        val name = shop.findViewById<TextView>(R.id.tv_original_shop_name)
        // The name stays empty until the shop detail response binds, so its text ends the wait.
        AppTest.idleUntil { name.text.isNotEmpty() }
        assertEquals("便民超市(张江店)", name.text.toString())
        assertEquals("门店编码：SH5001", shop.findViewById<TextView>(R.id.sfa_shop_code).text.toString())
        // The shop_id extra, 5001, is sent unchanged in the getDetail request.
        assertEquals(5001, StubServer.shared().posted("store/shop/getDetail").last().get("shop_id").asInt)
    }
}
