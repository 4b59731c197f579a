/*
 * Builds the terminal verification screen in Compose on top of a Mavericks view model, which holds
 * all screen state and receives every user action. When the activity is created, the state is
 * filled from the intent extras. Shop QR events and SKU events arriving on a bus keyed by class
 * name are forwarded into the view model. The screen then draws a scaffold with a submit bar and
 * the content renderer, and maps separate state fields to four dialogs and a loading overlay, so
 * each one recomposes only when its own field changes.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import app.util.LiveDataBusHelper
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.api.data.OverseerShopQREvent
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.overseer.TerminalVerificationContentState
import app.overseer.TerminalVerificationContentViewModel
import overseer.UploadListImgDeleteDialog
import overseer.abnormalDialog
import overseer.deliveryProviderListDialog
import overseer.newProductDialog
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import modifier.LoadingDialog
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity

/**
 * Supplies its whole UI through the OnLauncherCompose override of the base activity.
 */
class TerminalVerificationContentActivity : AbBaseComposeActivity() {
    @Composable
    override fun OnLauncherCompose() {
        // With no explicit scope, mavericksViewModel binds to the current lifecycle owner, so
        // every composable below shares this one instance.
        val viewModel: TerminalVerificationContentViewModel =
            mavericksViewModel<TerminalVerificationContentViewModel, TerminalVerificationContentState>()

        // Only ON_CREATE is handled, so the extras are applied once per activity creation rather
        // than on every resume.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // 用启动参数初始化页面状态
                    viewModel.onRestoreState(intent.extras)
                }
                else -> {}
            }
        }

        // The Unit key means this block runs once, when first composed, so each bus observer is
        // registered once with the activity as its lifecycle owner.
        DisposableEffect(Unit) {
            val shopQRListener : Observer<OverseerShopQREvent> = Observer { event ->
                viewModel.onRiskShopCodeEvent(event)
            }
            // The key is the fully qualified class name, so a publisher must post under that same
            // name for the event to arrive here.
            LiveDataBusHelper.observeKey(this@TerminalVerificationContentActivity,OverseerShopQREvent::class.java.name,OverseerShopQREvent::class.java,shopQRListener)

            val skuListener : Observer<OverseerSku> = Observer { event ->
               viewModel.updateSku(event)
            }
            // SKUs arriving from the bus go through the same updateSku used by the new product
            // dialog's first callback.
            LiveDataBusHelper.observeKey(this@TerminalVerificationContentActivity,OverseerSku::class.java.name,OverseerSku::class.java,skuListener)

            onDispose { }
        }

        // The bottom bar reads editMode, passed as isSubmit, and lastEdit as two separate state
        // slices.
        Scaffold(
            modifier = Modifier.fillMaxSize().navigationBarsPadding(),
            bottomBar = {
                val isSubmit by viewModel.collectAsState(TerminalVerificationContentState::editMode)
                val lastEdit by viewModel.collectAsState(TerminalVerificationContentState::lastEdit)
                SubmitBottomBar(isSubmit = isSubmit, lastEdit = lastEdit, onSubmit = { viewModel.submit() })
            },
            containerColor = ColorPalette.argb4294111986,
            content = { paddingValues ->
                VerificationContentRenderer(
                    viewModel,
                    this@TerminalVerificationContentActivity
                )(paddingValues)
            }
        )
        //弹窗映射
        val deliveryProviderDialog by viewModel.collectAsState(TerminalVerificationContentState::deliveryProviderDialog)
        // The callback ignores the selected value and only closes the dialog through
        // hideDistributorDialog.
        deliveryProviderListDialog(
            modifier = Modifier.fillMaxWidth(),
            dialogResult = deliveryProviderDialog,
            onSelect = { viewModel.hideDistributorDialog() }
        )

        val newProductDialogData by viewModel.collectAsState(TerminalVerificationContentState::newProductDialogData)
        // The four callbacks are matched to parameters by position: update SKU, take photo, open
        // shop scan, hide. Reordering the dialog's parameters would swap these actions without a
        // compile error.
        newProductDialog(
            Modifier.fillMaxWidth().clip(ShapeTheme.shape7).background(ColorPalette.whiteAlias()).padding(Dimens.dp25),
            dialogResult = newProductDialogData,
            { viewModel.updateSku(it) },
            { viewModel.takePhoto() },
            { EnvelopeScanActivity.startOverseerShopScan(this@TerminalVerificationContentActivity) },
            { viewModel.hideSkuDialog() }
        )

        // A lambda selector works the same as the property references used elsewhere; the dialog
        // is closed through hideLayoutDialog.
        val deleteListImgDialog by viewModel.collectAsState { it.uploadListImgDeleteData }
        UploadListImgDeleteDialog(
            modifier = Modifier.fillMaxWidth().clip(ShapeTheme.shape7).background(ColorPalette.whiteAlias()).padding(Dimens.dp25),
            dialogResult = deleteListImgDialog,
            onDismiss = { viewModel.hideLayoutDialog() },
            onConfirm = { item -> viewModel.deleteImage(item) }
        )

        val abnormalDialogData by viewModel.collectAsState(TerminalVerificationContentState::abnormalDialogData)
        // onItemClick drops the clicked item and always calls selectRequiredItems.
        abnormalDialog(
            Modifier.fillMaxWidth().clip(ShapeTheme.shape7).background(ColorPalette.whiteAlias()).padding(Dimens.dp25),
            dialogResult = abnormalDialogData,
            onDismiss = { viewModel.hideOptionDialog() },
            onItemClick = { viewModel.selectRequiredItems() }
        )

        val loading by viewModel.collectAsState(TerminalVerificationContentState::loading)
        // The overlay shows while loading is true, and a dismiss request clears it through
        // hideLoading.
        LoadingDialog(show = loading){viewModel.hideLoading()}
    }


}
