/*
 * Holds the composable lambdas for the special store history screen. The filter item lambda
 * switches between a highlighted and a plain row for a FilterItem's name. The flag lambda matches
 * a (Boolean, item) slot but draws nothing. Each value is a fixed lambda, so callers can pass the
 * same instance on every recomposition.
 */
package app.checkstore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.FilterItem
import modifier.LoadingDialog
import modifier.paddingHorizontal

/**
 * Hierarchical wrapper for all SpecialStoreHistoryActivity compose lambdas.
 * Each lambda has its own dedicated sub-object with an encapsulated composable method.
 */
object SpecialStoreHistoryLambdas {

    /** List item lambda showing the inline loading dialog */
    val lazyItemLambda: @Composable (LazyItemScope) -> Unit = { lazyItemScope ->
        HistoryLazyItemLambda.drawHistoryLazyItem(lazyItemScope)
    }

    /**
     * The selected flag picks one of two full Text calls. Only the background and the text colour
     * differ between them, and both use the same padding and a font size of sp5.
     */
    val filterItemLambda: @Composable ((isSelected: Boolean, item: FilterItem) -> Unit) = { isSelected, item ->
        HistoryFilterItemLambda.drawFilterItem(isSelected, item)
    }

    /**
     * Typed with Any? so any item, including null, can be passed, and no UI is emitted for any
     * argument.
     */
    val flagLambda: @Composable (Boolean, Any?) -> Unit = { isSelected, item ->
        HistoryFlagLambda.drawFlagPlaceholder(isSelected, item)
    }

    /** Renders the loading dialog inline */
    private object HistoryLazyItemLambda {
        @Composable
        fun drawHistoryLazyItem(lazyItemScope: LazyItemScope) {
            // Shows LoadingDialog regardless of the scope.
            LoadingDialog()
        }
    }

    /** Renders individual filter item text with selected/unselected styling */
    private object HistoryFilterItemLambda {
        @Composable
        fun drawFilterItem(isSelected: Boolean, item: FilterItem) {
            if (isSelected) {
                // The background comes before the padding modifiers, so the highlight colour fills
                // the full-width row including its padded area, not just the text bounds.
                Text(
                    item.name,
                    Modifier
                        .fillMaxWidth()
                        .background(color = ColorPalette.argb4294936458)
                        .paddingHorizontal(Dimens.dp10)
                        .padding(vertical = Dimens.dp57),
                    style = TextStyle(
                        color = ColorPalette.argb4294962137,
                        fontSize = TextSizes.sp5,
                        fontWeight = FontWeight.Normal,
                    )
                )
            } else {
                // This branch has no background, so the row takes its container's colour. The
                // padding matches the selected branch, so rows do not shift when the selection
                // changes.
                Text(
                    item.name,
                    Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(Dimens.dp10)
                        .padding(vertical = Dimens.dp57),
                    style = TextStyle(
                        color = ColorPalette.defaultBlackColor,
                        fontSize = TextSizes.sp5,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }

    /** Placeholder composable that renders nothing */
    private object HistoryFlagLambda {
        @Composable
        fun drawFlagPlaceholder(isSelected: Boolean, item: Any?) {
        }
    }
}
