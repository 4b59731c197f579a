/*
 * Holds shared composable lambdas for a tab row screen: a tab indicator, a tab label with an
 * optional badge, and a loading list item. Each lambda is stored once in the object and does not
 * depend on any state beyond its arguments.
 */
package app.invite.store

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.tabCustomIndicatorOffset
import com.valtaza.agent.api.data.TTableData
import modifier.LoadingDialog

object InvitingStoresReviewSingletons {

    /**
     * selectedIndex indexes tabPosition directly, so it must lie within the list, or the lookup
     * throws. The indicator is 20dp wide and offset to that tab's position.
     */
    val tabIndicator : @Composable (List<TabPosition>, Int) -> Unit = { tabPosition, selectedIndex ->
        TabRowDefaults.Indicator(
            modifier = Modifier.tabCustomIndicatorOffset(
                currentTabPosition = tabPosition[selectedIndex],
                width = Dimens.dp20
            ),
            height = Dimens.dp2_5,
            color = ColorPalette.n400pri_main
        )
    }

    /**
     * isFocus chooses between two fixed styles: black and bold at the focused size, or grey and
     * normal weight at the unfocused size.
     */
    val tableItem : @Composable (Boolean, TTableData) -> Unit = { isFocus, table ->
        Box(
            modifier = Modifier.wrapContentSize(),
        ) {
            Text(
                text = table.title,
                modifier = Modifier
                    .padding(horizontal = Dimens.dp15, vertical = Dimens.dp3)
                    ,
                style = if (isFocus) TextStyle(
                    color = ColorPalette.black,
                    fontSize = TextSizes.tabFocused,
                    fontWeight = FontWeight.Bold
                )
                else TextStyle(
                    color = ColorPalette.grey400,
                    fontSize = TextSizes.tabUnfocused,
                    fontWeight = FontWeight.Normal
                )
            )

            // Badge shown only when the table has a sub string
            if (table.subString != null && table.subString!!.isNotEmpty()) {
                // The badge sits in the same Box as the label and is aligned to its top end, so it
                // overlaps the label's padded corner. Because clip comes before background, the
                // fill is painted inside the 15dp circle.
                Text(
                    text = table.subString!!,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(Dimens.dp15)
                        .background(ColorPalette.n400pri_main)
                        .align(Alignment.TopEnd),
                    style = TextStyle(
                        color = ColorPalette.white,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        }
    }

    /**
     * Shows LoadingDialog as a lazy list item.
     */
    val loadingItem : @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }
}
