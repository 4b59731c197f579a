/*
 * Renders a display verification's list as a full-width column of optCompose rows. Each row gets
 * its item plus a fresh set of filters and handlers, which close over the same view model and
 * verification. That way every edit or selection in any row goes to the shared
 * TerminalVerificationContentViewModel. Submitting a text field does nothing here, whereas the
 * risk-verification list launches a scan.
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
 * DisplayVerification 的列表内容：遍历 items 渲染 [optCompose]。
 */
internal class OptionItemListContent(
    private val verification: TerminalVerification,
    private val viewModel: TerminalVerificationContentViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The unchecked cast throws ClassCastException for any other TerminalVerification subtype,
        // so this must only be invoked for display verifications.
        val displayV = verification as TerminalVerification.DisplayTerminalVerification
        Column(
            modifier            = Modifier.fillMaxWidth()
                .paddingHorizontal(Dimens.dp15)
                .paddingBottom(Dimens.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp20),
            horizontalAlignment = Alignment.Start,
        ) {
            // A null list is treated as empty, so no rows are drawn; each row's filters are built
            // from that row's own item.
            displayV.list.orEmpty().forEachIndexed { i, item ->
                optCompose(
                    modifier                 = Modifier.fillMaxWidth(),
                    item                     = item,
                    desPatternFilter         = TextPatternFilter(item),
                    reasonPatternFilter      = HintPatternFilter(item),
                    onOptDesTextChange       = TextChangeHandler(viewModel, verification),
                    onOptionTextFieldSubmit  = NoOpTextHandler,
                    onMessageChanged         = TextUpdateHandler(viewModel),
                    onTextChanged            = TextPairHandler(viewModel),
                    onOptChanged             = OptionEditHandler(viewModel),
                    onItemSelected           = OptionSelectHandler(viewModel, verification),
                )
            }
        }
    }
}
