/*
 * Draws the remark text box for the create form. Each composition reads the current remark from
 * the State it was given and builds a fixed-height, rounded, bordered modifier. It hands both to
 * the shared remark field composable, and edits go back to the view model's setRemark through
 * UpdateRemarkRef.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.callelio.ui.CalleLioComposables
import app.callelio.ui.TeamOptionViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

class RemarkFieldContent(
	 private val viewModel: TeamOptionViewModel,
	 private val remarkState: State<String>
) {
	@Composable
	operator fun invoke() {
		// Reading value inside the composable ties this composition to the State, so a changed
		// remark recomposes the field.
		val remark = remarkState.value
		// Clip comes before the border and padding comes after it, so the two paddings stack
		// inside the outline: Dimens.dp10 on both sides, then Dimens.dp10 on top and Dimens.dp6 at
		// the bottom.
		val modifier = Modifier.Companion
			.fillMaxWidth()
			.height(Dimens.dp180)
			.clip(ShapeTheme.shape10)
			.border(
				width = Dimens.dp0_5,
				color = ColorPalette.Argb4292203989,
				shape = ShapeTheme.shape10
			)
			.padding(
				horizontal = Dimens.dp10,
				vertical = 0.dp
			)
			.padding(
				start = 0.dp,
				top = Dimens.dp10,
				end = 0.dp,
				bottom = Dimens.dp6
			)

		CalleLioComposables.redrawRemarkField(
			 modifier = modifier,
			 remark = remark,
			 onValueChange = UpdateRemarkRef(viewModel)
		)
	}
}
