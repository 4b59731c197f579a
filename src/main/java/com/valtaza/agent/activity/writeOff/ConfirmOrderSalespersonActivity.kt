/*
 * Android screen that takes a product, shop info and a sid string from its launch extras and draws
 * a Compose UI whose state lives in ConfirmOrderSalespersonViewModel. On first composition it
 * dispatches a LoadInit event carrying those three values. After that, user actions such as search
 * text, dealer selection and cancellation reach the view model as ProductEvent dispatches. A modal
 * bottom sheet lists dealers; confirming in it closes the sheet and sets a boolean that is shared
 * with PaddedContentLayout as showState. Helper composables draw a dealer card, a dialog wrapper
 * and a per-SKU quantity stepper, and each reports user input back only through callbacks.
 */
package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.core.view.WindowCompat
import app.util.AppUtils
import com.valtaza.agent.activity.writeOff.viewModels.ConfirmOrderSalespersonViewModel
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo
import com.valtaza.base.BaseActivity
import modifier.WidthSpacer
import modifier.LoadHttpImage
import modifier.HeightSpacer
import modifier.click
import modifier.paddingVertical
import modifier.paddingTop
import refresh.rememberRefreshState
import app.theme.AppTheme
import app.theme.Dimens
import app.theme.TextSizes
import kotlinx.coroutines.launch
import appeal.ui.AddSubAppCompatEditViewCompose
import app.writeoff.ui.LabelValueText
import app.order.ui.DealerSelectSheet
import app.returnflow.ProductEvent
import app.compose.checkbox.SubscriptCompose
import com.valtaza.agent.R

class ConfirmOrderSalespersonActivity : BaseActivity() {
    /**
     * The viewModels delegate is lazy, so the instance is created on first access and then kept
     * across configuration changes by the activity's ViewModelStore.
     */
    private val viewModel by viewModels<ConfirmOrderSalespersonViewModel>()

    /**
     * Exposes the private delegate without making it public. Callers must use it only after the
     * activity is attached, because the lazy delegate needs the application to build the view
     * model.
     */
    companion object {
        /** The screen's view model, for the action and content classes beside it. */
        fun getActivityViewModel(activity: ConfirmOrderSalespersonActivity) = activity.viewModel
    }

