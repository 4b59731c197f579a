/*
 * Renders a padded, full-width column of option rows, one for each entry in the verification's
 * feedback list, each drawn by optCompose. The instance holds a verification and a content view
 * model. invoke reads the list, and each row gets pattern and hint filters built from its own
 * item. Each row also gets text-change and selection handlers built from the same model and
 * verification, so edits from every row go back through that one model.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.theme.Dimens
import modifier.paddingBottom
import modifier.paddingHorizontal
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import overseer.optCompose

/**
 * Can be passed wherever a composable (ColumnScope) -> Unit is expected, but verification must be a
 * MarketFeedbackVerification because invoke casts it.
 */
class ItemListColumn(private val verification: TerminalVerification, private val terminalVerificationModel: TerminalVerificationContentViewModel) : @Composable (ColumnScope) -> Unit {

    /**
     * The scope argument is never used, because the Column below sets its own layout.
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        // A null list gives an empty column, since orEmpty turns it into an empty list. Rows are
        // spaced by Dimens.dp20.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .paddingBottom(Dimens.dp15)
                .paddingHorizontal(Dimens.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp20),
            horizontalAlignment = Alignment.Start
        ) {
            (verification as TerminalVerification.MarketFeedbackVerification).list.orEmpty().forEachIndexed { _, item ->
                optCompose(
                    Modifier.fillMaxWidth(),
                    item,
                    desPatternFilter = ItemPatternFilter(item),
                    reasonPatternFilter = ItemHintFilter(item),
                    onOptDesTextChange = ItemTextChangeHandler(terminalVerificationModel, verification),
                    onItemSelected = ItemOptionSelectHandler(terminalVerificationModel, verification)
                )
            }
        }
    }
}
