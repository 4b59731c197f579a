/*
 * Draws one overseer step as a row holding an optional red mandatory marker and the step's name,
 * followed by a passed icon only when step.isComplete() is true. The icon is emitted after the
 * Row, not inside it, so where it lands depends on the layout that calls renderStep.
 */
package app.overseer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.api.data.OverseerStep
import com.valtaza.network.R

/**
 * Row with a step's mandatory marker and name, followed by a passed icon
 * when the step is complete.
 */
internal object TerminalStepComposable {
  @Composable
  fun renderStep(step: OverseerStep) {
    val spacing = Dimens.instance.dp3
    Row(modifier = Modifier.wrapContentSize(), horizontalArrangement = Arrangement.spacedBy(spacing), verticalAlignment = Alignment.CenterVertically) {
      val markerMinWidth = Dimens.instance.dp5
      // The box keeps at least its minimum width even when no symbol is shown, so names line up
      // across steps with and without markers.
      Box(modifier = Modifier.widthIn(min = markerMinWidth), contentAlignment = Alignment.TopStart) {
        // Null or empty symbols are skipped entirely.
        if (!step.mandatorySymbol.isNullOrEmpty()) {
          Text(text = step.mandatorySymbol, style = TextStyle(color = colorResource(id = R.color.color_e3001b), fontSize = TextSizes.instance.sp14))
        }
      }
      // A null name renders as empty text, keeping the row's shape.
      Text(text = step.name ?: "", style = TextStyle(color = ColorPalette.instance.argb4278190104, fontSize = TextSizes.instance.sp16))
    }
    if (step.isComplete()) {
      val iconMinHeight = Dimens.instance.dp26
      Image(painter = painterResource(id = R.mipmap.icon_passed), contentDescription = "", modifier = Modifier.heightIn(min = iconMinHeight).wrapContentSize())
    }
  }
}
