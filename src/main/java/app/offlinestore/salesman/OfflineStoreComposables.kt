/*
 * Holds three composable lambdas as values so that list, tab-row and tab-item callers can reuse
 * them: a list-header item, a custom tab indicator, and a tab label with an optional badge. The
 * indicator draws a theme-coloured bar of width Dimens.dp20 and height Dimens.dp2_5, positioned
 * through tabCustomIndicatorOffset under the selected tab. The label switches its text style on
 * the selected flag and overlays a circular badge when the data carries sub text.
 */
package app.offlinestore.salesman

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

object OfflineStoreComposables {
    /**
     * The LazyItemScope receiver lets this lambda be passed directly as the content block of a
     * lazy-list item.
     */
    val headerLambda: @Composable LazyItemScope.() -> Unit = {
        LoadingDialog()
    }

    /**
     * selectedTabIndex must be a valid index into tabPositions; with three tabs, an index of 3
     * throws IndexOutOfBoundsException during composition.
     */
    val tabIndicatorLambda: @Composable (List<TabPosition>, Int) -> Unit = { tabPositions, selectedTabIndex ->
        val modifier = Modifier.tabCustomIndicatorOffset(
            currentTabPosition = tabPositions[selectedTabIndex],
            width = Dimens.dp20
        )
        TabRowDefaults.Indicator(
            modifier = modifier,
            height = Dimens.dp2_5,
            color = ColorPalette.colorTheme
        )
    }

    val offlineItemLambda: @Composable (Boolean, TTableData) -> Unit = { selected, tableData ->
        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The title style depends only on the selected flag: selected uses black1 bold at
            // sp12, and unselected uses gray normal at sp14.
            Text(
                text = tableData.title,
                modifier = Modifier.padding(horizontal = Dimens.dp15, vertical = Dimens.dp3),
                style =
                    if (selected) {
                        TextStyle(
                            color = ColorPalette.black1,
                            fontSize = TextSizes.sp12,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        TextStyle(
                            color = ColorPalette.gray,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal
                        )
                    }
            )
            // The badge is shown only when subString is non-null and non-empty, so null or ""
            // hides it entirely and the elvis fallback below never applies.
            if (tableData.subString.isNullOrEmpty().not()) {
                // clip comes before background so the theme fill is drawn inside the circle, and
                // align(TopEnd) places the badge at the top-right corner of the Box, over the
                // title's padding area.
                Text(
                    text = tableData.subString ?: "",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(Dimens.dp15)
                        .background(ColorPalette.colorTheme)
                        .align(Alignment.TopEnd),
                    style = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
