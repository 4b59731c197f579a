package app.kpi.feereceipt

import com.blankj.utilcode.util.StringUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FeeReceiptOptions
import com.valtaza.agent.modules.ChoiceItemBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the fee-receipt store list rests on: which filters show, and the request they build. */
@RunWith(RobolectricTestRunner::class)
class FeeReceiptStoreListStateTest {

    private val offices = listOf(ChoiceItemBean(null, "一科", null, 11), ChoiceItemBean(null, "二科", null, 12))
    private val ywy = listOf(ChoiceItemBean("张三", null, 301, 11))
    private val options = listOf(FeeReceiptOptions("全部", null), FeeReceiptOptions("未回执", 0), FeeReceiptOptions("已回执", 1))

    @Test
    fun officeAndSalesmanFiltersFollowTheUserType() {
        // Types 8 and 81 pick an office and a salesman; type 7 only a salesman; others neither.
        assertTrue(FeeReceiptStoreListState(userType = 81).restrictedUserType)
        assertFalse(FeeReceiptStoreListState(userType = 7).restrictedUserType)
        assertTrue(FeeReceiptStoreListState(userType = 7).extendedUserType)
        assertFalse(FeeReceiptStoreListState(userType = 4).extendedUserType)
        // With nothing loaded each filter offers just "all".
        assertEquals(listOf(StringUtils.getString(R.string.all)), FeeReceiptStoreListState().officeNames)
        assertEquals(listOf("一科", "二科"), FeeReceiptStoreListState(offices = offices).officeNames)
    }

    @Test
    fun theRequestCarriesTheChosenFilters() {
        val state = FeeReceiptStoreListState(
            proId = 5, latLng = LatLng(31.2, 121.5), searchText = "超市", options = options, orderFilterIndex = 2,
            offices = offices, officeFilterIndex = 1, ywyList = ywy, ywyFilterIndex = 0, next = 3
        )
        val p = state.proShopParameter
        assertEquals(5, p.pro_id)
        assertEquals("31.2", p.lat)
        assertEquals(1, p.offline_sign)
        assertEquals("超市", p.keyword)
        assertEquals(12, p.office_id)
        assertEquals(301, p.uid)
        assertEquals(3, p.next)
        // An index past the end sends no filter; no location sends 0.0.
        val loose = FeeReceiptStoreListState(offices = offices, officeFilterIndex = 5, options = options, orderFilterIndex = 9).proShopParameter
        assertNull(loose.office_id)
        assertNull(loose.offline_sign)
        assertNull(loose.uid)
        assertEquals("0.0", loose.lat)
    }
}
