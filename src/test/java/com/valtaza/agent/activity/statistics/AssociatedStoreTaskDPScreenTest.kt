package com.valtaza.agent.activity.statistics

import android.Manifest
import android.content.Intent
import android.widget.TextView
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssociatedStoreDp
import com.valtaza.stubserver.StubServer
import java.lang.reflect.Proxy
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

/**
 * The store-task map with its list of stores not yet related (AssociatedStoreTaskDPActivity). No code
 * of the program opens it (its one caller, the home card grid, is hosted nowhere), so the test opens
 * it directly, as a launcher would: its onCreate reads no extras.
 */
@RunWith(RobolectricTestRunner::class)
class AssociatedStoreTaskDPScreenTest {

    @Test
    fun aFixListsTheServedStoresNearIt() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = Robolectric.buildActivity(AssociatedStoreTaskDPActivity::class.java,
            Intent(app, AssociatedStoreTaskDPActivity::class.java)).setup().get()
        // the location SDK reports a fix to the screen, its listener
        val fix = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
            when (m.name) { "getLatitude" -> 39.9; "getLongitude" -> 116.4; "getAccuracy" -> 25f; else -> null }
        } as TencentLocation
        screen.onLocationChanged(fix, TencentLocation.ERROR_OK, null)
        AppTest.idleUntil { Screens.rows(screen, R.id.recyclerView).size == 2 }
        assertEquals(listOf("青松便利店", "东方超市"), Screens.rows(screen, R.id.recyclerView).map { (it as AssociatedStoreDp).shop_name })
        assertEquals(39.9, StubServer.shared().posted("store/shop/getSalesmanNotRelShopList").last().get("lat").asDouble, 0.001)
        assertEquals(screen.getString(R.string.nearby_tasks, 2), screen.findViewById<TextView>(R.id.nearbyTasksTitleTv).text.toString())
        val list = screen.findViewById<android.view.View>(R.id.recyclerView)
        Screens.layOut(list)
        // the first row shows the store, its address and its distance
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).containsAll(listOf("青松便利店", "建设路5号", screen.getString(R.string.distance_m, "320m"))))
    }
}
