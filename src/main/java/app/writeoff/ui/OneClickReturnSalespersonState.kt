/*
 * Holds the state for one shop's card and derives its product list, date and a ShopInfo summary
 * from the loaded ShopCardResult.
 */
package app.writeoff.ui

import app.mvi.ScreenState
import app.util.nullToDefaultString
import app.util.CommonUtils.stringOrDefault
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopCardResult
import com.valtaza.agent.api.data.ShopInfo

data class OneClickReturnSalespersonState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val shopID: String = "",
    val result: ShopCardResult? = null,
) : ScreenState {
    /**
     * This is empty when result or group_count is null, so later reads need no null checks.
     */
    val products = result?.group_count?.list ?: listOf()
    /**
     * If there are no products, the date falls back to line_horizontal even when a date was sent.
     */
    val date = if (products.isNotEmpty()) stringOrDefault(result?.group_count?.date, StringUtils.getString(R.string.line_horizontal)) else StringUtils.getString(R.string.line_horizontal)
    val shopInfo = result?.let {
        // The address joins five location parts with no separator, and null parts become empty.
        ShopInfo(
            it.shop_name ?: "",
            it.uid.nullToDefaultString(),
            it.contact ?: "",
            it.l_province.orEmpty() + it.l_city.orEmpty() + it.l_district.orEmpty() + it.l_town.orEmpty() + it.l_recommend.orEmpty(),
            it.signs_url ?: "",
            id = it.id,
        )
    }
}
