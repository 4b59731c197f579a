package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssetResult
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * Title of one asset's card on the dealer asset screen: the asset code label and its value.
 */
internal fun AssetCodeRow(asset: AssetResult): @Composable BoxScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .paddingVertical(Dimens.itemPaddingVertical)
            .paddingHorizontal(Dimens.itemPaddingHorizontal),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val style = TextStyle(color = ColorPalette.labelColor, fontSize = TextSizes.itemTextSize)
        Text(text = stringResource(id = R.string.asset_code), style = style)
        // A null asset_code shows as an empty string.
        Text(text = asset.asset_code ?: "", style = style.copy(color = ColorPalette.valueColor))
    }
}
