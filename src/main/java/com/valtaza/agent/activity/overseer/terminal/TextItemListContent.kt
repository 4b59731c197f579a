/*
 * Renders a risk verification's list as a full-width column of optCompose rows, using the same
 * filter and view-model handler wiring as the display list. The difference is
 * onOptionTextFieldSubmit, which goes to a ScanCodeLauncher built on the hosting activity, so this
 * class needs that activity. The call passes no onTextChanged or onOptChanged, so those rows use
 * optCompose's default values for both parameters.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import modifier.paddingBottom
import modifier.paddingHorizontal
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import overseer.optCompose
import app.theme.Dimens

/**
 * RiskVerification 的 items 列表内容：遍历 items 渲染 [optCompose]。
 */
internal class TextItemListContent(
    private val verification: TerminalVerification,
    private val viewModel: TerminalVerificationContentViewModel,
    private val activity: TerminalVerificationContentActivity,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The unchecked cast throws ClassCastException for any non-risk verification, so callers
        // must pass a RiskTerminalVerification.
        val textV = verification as TerminalVerification.RiskTerminalVerification
        Column(
            modifier            = Modifier.fillMaxWidth()
                .paddingHorizontal(Dimens.dp15)
                .paddingBottom(Dimens.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp20),
            horizontalAlignment = Alignment.Start,
        ) {
            // A null list renders no rows.
            textV.list.orEmpty().forEachIndexed { i, item ->
                optCompose(
                    modifier                 = Modifier.fillMaxWidth(),
                    item                     = item,
                    desPatternFilter         = TextPatternFilter(item),
                    reasonPatternFilter      = HintPatternFilter(item),
                    onOptDesTextChange       = TextChangeHandler(viewModel, verification),
                    onOptionTextFieldSubmit  = ScanCodeLauncher(activity),
                    onMessageChanged         = TextUpdateHandler(viewModel),
                    onItemSelected           = OptionSelectHandler(viewModel, verification),
                )
            }
        }
    }
}
