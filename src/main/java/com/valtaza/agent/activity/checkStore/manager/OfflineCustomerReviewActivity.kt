/*
 * Builds a Compose screen for reviewing offline stores. One Mavericks view model is obtained in
 * OnLauncherCompose and handed to the bottom bar, the body, a resume observer and a loading
 * dialog, so all of them read and update the same state. OfflineCustomerReviewItemCompose renders
 * one DsQueryOfflineStore record as a card. The card shows a check icon, the name, the picture and
 * three text lines, plus an edit button. The button opens NewCustomerActivity with is_eit_or_add
 * set to 1 and the record's id as extras.
 */
package com.valtaza.agent.activity.checkStore.manager

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import coil.compose.AsyncImage
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.NewCustomerActivity
import com.valtaza.agent.api.data.DsQueryOfflineStore
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.checkstore.OfflineStoreState
import app.checkstore.OfflineStoreViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import app.util.defaultInt
import app.util.isCheckedOrDefault

/**
 * 离线门店审核
 */
class OfflineCustomerReviewActivity : AbBaseComposeActivity() {


    /**
     * Composes the whole screen, passing the same viewModel instance to every part so their state
     * stays in step.
     */
    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel resolves the instance against the composition's lifecycle owner, so a
        // recomposition gets the existing instance rather than creating a new one.
        val viewModel: OfflineStoreViewModel = mavericksViewModel()

        // ResumeObserver refreshes the list on every ON_RESUME.
        OnLifecycleEventChange(ResumeObserver(viewModel))
        // navigationBarsPadding is applied before fillMaxSize, so the bottom bar sits above the
        // system navigation bar instead of under it.
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            bottomBar = {
                LauncherContent(viewModel)()
            },
            backgroundColor = ColorPalette.instance.pageBackground(),
            content = { it ->
                OfflineCustomerReviewContent(activity = this, viewModel = viewModel)(it)
            })

        // Only the showLoading field is selected, so other state changes do not recompose the
        // dialog; confirming it clears the loading state through the view model's onResume.
        val showLoading by viewModel.collectAsState(OfflineStoreState::loading)
        // The dialog's visibility follows the selected loading flag, so it appears and disappears
        // with the view model's state alone.
        LoadingDialog(
            show = showLoading,
            onDismiss = { viewModel.onResume() },
        )
    }


    /**
     * # 列表item组件
     */
    @Composable
    fun OfflineCustomerReviewItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape2)
            .background(ColorPalette.instance.whiteAlias)
            .padding(Dimens.instance.dp10),
        model: DsQueryOfflineStore
    ) {
        // The row lays out the check icon and then the text column, with a 10dp gap between them.
        // Callers that pass their own modifier replace the whole default chain, which drops the
        // clip, white background and padding.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checked flag is reduced to a boolean by isCheckedOrDefault, which picks between
            // the checked and no_check mipmaps.
            Image(
                painter = painterResource(
                    id = if (model.checked.isCheckedOrDefault()){
                        R.mipmap.checked
                    }else R.mipmap.no_check
                ),
                ""
            )
            // weight(1f) gives the column all the width left after the icon, so long texts shrink
            // instead of pushing the icon off.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null name is shown as an empty string rather than the literal text null.
                    Text(
                        text = model.name ?: "", style = TextStyle(
                            color = ColorPalette.instance.blackAlias(),
                            fontSize = TextSizes.instance.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                HeightSpacer(Dimens.instance.dp7)
                // This row holds the thumbnail and, beside it, the weighted column of three
                // single-line details.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp9)
                ) { //图标和文字
                    // A null picture becomes an empty model. The image is a fixed 59dp square, and
                    // Crop fills it without distortion.
                    AsyncImage(
                        model = model.picture ?: "", contentDescription = "",
                        modifier = Modifier
                            .size(Dimens.instance.dp59)
                            .clip(ShapeTheme.shape10),
                        contentScale = ContentScale.Crop
                    )
                    Column(
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(space = Dimens.instance.dp3)
                    ) {
                        // One style object is shared by the three detail lines so they stay
                        // visually identical.
                        val textStyle = TextStyle(
                            color = ColorPalette.instance.text4,
                            fontSize = TextSizes.instance.sp11,
                            fontWeight = FontWeight.Normal,
                        )
                        // softWrap=false with maxLines=1 and Ellipsis keeps every detail on one
                        // line, so each card has the same height whatever the text length.
                        Text(
                            text = "业务员:${model.y_name}",
                            style = textStyle,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )

                        Text(
                            text = "申请时间:${model.apply_time}",
                            style = textStyle,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )

                        Text(
                            text = "店铺地址:${model.address}",
                            style = textStyle,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1
                        )
                    }

                }
                HeightSpacer(height = Dimens.instance.dp5)

                // CenterEnd pins the edit button to the right edge of the card's full width.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // The modifier order matters. Clip and background come before click, so the
                    // pill shape bounds the touch ripple. Padding comes last, so the coloured pill
                    // and the clickable area include the padding around the label.
                    Text(
                        text = stringResource(id = R.string.edit),
                        style = TextStyle(
                            color = ColorPalette.instance.whiteAlias,
                            fontSize = TextSizes.instance.sp14,
                            fontWeight = FontWeight.Normal,
                        ),
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(ColorPalette.instance.clickable)
                            .click {
                                // The explicit Intent names this activity as context and
                                // NewCustomerActivity as target, so ActivityUtils starts exactly
                                // that screen.
                                ActivityUtils.startActivity(
                                    Intent(
                                        this@OfflineCustomerReviewActivity,
                                        NewCustomerActivity::class.java
                                    ).apply {
                                        putExtras(Bundle().apply {
                                            // Extras are looked up by these exact key strings, so
                                            // a renamed key here has to be renamed where
                                            // NewCustomerActivity reads it as well.
                                            putInt("is_eit_or_add", 1)
                                            // putInt needs a non-null Int, so the record id is
                                            // passed through defaultInt before it is stored.
                                            putInt("new_customer_id", model.id.defaultInt())
                                        })
                                    })
                            }
                            .padding(horizontal = Dimens.instance.dp16, vertical = Dimens.instance.dp2)
                    )
                }

            }
        }
    }
}
