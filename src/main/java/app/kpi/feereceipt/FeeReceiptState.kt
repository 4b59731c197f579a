/*
 * Holds the immutable state of the fee receipt screen and derives its display values from the
 * loaded FeeReceiptShopProResult. Body properties are computed at construction, so every copy()
 * with a new result or isEditStatus rebuilds the request parameter, shop text, product list and
 * status text. Header lists default to string resources read when the state is created.
 */
package app.kpi.feereceipt

import app.mvi.ScreenState
import app.util.nullToDefaultInt
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DelDocumentImage
import com.valtaza.agent.api.data.FeeReceiptShopProParameter
import com.valtaza.agent.api.data.FeeReceiptShopProResult
import com.valtaza.agent.api.data.Pro

data class FeeReceiptState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val fromType: Int = 0,
    val currentSid: Int = 0,
    val visitID: Int? = null,
    val proID: Int = 0,
    val result: FeeReceiptShopProResult? = null,
    val purHeaderList: List<HeaderItem> = getPurHeaderList(),
    val disHeaderList: List<HeaderItem> = getDisHeaderList(),
    val isEditStatus: Boolean = true,
    val finishActivity: Boolean = false,
    val delDocumentImage: DelDocumentImage = DelDocumentImage()
) :
    ScreenState {
    /**
     * Rebuilt on each copy, so it always carries the current currentSid and visitID.
     */
    val proParameter = FeeReceiptShopProParameter(currentSid, visitID)
    /**
     * A missing name yields an empty prefix, while the ID part comes from nullToDefaultInt.
     */
    val shopName = "${result?.name.orEmpty()}(ID:${result?.shop_id.nullToDefaultInt()})"
    val shopAddress = result?.address.orEmpty()

    // Copies of the products whose SKUs carry the current edit status
    val proList: List<Pro> =
        result?.pro_list.orEmpty().map {
            // Copies products and their purchase lists rather than mutating result, so the
            // original result keeps its own is_del values.
            it.copy(
                pur_list = it.pur_list.orEmpty().toMutableList().map {
                    it.copy(
                        zm_new = it.zm_new.orEmpty().toMutableList().map {
                            // Every zm_new entry takes is_del equal to isEditStatus, for example
                            // all true while the status is editable.
                            it.copy(is_del = isEditStatus)
                        })
                })
        }

    val signature = result?.signature
    val statusText = if (isEditStatus) StringUtils.getString(R.string.str_status_confirm_fee)
    else StringUtils.getString(R.string.str_status_fee_confirmed)

    /**
     * Reads the raw result, not proList; only a null result or list gives the default, and idx
     * must be in range otherwise.
     */
    fun getProIdAt(idx: Int) = result?.pro_list?.get(idx)?.pro_id.nullToDefaultInt()
    /**
     * Only fromType values 6 and 1 count as direct entry.
     */
    fun isDirectEntry() = fromType == 6 || fromType == 1
    companion object {
        private fun getPurHeaderList() = listOf(
            HeaderItem(StringUtils.getString(R.string.string_package_name)),
            HeaderItem(StringUtils.getString(R.string.purchased_goods)),
            HeaderItem(
                StringUtils.getString(R.string.purchasing_requirements),
                StringUtils.getString(R.string.brackets_box)
            ),
            HeaderItem(
                StringUtils.getString(R.string.complete_procurement),
                StringUtils.getString(R.string.brackets_box)
            ),
            HeaderItem(StringUtils.getString(R.string.discounted_products)),
            HeaderItem(
                StringUtils.getString(R.string.hyrang_title),
                StringUtils.getString(R.string.brackets_bottle_can)
            )
        )

        /**
         * Unlike the purchase headers, these set explicit weights on the last three columns.
         */
        private fun getDisHeaderList() = listOf(
            HeaderItem(StringUtils.getString(R.string.string_package_name)),
            HeaderItem(StringUtils.getString(R.string.string_display_goods)),
            HeaderItem(StringUtils.getString(R.string.display_requirements), weight = 1.2f),
            HeaderItem(StringUtils.getString(R.string.discounted_products), weight = 1.0f),
            HeaderItem(
                StringUtils.getString(R.string.hyrang_title),
                StringUtils.getString(R.string.brackets_bottle_can),
                1.0f
            )
        )
    }

}
