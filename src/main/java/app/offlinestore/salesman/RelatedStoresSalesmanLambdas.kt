/*
 * Keeps composable lambdas as replaceable properties of one singleton, for tab rows and lazy
 * lists. The tab indicator and the item lambda get their tab index and selection state from the
 * caller. They do not track these themselves. The indicator and the item badge use the same
 * palette color.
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
import appeal.ui.tabCustomIndicatorOffset
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.TTableData
import modifier.LoadingDialog

internal object RelatedStoresSalesmanLambdas {
  /**
   * The caller's tabIndex must be a valid index into tabPositions, or the lookup throws. The
   * selected tab's position is passed with a fixed width to tabCustomIndicatorOffset.
   */
  var tabIndicatorLambda: @Composable() (List<TabPosition>, Int) -> Unit = { tabPositions, tabIndex ->
    TabRowDefaults.Indicator(
        modifier = Modifier.tabCustomIndicatorOffset(currentTabPosition = tabPositions[tabIndex],
        width = Dimens.dp20),
        height = Dimens.dp2_5,
        color = ColorPalette.argb4293066779
    )
  }
  /**
   * The Box wraps its content, so its size follows the title text. TopStart places the title at
   * the top left, and the badge overrides this with TopEnd.
   */
  var relatedStoreItemLambda: @Composable() (Boolean, TTableData) -> Unit =
      { isSelected, item ->
    
    Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
      Text(modifier = Modifier.padding(horizontal = Dimens.dp15, vertical = Dimens.dp3),
          text = item.title,
          style = if (isSelected) {
            TextStyle(
                fontSize = TextSizes.sp15,
                color = ColorPalette.argb4278190104,
                fontWeight = FontWeight.Bold,
            )
          } else {
            TextStyle(
                fontSize = TextSizes.sp14,
                color = ColorPalette.argb4288256409,
                fontWeight = FontWeight.Normal,
    
            )
          })
      // Circular badge in the top-right corner
      if (!item.subString.isNullOrEmpty()) {
        // Clip comes first, so the background is drawn round. Text wider than the 15dp circle gets
        // cut off.
        Text(
            modifier = Modifier.clip(CircleShape)
                .size(Dimens.dp15)
                .background(ColorPalette.argb4293066779)
                .align(Alignment.TopEnd),
            text = item.subString,
            style = TextStyle(
                fontSize = TextSizes.sp10,
                color = ColorPalette.whiteAlias,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            ))
      }
    }
  }
  /**
   * The LazyItemScope receiver goes unused, and the body only calls LoadingDialog.
   */
  var lazyItemLambda: @Composable LazyItemScope.() -> Unit = {
    LoadingDialog()
  }
}
