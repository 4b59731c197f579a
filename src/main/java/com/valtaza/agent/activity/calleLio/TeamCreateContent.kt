/*
 * Composes the member-picking box of the team form as one bordered column. When any members are
 * selected, they are listed first inside an AppTextField frame, and a search field is always drawn
 * below. Three State objects supply the selection, the search keyword and the candidate options.
 * Every user action in the search field goes out through callback objects built around the same
 * view model, and this class never changes the lists itself.
 */
package com.valtaza.agent.activity.calleLio

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import app.callelio.ui.CalleLioComposables
import app.callelio.ui.TeamOptionViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import com.valtaza.agent.modules.CalleLioOption
import components.AppTextField

class TeamCreateContent(
	 private val viewModel: TeamOptionViewModel,
	 private val selectedMembersState: State<List<CalleLioOption>>,
	 private val memberKeywordState: State<String>,
	 private val memberOptionsState: State<List<CalleLioOption>>
) {
	@Composable
	operator fun invoke() {
		// This is read once per composition only to decide whether the selected list is drawn, and
		// an empty list skips the frame entirely.
		val members = selectedMembersState.value
		// IntrinsicSize.Min sizes the box to its content's minimum intrinsic height, not a fixed
		// value as in the remark field.
		val containerModifier = Modifier.Companion
			.fillMaxWidth()
			.height(IntrinsicSize.Min)
			.clip(ShapeTheme.shape10)
			.border(
				width = Dimens.dp0_5,
				color = ColorPalette.Argb4292203989,
				shape = ShapeTheme.shape10
			)
			.padding(
				horizontal = Dimens.dp10,
				vertical = Dimens.dp6
			)

		Column(
			 modifier = containerModifier,
			 verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
			 horizontalAlignment = Alignment.Start
		) {
			// Already selected members are listed above the search field
			if (members.isNotEmpty()) {
				AppTextField(
					 topPadding = Dimens.dp6,
					 bottomPadding = Dimens.dp6
				) {
					// MemberList receives the State object rather than its value, and the trailing
					// () invokes the built instance at once.
					MemberList(
						 members = selectedMembersState,
						 viewModel = viewModel
					)()
				}
			}
			// The search field gets the current selection as well as the keyword and candidate
			// options, and picking an option reaches the view model's addOption.
			CalleLioComposables.redrawMemberSearchField(
				 keyword = memberKeywordState.value,
				 options = memberOptionsState.value,
				 selected = selectedMembersState.value,
				 onKeywordChange = MemberKeywordUpdater(viewModel),
				 onInputChange = MemberSearchUpdater(viewModel),
				 dismiss = MemberSearchDismissRef(viewModel),
				 onSelect = SelectMemberRef(viewModel)
			)
		}
	}
}
