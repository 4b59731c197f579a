/*
 * Holds the immutable state of a paged, filterable store list and derives both the request
 * parameters and the display labels from it. Filter choices are stored as indices into the
 * options, offices and ywyList lists. proShopParameter turns each index into the matching id.
 * Derived values are computed once when the object is built, so a change needs copy() to refresh
 * them.
 */
package app.kpi.feereceipt

import app.mvi.ScreenState
import app.util.doubleOrZero
import app.util.nullToDefaultInt
import app.util.orEmptyString
import com.blankj.utilcode.util.StringUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FeeReceiptOptions
import com.valtaza.agent.api.data.FeeReceiptProShopParameter
import com.valtaza.agent.api.data.ProShopModel
import com.valtaza.agent.modules.ChoiceItemBean

data class FeeReceiptStoreListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val list: List<ProShopModel> = emptyList(),
    val proId: Int = 0,
    val latLng: LatLng? = null,
    val searchText: String? = null,
    val options: List<FeeReceiptOptions> = emptyList(),
    val orderFilterIndex: Int? = null,
    val userType: Int = -1,
    val next: Int = 1,
    val offices: List<ChoiceItemBean> = emptyList(),
    val officeFilterIndex: Int? = null,
    val ywyList: List<ChoiceItemBean> = emptyList(),
    val ywyFilterIndex: Int? = null
) : ScreenState {
    val restrictedUserType =
        userType == 8 || userType == 81
    /**
     * Adds userType 7 to the restricted set; the default -1 matches neither check.
     */
    val extendedUserType =
        userType == 8 || userType == 81 || userType == 7

    // Falls back to a single "all" entry when there is nothing to choose from
    val officeNames =
        offices.map { it.office_name.orEmptyString() }.ifEmpty { listOf(StringUtils.getString(R.string.all)) }
    val ywyNames =
        ywyList.map { it.name.orEmptyString() }.ifEmpty { listOf(StringUtils.getString(R.string.all)) }
    /**
     * Office and ywy send null when their index is null or past the end. A null orderFilterIndex
     * instead goes through nullToDefaultInt, so an option can still be sent.
     */
    val proShopParameter = FeeReceiptProShopParameter(
        pro_id = proId,
        lat = latLng?.latitude.doubleOrZero().toString(),
        lng = latLng?.longitude.doubleOrZero().toString(),
        offline_sign = if (options.isEmpty() || orderFilterIndex.nullToDefaultInt() > options.lastIndex) null
        else options[orderFilterIndex.nullToDefaultInt()].offline_sign,
        keyword = searchText,
        office_id = if (offices.isEmpty() || officeFilterIndex == null || officeFilterIndex > offices.lastIndex) null
        else offices[officeFilterIndex].office_id,
        uid = if (ywyList.isEmpty() || ywyFilterIndex == null || ywyFilterIndex > ywyList.lastIndex) null
        else ywyList[ywyFilterIndex].uid,
        next = next
    )
    /**
     * Names keep the order of options, so a chosen position can be stored directly as
     * orderFilterIndex.
     */
    val optionSignNames =
        options.map { it.offline_sign_name }
}