    /**
     * These three fields are filled only in onCreate. If the extras are missing, product and
     * shopInfo stay null and sid stays empty, and LoadInit receives those defaults.
     */
    private var product: Product? = null
    private var shopInfo: ShopInfo? = null
    private var sid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let {
            product = it.getParcelable("_parameter")
            // The two-argument getString returns the default when the key is absent, so sid is
            // never null.
            sid = it.getString("_key_sid", "")
            shopInfo = it.getParcelable("_entity")
        }
        // Lets content draw behind the system bars. The Scaffold's navigationBarsPadding below
        // keeps the bottom bar clear of the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // Captured once from the system setting on first composition and never written here,
            // so it keeps that first value for as long as the composition lives.
            val darkTheme by remember { mutableStateOf(systemDarkTheme) }
            AppTheme(darkTheme) {
                onComposeLayout()
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    @Composable
    fun onComposeLayout() {
        // The three colours are handed to PaddedContentLayout together with gradientEndY, so the
        // gradient and the header height go in as a pair.
        val mLinearGradientColors = listOf(
            colorResource(id = R.color.color_f4eeea),
            colorResource(id = R.color.color_white),
            colorResource(id = R.color.color_f4f4f4),
        )
        // Holds pixels, not dp: Dimens.headerHeight is converted with the current density because
        // it is passed on as gradientEndY.
        val heightDp = with(LocalDensity.current) { Dimens.headerHeight.toPx() }
        // The sheet starts hidden, so the dealer list appears only when something expands this
        // state.
        val sheetState =
            rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
        val softwareKeyboardController = LocalSoftwareKeyboardController.current
        val coroutineScope = rememberCoroutineScope()
        // Becomes true when the user confirms in the dealer sheet. It is passed as showState so
        // the content layout sees the same flag.
        val dialogState = remember {
            mutableStateOf(false)
        }

        // Keyed on the view model, which stays stable for this composition, so the dispatch runs
        // once per composition. After activity recreation, a new composition dispatches LoadInit
        // again with the same extras to the retained view model.
        LaunchedEffect(key1 = viewModel) {
            viewModel.dispatch(ProductEvent.LoadInit(product, sid, shopInfo))
        }
        //监听键盘状态
        LaunchedEffect(sheetState.currentValue) {
            // Runs whenever the sheet settles in a new state. Whatever closed the sheet (confirm,
            // cancel, dismiss or a swipe), landing on Hidden hides the keyboard that the search
            // field may have opened.
            if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
                softwareKeyboardController?.hide()
            }
        }

        /**
         * 加载更多状态
         */
        val loadMoreState = rememberRefreshState(viewModel.onLoadMore())
        // Both refresh states go only to DealerSelectSheet, one as its load state and one as its
        // refresh state.
        val reloadState = rememberRefreshState(viewModel.onRefresh())

        // Closes the dealer bottom sheet
        fun hideSheet() {
            // hide is a suspend call, so it runs in the remembered scope. That lets plain
            // callbacks close the sheet without blocking composition.
            coroutineScope.launch {
                sheetState.hide()
            }
        }

        // The sheet background is transparent, so DealerSelectSheet draws its own surface. The
        // callbacks differ as follows. Confirm closes the sheet and raises dialogState. Cancel
        // first dispatches CancelDealer and then closes. Dismiss only closes, so the view model's
        // selection is left as it was.
        ModalBottomSheetLayout(
            sheetState = sheetState,
            sheetContent = {
                DealerSelectSheet(
                    dealers = viewModel.state.getDealers,
                    searchText = viewModel.state.getSearchText,
                    loadState = loadMoreState,
                    refreshState = reloadState,
                    hasMore = !viewModel.state.getDialogVisible,
                    onConfirm = {
                        hideSheet()
                        dialogState.value = true
                    },
                    onSearchTextChanged = { key ->
                        viewModel.dispatch(ProductEvent.SearchText(key))
                    },
                    onSelectDealer = { dealer ->
                        viewModel.dispatch(ProductEvent.SelectDealer(dealer))
                    },
                    onCancel = {
                        viewModel.dispatch(
                            ProductEvent.CancelDealer
                        )
                        hideSheet()
                    },
                    onDismiss = {
                        hideSheet()
                    }
                )
            },
            modifier = Modifier.fillMaxSize(),
            sheetElevation = Dimens.sheetElevation,
            sheetBackgroundColor = Color.Transparent
        ) {
            // The bottom bar is built by constructing SalespersonHeaderContent and invoking the
            // result. The Scaffold's padding values are forwarded the same way to
            // PaddedContentLayout. The layout also gets this screen's coroutine scope, sheet state
            // and dialog flag, so it shares state with the sheet above.
            Scaffold(modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
                bottomBar = {
                    SalespersonHeaderContent(this@ConfirmOrderSalespersonActivity)()
                }, content = { paddingValues ->
                    PaddedContentLayout(
                        gradientColors = mLinearGradientColors,
                        gradientEndY = heightDp,
                        activity = this@ConfirmOrderSalespersonActivity,
                        scope = coroutineScope,
                        sheetState = sheetState,
                        showState = dialogState
                    )(paddingValues)
                })
        }
    }

    /**
     * Draws nothing while showDialog is false. A back press or outside tap on the Dialog, and the
     * content's own dismiss, call the same onDismissRequest. The Dialog only requests dismissal,
     * so the caller has to set showDialog false for it to close.
     */
    @Composable
    fun ApplyReturnGoodsComposeDialog(
        showDialog: Boolean,
        skuList: List<ProductSku>,
        shopInfo: ShopInfo,
        onDismissRequest: () -> Unit,
        onClose: () -> Unit,
        onDetermine: () -> Unit
    ) {
        if (showDialog) {
            Dialog(onDismissRequest = onDismissRequest) {
                ApplyReturnGoodsContent(
                    skuList = skuList,
                    shopInfo = shopInfo,
                    onDismissRequest = onDismissRequest,
                    onClose = onClose,
                    onDetermine = onDetermine
                )
            }
        }
    }

