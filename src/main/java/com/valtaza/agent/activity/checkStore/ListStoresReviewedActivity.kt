/*
 * Shows a list of shops that have been through a check, each as a card with a "review" button that
 * opens StoreAuditDetailsActivity for that shop. OnLauncherCompose first resolves a Mavericks
 * view-model context from its host, then obtains a CheckShopViewModel holding
 * ListStoresReviewedState. It calls queryByRefreshLayout on every resume. The composable collects
 * the state's list and loading properties separately. ListStoresReviewedItemCompose draws one
 * CheckShop and reports taps through its onReview callback. The activity turns each tap into an
 * Intent carrying that shop.
 */
package com.valtaza.agent.activity.checkStore

import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import coil.compose.AsyncImage
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.CheckShop
import app.util.orDefault
import app.util.toDisplayText
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import modifier.paddingStart
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import app.review.state.ListStoresReviewedState
import app.review.state.CheckShopViewModel
import theme.AppColors
import app.theme.Dimens
import theme.AppShapes
import theme.AppTextSizes

/**
 * Its screen content comes from the OnLauncherCompose override of AbBaseComposeActivity. Both
 * composables are members, so the item callbacks can call startActivity directly.
 */
class ListStoresReviewedActivity : AbBaseComposeActivity() {

    companion object

