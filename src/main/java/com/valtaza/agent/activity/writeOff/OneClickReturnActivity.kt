/*
 * Shows a list of brands held in a Mavericks view model, each drawn as a card with an image, a
 * count, its SKU lines, the SKUs that have expiry entries and, when allowed, a button that opens
 * ConfirmOrderActivity for that brand. The activity builds its UI in OnLauncherCompose, links
 * lifecycle events to the view model and reads single state properties (updateTime, brands,
 * loading, loadMoreEnable) with collectAsState. CardItem is called once per brand and reads only
 * the BrandItem it is given. Its button hands that item to the next screen as a Parcelable under
 * the key "_parameter".
 */
package com.valtaza.agent.activity.writeOff

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.returnflow.OneClickReturnState
import app.returnflow.OneClickReturnViewModel
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import app.compose.checkbox.RefreshCompose
import app.writeoff.ui.ListSkuCompose
import app.writeoff.ui.TextItemCompose
import app.theme.Dimens
import app.theme.TextSizes
import component.TitleBar
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.LoadingDialog
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingEnd
import modifier.paddingTop
import modifier.click

/**
 * Holds no fields of its own, so everything the screen shows comes from the view model state or
 * from the BrandItem passed to each card.
 */
class OneClickReturnActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        // The same instance serves every collectAsState below and the lifecycle calls, so the
        // state it restores from the extras is the state the list reads.
        val viewModel: OneClickReturnViewModel = mavericksViewModel<OneClickReturnViewModel, OneClickReturnState>()
        //接收页面回传的参数
        OnLifecycleEventChange {
            // Only ON_CREATE and ON_RESUME do anything here; the empty else branch ignores
            // ON_START, ON_PAUSE and every other event.
            when(it) {
                // Extras are restored only once, on ON_CREATE, while ON_RESUME queries again (mode
                // 1, which marks it loading until it ends), so the list reloads each time this
                // screen comes back into view, including after returning from ConfirmOrderActivity.
                Lifecycle.Event.ON_CREATE -> viewModel.onRestoreState(this.intent.extras)
                Lifecycle.Event.ON_RESUME -> viewModel.queryByRefreshLayout(1)
                else -> {}
            }
        }

        // navigationBarsPadding is applied to the Scaffold itself, and the Column inside then adds
        // only the Scaffold's bottom inner padding.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            // Only the bottom value of the Scaffold padding is used; no top bar is passed to the
            // Scaffold, so the TitleBar below is laid out as ordinary first content.
            Column(
                modifier = Modifier.fillMaxSize().paddingBottom(it.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //头部区域
                TitleBar(
                    stringResource(R.string.write_off_record),
                    action = {
                        this@OneClickReturnActivity.finish()
                    }
                )

                // Pull-down refresh gets its state from createFailureStopAction and load-more gets
                // it from createSuccessStopAction, while loadMoreEnable from the state decides
                // whether load-more is offered at all.
                PullRefreshLayout(
                    refreshState = rememberRefreshState(viewModel.createFailureStopAction()),
                    loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction()),
                    loadMoreEnable = viewModel.collectAsState(OneClickReturnState::loadMoreEnable).value,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.color_f0f1f2))) {
                    // The cards sit in a plain scrolling Column rather than a lazy list, so every
                    // brand card and every SKU row is composed at once, including those off
                    // screen.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                            // Header row: the update time fills the free width and the refresh
                            // control sits at the end.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                                    .padding(
                                        start = Dimens.dp20,
                                        end = Dimens.dp10
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // When the view model sets a new updateTime, this line and the
                                // text that uses it recompose; mDate fills the single format
                                // argument of order_time.
                                val mDate by viewModel.collectAsState(OneClickReturnState::updateTime)
                                // weight(1f) gives the text all the width the refresh control
                                // leaves, and paddingEnd(dp82) keeps a fixed gap before that
                                // control.
                                Text(
                                    text = stringResource(R.string.order_time, mDate),
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(IntrinsicSize.Min)
                                        .paddingEnd(Dimens.dp82),
                                    style =
                                        TextStyle(
                                            color = colorResource(id = R.color.color_333333),
                                            fontSize = TextSizes.caption,
                                        )
                                )
                                // Manual refresh runs the same query as ON_RESUME, in mode 0:
                                // it does not mark the screen loading.
                                RefreshCompose {
                                    viewModel.queryByRefreshLayout()
                                }
                            }

                            //销核品牌列表
                        val list by viewModel.collectAsState(OneClickReturnState::brands)
                        // loading is read only in the empty branch, so once brands exist the
                        // loading flag has no visible effect here.
                        val loading by viewModel.collectAsState(OneClickReturnState::loading)
                        // With no brands the dialog shows only while the query runs; a query that
                        // ends empty or fails leaves the empty list, its time shown as a dash.
                        if(list.isEmpty()) {
                            LoadingDialog(loading)
                        }else {
                            list.forEachIndexed { index, brandItem ->
                                CardItem(brandItem)
                                // The thin spacer goes between cards only; with three brands,
                                // indices 0 and 1 get one and index 2, the lastIndex, does not.
                                if(index != list.lastIndex) HeightSpacer(height = Dimens.dp0_5)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one brand card from the item alone; its only side effect is starting the confirm
     * screen when the button is pressed.
     */
    @Composable
    fun CardItem(item: BrandItem) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(Color.White)
                .padding(
                    horizontal = Dimens.dp20,
                    vertical = Dimens.dp10
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            //基础信息
            Row(
                modifier = Modifier.intrinsicMinHeight(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp16),
                verticalAlignment = Alignment.Top
            ) {
                // The image area is clipped to rounded corners at a fixed dp77 by dp71 size, so
                // both children below fill exactly that shape.
                Box(
                    modifier = Modifier.clip(RoundedCornerShape(Dimens.dp15)).size(Dimens.dp77, Dimens.dp71),
                    contentAlignment = Alignment.TopStart,
                ){
                    LoadHttpImage(item.spu_icon, modifier = Modifier.matchParentSize())
                    // Drawn after the image inside the Box, so this translucent layer sits on top
                    // of it and darkens the picture.
                    Spacer(modifier = Modifier.matchParentSize().background(colorResource(id = R.color.color_4D000000)))
                }
                Column(
                    modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Two fixed labels and the brand's num; the number takes the remaining width
                    // so the labels keep their natural size.
                    Row(
                        modifier = Modifier.intrinsicMinHeight(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp46),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        //名称
                        Text(
                            text = stringResource(id = R.string.core_off),
                        style =
                            TextStyle(
                                color = colorResource(id = R.color.color_555555),
                                fontSize = TextSizes.body,
                                fontWeight = FontWeight.Bold
                            ))
                        //副名称
                        Text(
                            text = stringResource(id = R.string.time),
                            style =
                                TextStyle(
                                    color = colorResource(R.color.color_333333),
                                    fontSize = TextSizes.body,
                                )
                            )
                        //数字
                        Text(
                            text = item.num.toString(),
                            modifier = Modifier.weight(1f).height(IntrinsicSize.Min),
                            style =
                                TextStyle(
                                    color = colorResource(id = R.color.color_555555),
                                    fontSize = TextSizes.large,
                                    fontWeight = FontWeight.Bold
                                )
                        )
                    }
                    //普通销核列表
                    HeightSpacer(height = Dimens.dp0_5)
                    // spacedBy(dp12) puts space only between the SKU lines, so a brand with one
                    // SKU gets no extra gap.
                    Column(
                        modifier = Modifier.intrinsicMinHeight(),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp12),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // One TextItemCompose per SKU in item.list, in list order, showing
                        // sku_short and num; an empty list draws nothing.
                        item.list.forEach {
                            TextItemCompose(it.sku_short, it.num)
                        }
                    }
                }
            }
            //过期商品模块
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A SKU is kept only if expire is non-empty and at least one entry has num above
                // zero; for example, expire nums of 0 and 0 drop the SKU, 0 and 2 keep it, and a
                // null expire drops it.
                item.list.filter { sku -> !sku.expire.isNullOrEmpty() && sku.expire.any { it.num > 0 } }.forEach {
                    ListSkuCompose(Modifier.fillMaxWidth().paddingTop(Dimens.dp0_5), it)
                }
            }
            // Separates the SKU blocks from the button row, and still appears when the button is
            // hidden.
            HeightSpacer(height = Dimens.dp0_5)
            //是否展示
            if(item.is_hide == 0){
                // Reached only when is_hide is 0; any other value leaves the card with no return
                // button.
                Box(
                    modifier = Modifier.intrinsicMinHeight(),
                    contentAlignment = Alignment.CenterEnd
                ){
                    // The click handler is added after clip but before background and padding, so
                    // the touch area follows the rounded shape and includes the padded region.
                    Text(
                        text = stringResource(id= R.string.one_clock_return),
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .click {
                                // Starts ConfirmOrderActivity as a normal activity without waiting
                                // for a result; this screen's ON_RESUME query runs again when the
                                // user comes back.
                                val intent = Intent(this@OneClickReturnActivity, ConfirmOrderActivity::class.java)
                                val bundle = Bundle()
                                // The receiving screen must read the same "_parameter" key, and
                                // putParcelable requires BrandItem to be Parcelable, so the whole
                                // item, including its SKU list, travels in the bundle.
                                bundle.putParcelable("_parameter", item)
                                intent.putExtras(bundle)
                                startActivity(intent)
                            }
                            .background(color = colorResource(id = com.valtaza.network.R.color.color_e3001b))
                            .padding(
                                horizontal = Dimens.dp16,
                                vertical = Dimens.dp15
                            )
                        ,
                        style = TextStyle(
                            color = colorResource(id = com.valtaza.network.R.color.white),
                            fontSize = TextSizes.button
                        )
                    )
                }
            }
        }
    }

}
