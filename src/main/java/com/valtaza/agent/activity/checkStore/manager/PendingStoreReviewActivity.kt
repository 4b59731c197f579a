package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PendingStore
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.checkstore.PendingStoreReviewViewModel
import app.checkstore.PendingStoreViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import app.util.LiveDataBusHelper
import app.util.orDefault
import modifier.HeightSpacer
import modifier.LoadingDialog

/**
 * 门店审核: two tabs (list types 0 and 1) of stores waiting for review, each with its own list.
 */
class PendingStoreReviewActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        val viewModel: PendingStoreViewModel = mavericksViewModel()
        val scope = rememberCoroutineScope()
        // The tab counts load on ON_CREATE and again whenever a batch review is submitted.
        OnLifecycleEventChange(LifecycleEventHandler(viewModel))
        DisposableEffect(Unit) {
            LiveDataBusHelper.observeKey(this@PendingStoreReviewActivity, PendingStoreReviewActivity::class.java.simpleName,
                String::class.java, ActivityNameObserver(viewModel))
            DisposableEffectNoOp()
        }
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            backgroundColor = ColorPalette.instance.pageBackground(),
        ) { PendingStoreReviewBody(viewModel, this, scope).invoke(it) }
    }

    /**
     * One tab page; each list type keeps its own view model, keyed by the type.
     */
    @Composable
    fun pendingStoreCompose(modifier: Modifier, listType: Int) {
        val viewModel: PendingStoreReviewViewModel = mavericksViewModel(keyFactory = { "pending_store_$listType" })
        LaunchedEffect(listType, block = ReviewTypeCoroutine(viewModel, listType))
        Scaffold(
            modifier = modifier,
            bottomBar = { PendingStoreComposable(viewModel).Content() },
            backgroundColor = ColorPalette.instance.pageBackground(),
        ) { PendingStoreScaffoldContent(viewModel, this)(it) }
        val loading by viewModel.collectAsState(LoadingAccessor)
        LoadingDialog(loading, onDismiss = { ReloadAction(viewModel)() })
    }

    /**
     * 列表item组件
     */
    @Composable
    fun pendingStoreItemCompose(modifier: Modifier, item: PendingStore) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp10),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(if (item.checked.orDefault()) R.mipmap.checked else R.mipmap.no_check),
                contentDescription = ""
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.shop_name ?: "", style = TextStyle(
                        color = ColorPalette.instance.blackAlias(),
                        fontSize = TextSizes.instance.sp16,
                        fontWeight = FontWeight.Bold
                    )
                )
                HeightSpacer(Dimens.instance.dp7)
                Row(horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp9)) {
                    AsyncImage(
                        model = item.picture ?: "", contentDescription = "",
                        modifier = Modifier
                            .size(Dimens.instance.dp59)
                            .clip(ShapeTheme.shape10),
                        contentScale = ContentScale.Crop
                    )
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp3)) {
                        val textStyle = TextStyle(
                            color = ColorPalette.instance.text4,
                            fontSize = TextSizes.instance.sp11,
                            fontWeight = FontWeight.Normal,
                        )
                        listOf("业务员:${item.y_name}", "申请时间:${item.open_apply_time}", "店铺地址:${item.address}").forEach {
                            Text(text = it, style = textStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        }
                    }
                }
            }
        }
    }
}
