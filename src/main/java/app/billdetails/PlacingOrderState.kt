/*
 * Holds the order-placing form state: the account, the company result, the typed amount and the
 * selected brand index. The derived properties compute the spendable balance, the brand picker,
 * the account rows, the remaining balance and whether submit is allowed. Money values are
 * BigDecimal at scale 2 with half-even rounding.
 */
package app.billdetails

import app.mvi.ScreenState
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BuildOrderRequest
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.OrderCompanyResult
import com.valtaza.agent.api.data.QueryAccountBean
import java.math.BigDecimal
import java.math.RoundingMode

data class PlacingOrderState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val account: QueryAccountBean? = null,
    val result: OrderCompanyResult? = null,
    val inputAvailableAmount: String? = null,
    val filterIndex: Int = -1,
) : ScreenState {
    // 账户余额
    val availableBalance: BigDecimal =
        CommonUtils.toBigDecimalOrZero(account?.balance)
            .subtract(CommonUtils.toBigDecimalOrZero(account?.cashFrozenAmount))
            .setScale(2, RoundingMode.HALF_EVEN)
    /**
     * A negative available balance is displayed as "0.00", but remainingAmount still starts from
     * the negative value.
     */
    val availableBalanceText =
        if (availableBalance >= BigDecimal.ZERO) availableBalance.toString() else "0.00"
    val filter: FilterModel = FilterModel(
        index = filterIndex,
        hint = StringUtils.getString(R.string.string_please_select_brand),
        list = result?.brand_list?.map {
            // Each company brand becomes a picker item labelled by name and keyed by brand_type; a
            // null brand_list gives an empty picker.
            FilterItem(CommonUtils.stringOrDefault(it.brand_name), it.brand_type)
        } ?: listOf()
    )

    val accountInfo = listOf(
        Pair(
            StringUtils.getString(R.string.label_account_name),
            CommonUtils.stringOrDefault(result?.ACCT_NM)
        ),
        Pair(StringUtils.getString(R.string.label_account), CommonUtils.stringOrDefault(result?.PAN))
    )

    val inputAmount = CommonUtils.toBigDecimalOrZero(inputAvailableAmount)
    val remainingAmount = availableBalance.subtract(inputAmount)
        .setScale(2, RoundingMode.HALF_EVEN)
    /**
     * Example: balance 100.00 and frozen 30.00 give 70.00. Input "50" leaves 20.00, so submit is
     * allowed once filterIndex is at least 0. Input "80" leaves -10.00, which blocks submit.
     */
    val canSubmit =
        !(remainingAmount < BigDecimal.ZERO || inputAmount <= BigDecimal.ZERO || filter.index < 0)

    /**
     * Sends the raw input string rather than the parsed inputAmount, along with the selected
     * item's id, which is null when nothing is chosen.
     */
    val orderRequest =
        BuildOrderRequest(inputAvailableAmount, filter.getSelectItem()?.id)
}
