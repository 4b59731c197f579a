/*
 * Draws the final-submission button and calls the view model's submit when it is tapped. The class
 * is itself a composable function value, so callers invoke an instance. The button appears only
 * while the observed flag is true, and it recomposes when the flag changes.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.agent.R
import modifier.click
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.VisitStockViewModel

class ButtonContent(
    private val flag: State<Boolean>,
    private val viewModel: VisitStockViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {

        // When the flag is false nothing is emitted, so the button takes up no space.
        if (flag.value) {

            val str = stringResource(id = R.string.visit_step_final_submission)
            val style = TextStyle(
                color = colorResource(id = R.color.white),
                fontSize = TextSizes.sp16,
                textAlign = TextAlign.Center,
            )

            // Modifier order matters here. The white background covers the full-width area,
            // including the 20 dp outer padding. The clip then rounds only the inner part, so the
            // click target and the app-colour fill both stay inside the rounded shape. The white
            // label sits in that fill with 13 dp of vertical padding.
            Text(
                text = str, modifier = Modifier
                    .background(Color.White)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(Dimens.dp20)
                    .clip(RoundedCornerShape(Dimens.dp24))
                    .click {
                        viewModel.submit()
                    }
                    .background(colorResource(id = R.color.app_color))
                    .paddingVertical(Dimens.dp13),
                style = style
            )
        }
    }
}
