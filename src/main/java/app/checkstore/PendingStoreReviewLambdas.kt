/*
 * Collects the composable lambdas for the pending store review screen as stable values on one
 * object, each delegating to a private object that holds the actual drawing code. The tab
 * indicator lambda positions a tall coloured bar under the selected tab, and the table item lambda
 * draws a tab title with selected or unselected styling plus an optional small round badge. The
 * lazy item lambda shows the loading dialog as a list entry.
 */
package app.checkstore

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

object PendingStoreReviewLambdas {

    /**
     * Indexes tabPositions directly with idx, so idx must lie within 0 until tabPositions.size or
     * the lookup throws IndexOutOfBoundsException.
     */
    val tabIndicatorLambda: @Composable (List<TabPosition>, Int) -> Unit = { tabPositions, idx ->
        TabIndicatorLambda.drawTabIndicator(tabPositions, idx)
    }

    /**
     * The selected flag chooses between two fixed text styles, and the item supplies both the
     * title and the optional badge text.
     */
    val tableItemLambda: @Composable (Boolean, TTableData) -> Unit = { selected, item ->
        TableItemLambda.drawTableItem(selected, item)
    }

    /**
     * Renders LoadingDialog as a list entry by delegating to LazyItemLambda.
     */
    val lazyItemLambda: @Composable (LazyItemScope) -> Unit = { lazyItemScope ->
        LazyItemLambda.drawLazyItem(lazyItemScope)
    }

    // ---- Lambda bodies ---------------------------------------------------------------------------------------------

    private object TabIndicatorLambda {
        @Composable
        fun drawTabIndicator(tabPositions: List<TabPosition>, idx: Int) {
            // The indicator uses the same ColorPalette.argb4294835709 as the badge background in
            // drawTableItem, with a height of Dimens.dp34.
            TabRowDefaults.Indicator(
                modifier = Modifier.tabCustomIndicatorOffset(tabPositions[idx]),
                height = Dimens.dp34,
                color = ColorPalette.argb4294835709
            )
        }
    }

    private object TableItemLambda {
        @Composable
        fun drawTableItem(selected: Boolean, item: TTableData) {
            // TopStart places the title in the upper left, while the badge below overrides this
            // with its own TopEnd alignment, so the two share the same Box.
            Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                // The vertical padding of Dimens.dp34 on the title sets the item's height and
                // leaves room above the text for the corner badge.
                Text(
                    text = item.title,
                    modifier = Modifier.padding(horizontal = Dimens.dp10, vertical = Dimens.dp34),
                    style = if (selected) {
                        // The selected style is larger (sp12) and bold in the default black.
                        TextStyle(
                            color = ColorPalette.defaultBlackColor,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        // The unselected style is smaller (sp11) and normal weight, in a different
                        // palette colour.
                        TextStyle(
                            color = ColorPalette.argb4294014721,
                            fontSize = TextSizes.sp11,
                            fontWeight = FontWeight.Normal
                        )
                    }
                )
                // ---- Dot indicator (CircleShape) --------------------------------------------------------------------
                if (!item.subString.isNullOrEmpty()) {
                    // Drawn only when subString is neither null nor empty, so an item with "" or
                    // null gets no badge. It is clipped to a circle, sized to Dimens.dp10, filled,
                    // and pinned to the Box's top end corner.
                    Text(
                        text = item.subString,
                        modifier = Modifier.clip(CircleShape)
                            .size(Dimens.dp10)
                            .background(ColorPalette.argb4294835709)
                            .align(Alignment.TopEnd),
                        style = TextStyle(
                            color = ColorPalette.argb4294962137,
                            fontSize = TextSizes.sp10,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }

    private object LazyItemLambda {
        @Composable
        fun drawLazyItem(lazyItemScope: LazyItemScope) {
            // LoadingDialog is drawn whatever the scope holds.
            LoadingDialog()
        }
    }
}
