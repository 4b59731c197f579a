package com.valtaza.addresslibrary.address

import android.Manifest
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.addresslibrary.R
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import java.lang.reflect.Proxy
import map.address.MapAddressEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SpHelper
import testing.AppTest
import testing.Screens

/** The address screens: the list opens the add form, the form opens the map, the map lists the places near a point. */
@RunWith(RobolectricTestRunner::class)
class AddressScreensTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        RetrofitFactory.setContext(app)
        StubServer.shared()
        SpHelper.put(ServerUrls.tokenKey(), "test-token")
    }

    @Test
    fun theListsAddButtonOpensTheFormAndTheFormsLocationOpensTheMap() {
        val list = Robolectric.buildActivity(AddressManagementActivity::class.java).setup().get()
        list.findViewById<FrameLayout>(R.id.comment_WithdrawalImage).performClick()
        val toForm = shadowOf(list).nextStartedActivity
        assertEquals(AddressAddActivity::class.java.name, toForm.component?.className)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val form = Robolectric.buildActivity(AddressAddActivity::class.java, toForm).setup().get()
        form.findViewById<LinearLayout>(R.id.lin_location_address).performClick()
        assertEquals(LocationMapActivity::class.java.name, shadowOf(form).nextStartedActivity.component?.className)
    }

    @Test
    fun theMapListsThePlacesNearWhereItStopsAndPicksOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val form = Robolectric.buildActivity(AddressAddActivity::class.java).setup().get()
        form.findViewById<LinearLayout>(R.id.lin_location_address).performClick()
        val map = Robolectric.buildActivity(LocationMapActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        // what the map does itself on a device: its location layer asks the screen (its location source) for a
        // fix, and the camera, moved there, reports where it stopped
        map.activate { }
        val fix = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
            when (m.name) { "getLatitude" -> 31.23; "getLongitude" -> 121.47; "getAccuracy" -> 30f; else -> null }
        } as TencentLocation
        map.onLocationChanged(fix, TencentLocation.ERROR_OK, null)
        map.onCameraChangeFinished(CameraPosition(LatLng(31.23, 121.47), 15f, 0f, 0f))

        val list = map.findViewById<RecyclerView>(R.id.rv_address_map_list)
        assertTrue(AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 })
        Screens.layOut(list)
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).containsAll(listOf("Harbour Market", "Harbour Post Office")))
        assertEquals("121.47", StubServer.shared().posted("store/tools/getlbs").last()["lng"].asString)
        assertEquals("North Province", StubServer.shared().posted("store/tools/lbsnearby").last()["keyword"].asString) // the province and the recommended place

        val picked = Picked()
        EventBus.getDefault().register(picked)
        try {
            map.findViewById<TextView>(R.id.tv_map_ok).performClick()
            assertTrue(AppTest.idleUntil { picked.event != null })
        } finally {
            EventBus.getDefault().unregister(picked)
        }
        assertEquals("Harbour Market", picked.event!!.address)
        assertTrue(map.isFinishing)
    }

    /** Takes the address the map screen posts, as the forms that open it do. */
    class Picked {
        var event: MapAddressEvent? = null

        @Subscribe
        fun on(event: MapAddressEvent) {
            this.event = event
        }
    }
}
