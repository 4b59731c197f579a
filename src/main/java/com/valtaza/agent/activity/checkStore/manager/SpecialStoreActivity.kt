/*
 * Shows a scrollable list of special stores held in a Mavericks view model. Each row has a checked
 * or unchecked icon, the store's name and picture, four detail lines and a review button that
 * opens ReviewDetailsActivity for that store. On every resume the activity asks the view model to
 * refresh. The list reads only the stores slice of state and the loading dialog reads only the
 * loading slice, so each part recomposes only when its own slice changes. User actions flow back
 * to the view model or to a new activity through callbacks.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImage
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.HeightSpacer
import modifier.LoadingDialog
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import app.util.toSafeInt
import modifier.click
import app.checkstore.SpecialStoreReviewViewModel
import app.checkstore.SpecialStoreState
import app.theme.ColorPalette.argb4279728126
import app.theme.ColorPalette.argb4294967295
import app.theme.ColorPalette.argb4278190080
import app.theme.ColorPalette.argb4284900966
import app.theme.ColorPalette.argb4294309365
import app.theme.Dimens.dp10
import app.theme.Dimens.dp15
import app.theme.Dimens.dp16
import app.theme.Dimens.dp3
import app.theme.Dimens.dp4
import app.theme.Dimens.dp59
import app.theme.Dimens.dp7
import app.theme.ShapeTheme.shape10
import app.theme.ShapeTheme.shape2
import app.theme.TextSizes.sp11
import app.theme.TextSizes.sp14
import app.theme.TextSizes.sp16

/**
 * The base class calls OnLauncherCompose to supply the screen's content, so all UI for this
 * activity is built there.
 */
class SpecialStoreActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {

        // The bottom bar, the list and the loading dialog all receive this one instance, so they
        // render from the same state.
        val viewModel = mavericksViewModel<SpecialStoreReviewViewModel, SpecialStoreState>()

        // Runs on every ON_RESUME, including the first one after launch and each return from
        // ReviewDetailsActivity, so the list is reloaded whenever the screen comes back to the
        // front.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.queryByRefreshLayout()
            }
        }

        // This Scaffold comes from androidx.compose.material, not material3, which is why it takes
        // a backgroundColor argument. The bottom bar is built by SpecialStoreContent from the same
        // view model and invoked right away.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                SpecialStoreContent(viewModel)()
            },
            backgroundColor = argb4294309365,
        ) { paddingValues ->
            val stores by viewModel.collectAsState(SpecialStoreState::stores)
            // The Scaffold's paddingValues are applied to the list so that its last rows are not
            // hidden behind the bottom bar.
            LazyColumn(
                modifier = Modifier.padding(paddingValues),
            ) {
                // Each SpecialStore becomes one row. The onReview lambda captures that row's
                // store, so a tap always opens the store that was tapped.
                items(stores) { store ->
                    SpecialStoreItemCompose(model = store, onReview = {
                        // Opens ReviewDetailsActivity for this store, its id under "_key_sid".
                        val bundle = Bundle().apply { putInt("_key_sid", store.id.toSafeInt()) }
                        ActivityUtils.startActivity(Intent(this@SpecialStoreActivity, ReviewDetailsActivity::class.java).apply { putExtras(bundle) })
                    })
                }
            }
        }

        // A property selector is used so that only changes to loading recompose the dialog.
        val isLoading by viewModel.collectAsState(SpecialStoreState::loading)
        // Declared after the Scaffold so the dialog is drawn above the list and bottom bar.
        // Dismissing it clears the loading state through the view model's onResume.
        LoadingDialog(
            isLoading,
            onDismiss = viewModel::onResume
        )
    }

    /**
     * 特殊门店列表项
     */
    @Composable
    fun SpecialStoreItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(shape2)
            .background(argb4294967295)
            .padding(
                start = dp10,
                top = dp15,
                end = dp15,
                bottom = dp10,
            ),
        model: SpecialStore,
        onReview: () -> Unit,
    ) {
        // The default modifier carries all of the card styling. A caller that passes its own
        // modifier replaces all of it. Because clip comes before background, the fill is cut to
        // shape2, and because padding comes after background, the padding lies inside the filled
        // area.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(dp10),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon follows model.checked: true shows ic_checked and false shows ic_uncheck. No
            // content description is given.
            Image(
                painter = painterResource(
                    if (model.checked) {
                        R.mipmap.ic_checked
                    } else {
                        R.mipmap.ic_uncheck
                    }
                ), contentDescription = ""
            )
            // weight(1f) gives this column all the width left over after the icon and the dp10
            // gap.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null shop_name is drawn as empty text, and the row keeps its layout.
                Text(
                    text = model.shop_name ?: "",
                    style = TextStyle(
                        color = argb4278190080,
                        fontSize = sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                HeightSpacer(height = dp7)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(dp15),
                    verticalAlignment = Alignment.Top
                ) {
                    // A null shop_picture is passed to Coil as an empty string. ContentScale.Crop
                    // fills the dp59 square and clip rounds its corners with shape10.
                    AsyncImage(
                        model = model.shop_picture ?: "",
                        contentDescription = "",
                        modifier = Modifier
                            .size(dp59)
                            .clip(shape10),
                        contentScale = ContentScale.Crop
                    )
                    // This style is created once and shared by the four detail lines so they look
                    // the same.
                    val textStyle = TextStyle(
                        color = argb4284900966,
                        fontSize = sp11,
                        fontWeight = FontWeight.Normal
                    )
                    // weight(1f) lets the detail lines use whatever width the picture and the dp15
                    // gap leave. Each line is limited to one line and ends with an ellipsis, so a
                    // long address cannot make the row taller.
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(dp3),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "业务员:${model.y_name}",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle
                        )
                        Text(
                            text = "所属配送商:${model.p_name}",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle
                        )
                        Text(
                            text = "申请时间:${model.create_time}",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle
                        )
                        Text(
                            text = "店铺地址:${model.shop_address}",
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = textStyle
                        )
                    }
                }

                // This spacer separates the details block from the review button below it.
                HeightSpacer(height = dp10)
                // align(Alignment.End) places the button at the right edge of the column. Because
                // clip(CircleShape) comes before click and background, both the touch area and the
                // fill take the pill shape. The padding comes last, so the pill extends dp16
                // beyond the text on each side and dp4 above and below it.
                Text(
                    text = stringResource(R.string.review),
                    modifier = Modifier
                        .align(Alignment.End)
                        .clip(CircleShape)
                        .click { onReview() }
                        .background(
                            argb4279728126
                        )
                        .padding(horizontal = dp16, vertical = dp4),
                    style = TextStyle(
                        color = argb4294967295,
                        fontSize = sp14,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
        }
    }
}
