/*
 * Renders the body of the asset photo screen as a composable lambda that receives the host's
 * padding. The title text and the asset list are read from AssetsViewModel state through
 * collectAsState, so the body recomposes when either one changes. A fixed toolbar sits above a
 * scrolling column that holds an instruction line and one DropDownLayoutCompose card per asset.
 * Each card uses AssetCodeRow as its title and AssetDetailLambda as its content. The activity and
 * the Boolean state are not read here; they are only passed on to the close action and to each
 * card's content.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AssetResult
import modifier.paddingBottom
import modifier.paddingHorizontal
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.airbnb.mvrx.compose.collectAsState
import app.evvonor.AssetsViewModel
import app.evvonor.DropDownLayoutCompose
import appeal.ui.toolBarWithActions

/**
 * Screen content: a toolbar, the photo instructions and one expandable card per asset.
 */
internal class BottomContentLambda(
    private val viewModel: AssetsViewModel,
    private val activity: TakePhotoAssetDealerActivity,
    private val state: State<Boolean>
) : @Composable (PaddingValues) -> Unit {

    /**
     * The getter is composable because collectAsState must run inside composition, and each read
     * subscribes the current composition to the value selected by textStateRef.
     */
    private val stateText: State<String>
        @Composable
        get() = viewModel.collectAsState(textStateRef)

    /**
     * The asset list uses the same pattern, so a new list value recomposes the card loop below.
     */
    private val stateAssets: State<List<AssetResult>>
        @Composable
        get() = viewModel.collectAsState(AssetsStateRef)

    @Composable
    override fun invoke(values: PaddingValues) {
        val dimens = Dimens
        // Only the bottom inset from values is applied; the top and side insets from the host's
        // padding are not used here.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .paddingBottom(values.calculateBottomPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title follows the collected text, so a state change retitles the toolbar.
            toolBarWithActions(title = stateText.value, onBack = CloseActivityAction(activity))
            // weight(1f) makes this column take the height left under the toolbar, so only the
            // instructions and the cards scroll while the toolbar stays in place.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .background(colorResource(R.color.bg_color))
                    .paddingHorizontal(dimens.Dp10)
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(bottom = dimens.Dp10),
                verticalArrangement = Arrangement.spacedBy(dimens.Dp10),
                horizontalAlignment = Alignment.Start
            ) {
                androidx.compose.material3.Text(
                    text = stringResource(R.string.photo_type_ins),
                    modifier = Modifier
                        .padding(horizontal = dimens.Dp15)
                        .padding(top = dimens.Dp15, bottom = dimens.Dp5),
                    style = TextStyle(
                        color = ColorPalette.textColorTheme,
                        fontSize = TextSizes.sp16
                    )
                )
                // This builds one card per asset in list order; an empty list leaves only the
                // instruction text.
                stateAssets.value.forEachIndexed { _, asset: AssetResult ->
                    DropDownLayoutCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(dimens.Dp15))
                            .background(Color.White)
                            .paddingHorizontal(dimens.Dp10),
                        title = AssetCodeRow(asset),
                        content = AssetDetailLambda(viewModel, asset, activity, state)
                    )
                }
            }
        }
    }

}