    /**
     * Dealer card. With a dealer it shows name, contact, phone and, depending on condition,
     * address and distance; with null it shows a placeholder row. In both cases a tap on the white
     * inner area calls onClick. A tap on the phone row calls onCallPhoneNumber with that dealer.
     */
    @Composable
    fun DeliveryAddressItemCompose(
        dealer: Dealer?,
        onCallPhoneNumber: (dealer: Dealer) -> Unit,
        onClick: () -> Unit
    ) {
        // IntrinsicSize.Min gives the outer box the height of its content, so the fillMaxSize
        // child stretches only to that height and not to the whole screen.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min),
        ) {
            // Modifier order matters here. The first padding leaves room for the shadow. Clipping
            // after the shadow keeps the background and border inside the rounded shape. The last
            // padding insets the white inner box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(Dimens.cardSpacing)
                    .shadow(Dimens.cardSpacing, shape = RoundedCornerShape(Dimens.cardCorner))
                    .clip(RoundedCornerShape(Dimens.cardCorner))
                    .background(colorResource(id = R.color.color_58f4f4f4))
                    .border(
                        Dimens.borderWidth, color = Color.White, shape = RoundedCornerShape(Dimens.cardCorner)
                    )
                    .padding(Dimens.innerPadding)
            ) {
                // Clipping before the click modifier keeps the press feedback inside the rounded
                // inner corners.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(Dimens.innerCorner))
                        .click { onClick() }
                        .fillMaxSize()
                        .background(Color.White), contentAlignment = Alignment.Center
                ) {
                    dealer?.let {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min)
                                .padding(Dimens.contentPadding)
                        ) {
                            Row(
                                modifier = Modifier
                                    .paddingTop(Dimens.rowGap)
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min)
                            ) {
                                Row(
                                    modifier = Modifier.wrapContentSize(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = it.name,
                                        modifier = Modifier.wrapContentSize(),
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = TextStyle(
                                            colorResource(R.color.color_181818),
                                            fontSize = TextSizes.title,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                    Image(
                                        painter = painterResource(R.mipmap.icon_arrow_right_grey),
                                        contentDescription = "",
                                        modifier = Modifier.size(Dimens.contentPadding)
                                    )
                                }
                                // The weighted spacer takes the rest of the row, which keeps the
                                // name and arrow packed at the start.
                                Spacer(modifier = Modifier.weight(1f))
                            }
                            HeightSpacer(Dimens.cardSpacing)
                            Row(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .clip(RoundedCornerShape(Dimens.phoneCorner))
                                    .click { onCallPhoneNumber(it) },
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // When condition is 0 the dealer's name fills the contact slot;
                                // otherwise the contact field is used. The mobile number always
                                // goes through AppUtils.maskPhone before it is shown. This row has
                                // its own click modifier, so taps here call onCallPhoneNumber
                                // rather than the card's onClick.
                                Text(
                                    text = stringResource(
                                        R.string.condition_desc,
                                        if (it.condition == 0) {
                                            it.name
                                        } else it.contact,
                                        AppUtils.maskPhone(it.mobile)
                                    ),
                                    modifier = Modifier.wrapContentSize(),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = TextStyle(
                                        colorResource(R.color.color_1592e6),
                                        fontSize = TextSizes.caption,
                                        fontWeight = FontWeight.Bold
                                    )
                                )
                                WidthSpacer(Dimens.cardSpacing)
                                Image(
                                    painter = painterResource(R.mipmap.icon_phone_order),
                                    contentDescription = "",
                                    modifier = Modifier.size(Dimens.contentPadding)
                                )
                            }
                            // The address and distance row appears only for a non-zero condition,
                            // the same case in which the contact field is shown above.
                            if (it.condition != 0) {
                                HeightSpacer(Dimens.innerPadding)
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        text = it.address,
                                        modifier = Modifier
                                            .weight(1f)
                                            .wrapContentHeight(),
                                        style = TextStyle(
                                            colorResource(R.color.color_676767),
                                            fontSize = TextSizes.body
                                        )
                                    )
                                    // Distance appears only when AppUtils.isNull rejects it. The
                                    // value goes through AppUtils.formatFenToYuan before it is
                                    // inserted into the distance_km string.
                                    if (!AppUtils.isNull(it.distance)) {
                                        Text(
                                            text = stringResource(
                                                R.string.distance_km, AppUtils.formatFenToYuan(it.distance)
                                            ),
                                            modifier = Modifier.wrapContentSize(),
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 1,
                                            style = TextStyle(
                                                colorResource(com.valtaza.network.R.color.black),
                                                fontSize = TextSizes.caption,
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // The verified tag takes priority. A dealer with both is_verify and is_def
                        // equal to 1 shows only the verified tag. It is a later child of the same
                        // Box as the column, so it is drawn on top of it.
                        if (it.is_verify == 1) {
                            SubscriptCompose(stringResource(R.string.tag_verified))
                        } else if (it.is_def == 1) {
                            SubscriptCompose(
                                stringResource(R.string.tag_default),
                                colorResource(com.valtaza.network.R.color.color_e3001b)
                            )
                        }
                    } ?: run {
                        // Placeholder for a null dealer. The card stays clickable through the
                        // enclosing box, so the user can still open the selection from here.
                        Row(
                            modifier = Modifier
                                .wrapContentSize()
                                .paddingVertical(Dimens.hintGap),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.label_no_content),
                                style = TextStyle(
                                    colorResource(R.color.color_676767),
                                    fontSize = TextSizes.caption
                                )
                            )
                            WidthSpacer(Dimens.rowGap)
                            Image(
                                painter = painterResource(R.mipmap.icon_arrow_right_grey),
                                contentDescription = ""
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 输入退货数
     */
    @Composable
    fun ReturnInputCompose(
        item: ProductSku,
        index: Int,
        onValueChange: (newValue: ProductSku, index: Int) -> Unit,
    ) {
        // The stepper's bounds come from here. Example: with unused 5 and an edit of "3", both
        // buttons are enabled; at "5" the add button is disabled; at "0" the subtract button is
        // disabled. Typed text is not clamped by this function; only the button enable flags use
        // these bounds.
        val unusedAmount = AppUtils.toIntOrDefault(item.unusedEdit)
        // A null edit becomes an empty string, so the stepper shows its "0" placeholder instead of
        // a value.
        val editValue = item.unusedEdit?.toString() ?: ""
        val addEnable = unusedAmount < item.unused
        val showReduce = unusedAmount > 0
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            // The dark translucent spacer is drawn after the image, so it tints the picture; both
            // are clipped to the rounded box.
            Box(
                modifier = Modifier
                    .size(Dimens.skuImageWidth, Dimens.skuImageHeight)
                    .clip(RoundedCornerShape(Dimens.innerPadding))
            ) {
                LoadHttpImage(
                    item.sku_pic,
                    Modifier
                        .padding(horizontal = Dimens.skuImagePadding, vertical = Dimens.innerPadding)
                        .matchParentSize(),
                    ContentScale.Inside
                )
                Spacer(
                    modifier = Modifier
                        .matchParentSize()
                        .background(colorResource(id = R.color.color_0c000000))
                )
            }
            WidthSpacer(Dimens.imageGap)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(IntrinsicSize.Min)
            ) {
                // Shows the SKU's short name beside its unused count, which is also the upper
                // limit for the stepper.
                LabelValueText(
                    item.sku_short,
                    item.unused.toString(),
                    TextStyle(
                        colorResource(com.valtaza.network.R.color.black),
                        fontSize = TextSizes.body
                    ),
                    TextStyle(
                        colorResource(R.color.color_4a4a4a),
                        fontSize = TextSizes.title,
                        fontWeight = FontWeight.Bold
                    )
                )
                HeightSpacer(Dimens.labelGap)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.stepperGap),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.label_no_record),
                        style = TextStyle(
                            colorResource(com.valtaza.network.R.color.black),
                            fontSize = TextSizes.body
                        )
                    )
                    // State is hoisted. The stepper shows only editValue, so a change is visible
                    // only after the caller stores the copy it receives and passes it back at the
                    // same index. The caller needs the index to replace the right entry in its
                    // list.
                    AddSubAppCompatEditViewCompose(
                        value = editValue,
                        modifier = Modifier
                            .weight(1f)
                            .height(IntrinsicSize.Min),
                        textStyle = TextStyle(
                            colorResource(com.valtaza.network.R.color.black),
                            fontSize = TextSizes.input,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        textButtonStyle = TextStyle(
                            colorResource(com.valtaza.network.R.color.color_707070),
                            fontSize = TextSizes.caption,
                            fontWeight = FontWeight.Bold
                        ),
                        enableAdd = addEnable,
                        enableSub = showReduce,
                        lineColor = colorResource(com.valtaza.network.R.color.color_707070),
                        placeholder = "0",
                        delayTimeMills = 50L,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        onValueChange = { text ->
                            onValueChange(
                                item.copy(unusedEdit = text.toIntOrNull()?.toString()),
                                index
                            )
                        },
                    )
                }
            }
        }
    }

}