    /**
     * The opt-in is needed because this function calls Mavericks helpers marked
     * InternalMavericksApi to build the view-model context by hand.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Each of these lookups fails fast with error(), which throws IllegalStateException. The
        // host must be a ComponentActivity reachable from the context, and a lifecycle owner that
        // also owns a ViewModelStore and a SavedStateRegistry. Fragments and ComponentActivity
        // both qualify.
        val activity = extractActivityFromContext(LocalContext.current)
            ?: error("Composable is not hosted in a ComponentActivity!")
        val viewModelStoreOwner = lifecycleOwner as? ViewModelStoreOwner
            ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistry = (lifecycleOwner as? SavedStateRegistryOwner
            ?: error("LifecycleOwner must be a SavedStateRegistryOwner!")).savedStateRegistry
        val viewModelClass = CheckShopViewModel::class
        val view = LocalView.current

        // The view-model context comes from the hosting fragment if there is one, else from the activity
        val viewModelContext: ViewModelContext = remember(lifecycleOwner, activity, viewModelStoreOwner, savedStateRegistry) {
            // If the lifecycle owner is neither a Fragment nor a ComponentActivity, the fragment
            // is searched for from the current view. A null result falls through to the activity
            // branch.
            val fragment = when (lifecycleOwner) {
                is Fragment -> lifecycleOwner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }

            if (fragment != null) {
                // "mavericks:arg" is the key under which Mavericks looks for screen arguments.
                // When the bundle or the key is absent, args is null and the view model is built
                // without arguments.
                val args = fragment.arguments?.get("mavericks:arg")
                FragmentViewModelContext(activity, args, fragment)
            } else {
                val args = activity.intent.extras?.get("mavericks:arg")
                ActivityViewModelContext(activity, args, viewModelStoreOwner, savedStateRegistry)
            }
        }

        // remember keeps one reference per context across recompositions. The provider stores the
        // view model under the class name as its key, so a repeated lookup with the same owner
        // returns the existing instance rather than creating a new one.
        val viewModel: CheckShopViewModel = remember(viewModelClass, viewModelContext) {
            MavericksViewModelProvider.get(viewModelClass.java, ListStoresReviewedState::class.java, viewModelContext, viewModelClass.java.name)
        }

        // Only ON_RESUME is acted on and other lifecycle events are ignored. Returning from
        // StoreAuditDetailsActivity therefore triggers queryByRefreshLayout again.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.queryByRefreshLayout()
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                Column(verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                }
            },
            backgroundColor = AppColors.pageBackground
        ) { paddingValues ->
            val shopList by viewModel.collectAsState(ListStoresReviewedState::list)
            // Collecting only the list property means this LazyColumn recomposes when the list
            // changes, not when the loading flag flips. Cards are separated by Dimens.dp10.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
            ) {
                // Items are keyed by position. Each card's onReview captures its own item and
                // passes it as the "_check_shop" extra. For that putExtra call to compile,
                // CheckShop must be Serializable or Parcelable.
                items(shopList) { item ->
                    ListStoresReviewedItemCompose(
                        model = item,
                        onReview = { startActivity(Intent(this@ListStoresReviewedActivity, StoreAuditDetailsActivity::class.java).putExtra("_check_shop", item)) }
                    )
                }
            }
        }

        // Composed after the Scaffold so the dialog draws over the list. Dismissing it clears the
        // loading flag in the view model.
        val isLoading by viewModel.collectAsState(ListStoresReviewedState::loading)
        LoadingDialog(
            show = isLoading,
            onDismiss = { viewModel.onResume() }
        )
    }

    /**
     * Draws one shop card. The top row holds the name with its ID and an optional type tag. A
     * middle row holds the status icon, the picture and a column of detail lines. A review button
     * sits at the bottom right. The default modifier supplies the card shape, surface colour and
     * padding, so a caller that passes its own modifier replaces all of that styling.
     */
    @Composable
    fun ListStoresReviewedItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(AppShapes.cardShape)
            .background(AppColors.surface)
            .padding(start = Dimens.dp10, top = Dimens.dp15, end = Dimens.dp15, bottom = Dimens.dp10),
        model: CheckShop,
        onReview: () -> Unit
    ) {
        // Inside with(Dimens), names such as dp10, borderWidth and imageSize resolve as members of
        // Dimens.
        with(Dimens) {
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(space = dp10)
            ) {
                // This column is the only child of the row, so weight(1f) gives it the full row
                // width.
                Column(
                    modifier = Modifier.weight(1.0f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().paddingStart(titlePaddingStart),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The title joins the name (empty when null) with the ID in parentheses.
                        // For example, a shop named Corner with ID 12 reads Corner(ID:12).
                        Text(model.shop_name.orEmpty() + "(ID:" + model.shop_id.orDefault() + ")",
                            style = TextStyle(
                                color = AppColors.textPrimary,
                                fontSize = AppTextSizes.titleSize,
                                fontWeight = FontWeight.Bold
                            ))

                        // A store_type of 1 shows the new-shop tag and 0 shows the old-shop tag.
                        // Null or any other value shows no tag. SpaceBetween pushes whichever tag
                        // is shown to the right edge.
                        when (model.store_type) {
                            1 -> {
                                // Both tags share shape, border width and padding and differ only
                                // in text and colour. The border and the text use the same colour.
                                Text(text = stringResource(id = R.string.local_new_shop),
                                    modifier = Modifier
                                        .clip(AppShapes.tagShape)
                                        .border(borderWidth, color = AppColors.newShopTag, shape = AppShapes.tagShape)
                                        .padding(horizontal = tagPaddingHorizontal, vertical = tagPaddingVertical),
                                    style = TextStyle(
                                        color = AppColors.newShopTag,
                                        fontSize = AppTextSizes.bodySize,
                                        fontWeight = FontWeight.Normal
                                    ))
                            }

                            0 -> {
                                Text(text = stringResource(id = R.string.old_shop),
                                    modifier = Modifier
                                        .clip(AppShapes.tagShape)
                                        .border(borderWidth, color = AppColors.oldShopTag, shape = AppShapes.tagShape)
                                        .padding(horizontal = tagPaddingHorizontal, vertical = tagPaddingVertical),
                                    style = TextStyle(
                                        color = AppColors.oldShopTag,
                                        fontSize = AppTextSizes.bodySize,
                                        fontWeight = FontWeight.Normal
                                    ))
                            }
                        }
                    }

                    HeightSpacer(height = titleSpacing)
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(dp15),
                        verticalAlignment = Alignment.Top) {
                        Row(modifier = Modifier.wrapContentSize(),
                            horizontalArrangement = Arrangement.spacedBy(dp10),
                            verticalAlignment = Alignment.CenterVertically) {
                            // selectStatus picks the icon: true gives room_check and false gives
                            // room_check_deep.
                            Image(
                                painter = painterResource(id = if (model.selectStatus) R.drawable.room_check else R.drawable.room_check_deep),
                                contentDescription = "")
                            // A null picture is passed to Coil as an empty string. Whatever loads
                            // is shown at a fixed imageSize and cropped to fill it.
                            AsyncImage(model = model.picture.orEmpty(),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(imageSize)
                                    .clip(AppShapes.imageShape),
                                contentScale = ContentScale.Crop)
                        }

                        // The detail column takes whatever width remains after the icon and
                        // picture group and the dp15 gap.
                        Column(modifier = Modifier.weight(1.0f),
                            verticalArrangement = Arrangement.spacedBy(lineSpacing),
                            horizontalAlignment = Alignment.Start) {
                            // This secondary-colour style is shared by the labels. Values that
                            // need emphasis use textPrimary instead.
                            val textStyle = TextStyle(
                                color = AppColors.textSecondary,
                                fontSize = AppTextSizes.bodySize,
                                fontWeight = FontWeight.Normal
                            )
                            // The name and address lines are always shown, with an empty value
                            // when the field is null. Each is cut to one line with an ellipsis.
                            Text(text = stringResource(id = R.string.v_name, model.y_name
                                .orEmpty()), style = textStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)

                            // Unlike the name and address, the creation-time line is left out
                            // entirely when the value is null or empty.
                            if (!model.create_time.isNullOrEmpty()) {
                                Text(text = stringResource(id = R.string.create_time, model.create_time
                                    .orEmpty()), style = textStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            }

                            Text(text = stringResource(id = R.string.visiting_address, model.address
                                .orEmpty()), style = textStyle, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            // The three-month box-collection row appears only when
                            // b_scan_qty_pre3m_all is non-null. Its value is formatted by
                            // toDisplayText, inserted into the sum_sku string and drawn in the
                            // primary colour after the label.
                            model.b_scan_qty_pre3m_all
                                ?.let { scanQtyAll ->

                                    Row(verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start) {
                                        Text(text = stringResource(id = R.string.last_3_months_box_collection), style = textStyle)
                                        Text(text = stringResource(id = R.string.sum_sku,
                                            scanQtyAll.toDisplayText()),
                                            style = TextStyle(
                                                color = AppColors.textPrimary,
                                                fontSize = AppTextSizes.bodySize,
                                                fontWeight = FontWeight.Normal
                                            ))
                                    }
                                }

                            // The note row is always present, even when the note is empty. The
                            // note has no maxLines, so long notes wrap. Top alignment keeps the
                            // label level with the note's first line.
                            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                                Text(text = stringResource(id = R.string.v_label_note), style = textStyle)
                                Text(text = model.note.orEmpty(),
                                    style = TextStyle(
                                        color = AppColors.textPrimary,
                                        fontSize = AppTextSizes.bodySize,
                                        fontWeight = FontWeight.Normal
                                    ))
                            }

                        }
                    }

                    HeightSpacer(height = dp10)

                    // align(End) places the button at the right of the column. Because click is
                    // applied before background and padding, the whole padded pill belongs to the
                    // tappable area. A tap calls onReview.
                    Text(text = stringResource(id = R.string.review),
                        modifier = Modifier
                            .align(Alignment.End)
                            .clip(CircleShape)
                            .click(onClick = { onReview() })
                            .background(AppColors.buttonBackground)
                            .padding(horizontal = buttonPaddingHorizontal, vertical = buttonPaddingVertical),
                        style = TextStyle(
                            color = AppColors.surface,
                            fontSize = AppTextSizes.buttonSize,
                            fontWeight = FontWeight.Normal
                        ))
                }
            }
        }
    }
}
