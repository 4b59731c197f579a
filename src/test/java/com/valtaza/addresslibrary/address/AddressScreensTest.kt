package com.valtaza.addresslibrary.address

import android.Manifest
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.valtaza.addresslibrary.R
import com.valtaza.addresslibrary.SearchViewModel
import com.valtaza.network.RetrofitFactory
import com.valtaza.stubserver.StubServer
import config.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.SpHelper
import testing.AppTest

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

    /** The map screen itself cannot open here: the map SDK's MapView loads its native engine. */
    @Test
    fun theMapsSearchesReadThePointsAddressAndThePlacesNearIt() {
        val search = SearchViewModel()
        var address: com.valtaza.network.ToolslbsResp? = null
        var places: List<com.valtaza.network.SearchResp>? = null
        search.toolsResults_.observeForever { address = it?.data }
        search.searchResults_.observeForever { places = it }
        search.searchNearby("121.47", "31.23")
        search.searchByKeyword("121.47", "31.23", "Harbour")
        AppTest.idleUntil { address != null && places != null }
        assertEquals("North City", address!!.city)
        assertEquals(listOf("Harbour Market", "Harbour Post Office"), places!!.map { it.title })
    }
}
