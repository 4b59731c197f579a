/*
 * Provides a reusable header for a lazy list item: it draws the company_department string in bold
 * black at the theme title size with title padding, then a fixed spacer.
 */
package app.writeoff.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import modifier.HeightSpacer
import androidx.compose.foundation.layout.padding
import app.theme.Dimens
import app.theme.TextSizes

/**
 * departmentHeader is a var, so assigning a new lambda changes the header for every list that
 * reads it afterwards.
 */
internal object ConfirmOrderSingletons {
    // List header: bold title followed by a spacer
    var departmentHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.company_department),
            style = TextStyle(
                color = colorResource(R.color.black),
                fontSize = TextSizes.titleSize,
                fontWeight = FontWeight.Bold
            ),
            modifier = Modifier.padding(Dimens.titlePadding)
        )
        HeightSpacer(Dimens.titleBottomSpace)
    }
}
