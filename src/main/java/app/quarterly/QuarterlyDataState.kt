/*
 * Holds the immutable state of the quarterly statistics screen and derives what it shows from a
 * few inputs: the quarter list, the totals, the chosen quarter, the delivery options and the typed
 * email. The derived values are set when an instance is built, so a change is made with copy() and
 * every derived value is worked out again. The selected quarter feeds both the picker and the
 * request bodies, while the delivery options and email decide whether submitting is allowed.
 */
package app.quarterly

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import app.billdetails.DialogResult
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils2
import com.valtaza.agent.R
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.data.CheckTextValue
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.api.data.QuarterlyBody
import com.valtaza.agent.api.data.QuarterlyFilterItem
import com.valtaza.agent.api.data.QuarterlyFilterResult
import com.valtaza.agent.api.data.QuarterlyTotalResult

data class QuarterlyDataState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    // 筛选数据
    val filterResult: QuarterlyFilterResult? = null,
    val totalResult: QuarterlyTotalResult? = null,  //汇总数据
    val filterIndex: Int = -1,
    val checkList: List<CheckTextValue> = listOf(
        CheckTextValue(
            StringUtils.getString(R.string.download_pdf),
            true,
            type = 1
        ),
        CheckTextValue(
            StringUtils.getString(R.string.send_to_email),
            false,
            type = 2
        )
    ),
    val email: String = "",
    val emailDialog: DialogResult<InputEmailState> = createEmailDialog(),
) : ScreenState {

    val des = totalResult?.message
    val filterItems: List<QuarterlyFilterItem> = filterResult?.list ?: emptyList()
    /**
     * With no quarters the result is -1; with quarters and no pick it falls back to the first one.
     * For example, 3 items and filterIndex -1 give 0. A non-negative filterIndex is used as given,
     * and body reads it through getOrNull.
     */
    val selectedIndex = when {
        filterItems.isEmpty() -> -1
        filterIndex < 0 -> 0
        else -> filterIndex
    }

    val quarterFilter = FilterModel(
        index = selectedIndex,
        hint = StringUtils.getString(R.string.please_select_quarter),
        list = filterItems.map {
            // A quarter with no start_end_month label shows as an empty entry, so the picker
            // indexes still line up with filterItems.
            FilterItem(it.start_end_month.orEmpty())
        },
    )

    /**
     * When totalResult is null, stringOrDefault gets null with "0" as the fallback before
     * formatting, so the headline still shows an amount.
     */
    val income = Rmb(
        value = AppUtils2.formatMoney(AppUtils2.stringOrDefault(totalResult?.finishedAmt, "0")),
        unitStyle = SpanStyle(
            color = ColorPalette.instance.argb4281545523,
            fontSize = TextSizes.instance.sp20,
            fontWeight = FontWeight.Bold,
        ),
        valueStyle = SpanStyle(
            color = ColorPalette.instance.argb4281545523,
            fontSize = TextSizes.instance.sp28,
            fontWeight = FontWeight.Bold,
        )
    )

    /**
     * These two cards use Rmb's default styles, unlike the bold headline income.
     */
    val amountList = listOf(
        ProjectAmount(
            icon = R.mipmap.commission_return,
            title = StringUtils.getString(R.string.total_income_yuan),
            rmb = Rmb(value = AppUtils2.formatMoney(AppUtils2.stringOrDefault(totalResult?.totalOrderAmt, "0")))
        ),
        ProjectAmount(
            icon = R.mipmap.close_orders,
            title = StringUtils.getString(R.string.total_refund_yuan),
            rmb = Rmb(
                value = AppUtils2.formatMoney(
                    AppUtils2.stringOrDefault(
                        totalResult?.cancelAmt,
                        "0"
                    )
                )
            )
        )
    )

    /**
     * Fixed explanation text: net income is total income minus total refund.
     */
    val totalDesList = listOf(
        DescriptionItem(
            title = "1.总收入：",
            subtitle = "统计本季度内，“已完成”+“付款后取消”订单的实付资金(分别根据签收时间、取消时间归属季度）"
        ),
        DescriptionItem(
            title = "2.总退款：",
            subtitle = "统计本季度内，“付款后取消”订单的实付资金(根据取消时间归属季度)"
        ),
        DescriptionItem(
            title = "3.净收入：",
            subtitle = "总收入－总退款"
        )
    )

    /**
     * Emptiness depends only on the totals; a loaded quarter list does not count.
     */
    val isEmpty = totalResult == null

    val isShowInputEmail = emailDialog.show

    /**
     * Type 2 is the send-to-email option in the default checkList, so the email must pass the
     * RegexUtils check only when that option is checked.
     */
    val emailChecked = checkList.any { it.type == 2 && it.checked }
    // the address only has to be valid when sending by e-mail is selected
    val submitEnable = if (emailChecked) {
        RegexUtils.isEmail(email)
    } else true

    /**
     * Both dates are null when nothing is selected or the index is past the list.
     */
    val body: QuarterlyBody = QuarterlyBody(
        filterItems.getOrNull(selectedIndex)?.startDate,
        filterItems.getOrNull(selectedIndex)?.endDate
    )

    /**
     * Same quarter range as body, with the typed email added.
     */
    val emailBody: QuarterlyBody = body.copy(email = email)

    companion object {
        // The dialog starts hidden, with its input prefilled by the given email; the state's
        // default uses an empty email.
        fun createEmailDialog(email: String = ""): DialogResult<InputEmailState> {
            val state = InputEmailState(
                title = StringUtils.getString(R.string.email_confirmation),
                input = InputState(
                    title = StringUtils.getString(R.string.email_address),
                    value = email
                ),
                des = StringUtils.getString(R.string.confirm_email_correct),
                sendText = StringUtils.getString(R.string.determine),
                closeText = StringUtils.getString(R.string.cancel)
            )

            return DialogResult<InputEmailState>(
                show = false,
                data = state
            )
        }
    }
}
