/*
 * Totals award allocations across a list of users and prepares the data a summary dialog shows.
 * Award counts are flattened, summed into original and changed totals, and compared with
 * overallIndicators to get a remaining count. That is then formatted into three summary rows and a
 * flagged copy of the users. Everything is computed once when the object is built, so reflecting
 * new inputs needs a new Allocate, for example via copy.
 */
package allocation.compose

import app.util.intToStringOr
import app.util.nullToDefaultInt
import app.dialog.model.AloneDialogItem
import app.theme.ColorPalette
import app.theme.TextSizes
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.modules.OfficeUser

data class Allocate(
    val overallIndicators: Int = 0,
    val header: List<String> = listOf(
        "折扣商品", "已/签约中\n罐", "原分配\n罐", "已发放\n罐", "现分配\n罐"
    ),
    val list: List<OfficeUser>? = null
) {
    /**
     * A null list or a null award_list adds no awards.
     */
    val awards = list.orEmpty()
        .flatMap { it.award_list.orEmpty() }

    // 原已分配
    val allocatedText = awards.sumOf { it.num.nullToDefaultInt() }
        .intToStringOr("0")

    // 现分配
    val changedTotal = awards.sumOf { it.num_change.nullToDefaultInt() }
    val changedText = changedTotal
        .intToStringOr("0")

    // 剩余数量 = 总数量 - 现分配数量
    val remainingCount = overallIndicators - changedTotal
    val remainingText = remainingCount
        .intToStringOr("0")

    // 三项汇总
    val summaryItems = listOf(
        AloneDialogItem(
            "原已分配：",
            allocatedText,
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            ),
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            )
        ),
        AloneDialogItem(
            "待分配：",
            remainingText,
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            ),
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            )
        ),
        AloneDialogItem(
            "现分配：",
            changedText,
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            ),
            TextStyle(
                color = ColorPalette.summaryTextColor,
                fontSize = TextSizes.summaryTextSize,
                fontWeight = FontWeight.Normal
            )
        )
    )

    /**
     * isRed marks each award whose num_change is above zero; isNotEmpty is the same for every
     * award, true only while remainingCount is positive.
     */
    val updatedList = list.orEmpty()
        .map { user ->
            user.copy(
                award_list = user.award_list.orEmpty().map { award ->
                    award.copy(
                        isRed = award.num_change.nullToDefaultInt() > 0,
                        isNotEmpty = remainingCount > 0
                    )
                }
            )
        }

}
