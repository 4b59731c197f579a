/*
 * Hosts a Compose screen for reviewing store invites, backed by a Mavericks SpecialStoreViewModel
 * with InviteStoreReviewState. The view model is resolved against the hosting fragment when there
 * is one, otherwise against the activity and its intent extras. Page 1 is queried at ON_CREATE. A
 * Scaffold then shows a bottom ReviewBar and a body built by ReviewContentLambda, both driven by
 * that view model, while a LoadingDialog follows the state's loading flag.
 * InviteStoreReviewItemCompose draws one SpecialStore as a card with a check icon, shop name,
 * picture, three detail lines and a handling button that reports taps through onReview.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.activity.ComponentActivity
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
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import coil.compose.AsyncImage
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStore
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.invite.store.InviteStoreReviewState
import app.invite.store.SpecialStoreViewModel
import modifier.HeightSpacer
import modifier.LoadingDialog
import modifier.click
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import app.theme.ColorPalette
import com.airbnb.mvrx.InternalMavericksApi
import androidx.lifecycle.Lifecycle
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

/**
 * Supplies its UI by overriding OnLauncherCompose from AbBaseComposeActivity; the other composable
 * here is a public member that takes its data and callback as arguments.
 */
class InviteStoreReviewActivity : AbBaseComposeActivity()  {
    /**
     * The opt-in lets this function call Mavericks helpers that carry the InternalMavericksApi
     * marker, such as the context and fragment lookups below.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    override fun OnLauncherCompose() {
        // Each checkNotNull throws IllegalStateException with its message when the host does not
        // fit, so a wrong host fails at first composition rather than later.
        LocalLifecycleOwner.current.let { lifecycleOwner ->
            val activityContext =
                checkNotNull(extractActivityFromContext(LocalContext.current)) { "Composable is not hosted in a ComponentActivity!" }
            // The safe cast yields null when the lifecycle owner lacks a ViewModelStore;
            // checkNotNull turns that null into the exception.
            val viewModelStoreOwner = checkNotNull(lifecycleOwner as? ViewModelStoreOwner) { "LifecycleOwner must be a ViewModelStoreOwner!" }
            val savedStateRegistryOwner = checkNotNull(lifecycleOwner as? SavedStateRegistryOwner) { "LifecycleOwner must be a SavedStateRegistryOwner!" }
            val savedStateRegistry = savedStateRegistryOwner.savedStateRegistry
            // The class serves three roles: a remember key, the Java class handed to the provider,
            // and, through its name, the provider key.
            val clazz = SpecialStoreViewModel::class
            val view = LocalView.current
            // Arguments come from the hosting fragment when there is one, else from the activity intent
            val viewModelContext =
                remember(lifecycleOwner, activityContext, viewModelStoreOwner, savedStateRegistry) {
                    // A plain ComponentActivity maps to null, so the intent-extras branch below
                    // runs. Any other owner falls back to findFragmentFromView(view), and a null result there also
                    // ends in the intent branch. Because the remember is keyed on all four values,
                    // a new owner or registry rebuilds the context.
                    when (lifecycleOwner) {
                        is Fragment -> lifecycleOwner
                        is ComponentActivity -> null
                        else -> findFragmentFromView(view)
                    }
                        ?.let { fragment ->
                            FragmentViewModelContext(activityContext, fragment.arguments?.get("mavericks:arg"), fragment)
                        }
                        ?: ActivityViewModelContext(activityContext, activityContext.intent.extras?.get("mavericks:arg"), viewModelStoreOwner, savedStateRegistry)
                }
            // The provider key is the class name, so every lookup against the same owner's store
            // with this class gets the same instance. The remember is keyed on the class and the
            // context, so a rebuilt context repeats the lookup.
            val viewModel = remember(clazz, viewModelContext) {
                MavericksViewModelProvider.get(
                    clazz.java,
                    InviteStoreReviewState::class.java,
                    viewModelContext,
                    clazz.java.name
                )
            }
            // Events other than ON_CREATE pass through without effect.
            OnLifecycleEventChange { event ->
                // The first page loads once, when the screen is created.
                if (event == Lifecycle.Event.ON_CREATE) viewModel.queryByRefreshLayout(1)
            }
            // Material (not material3) Scaffold, which takes backgroundColor.
            // navigationBarsPadding keeps both the body and the bottom bar clear of the system
            // navigation bar.
            Scaffold(
                Modifier
                    .fillMaxSize()
                    .navigationBarsPadding(),
                bottomBar = {
                    ReviewBar(viewModel).Content()
                },
                backgroundColor = ColorPalette.argb4294111986
            ) {
                // ReviewContentLambda returns a function, which is called at once with the
                // Scaffold's inner padding, the value that reserves room for the bottom bar.
                ReviewContentLambda(this@InviteStoreReviewActivity, viewModel)(it)
            }
            // Only the loading field is collected, so changes to other state fields do not
            // recompose this read.
            val loading by viewModel.collectAsState(InviteStoreReviewState::loading)
            // The trailing lambda repeats the first-page query whenever LoadingDialog invokes it.
            LoadingDialog(show = loading) {
                viewModel.queryByRefreshLayout(1)
            }
        }
    }

    /**
     * The default modifier carries the card's clip, white background and padding. A caller that
     * passes its own modifier replaces all of them. Because modifier comes first, callers name
     * model and onReview.
     */
    @Composable
    fun InviteStoreReviewItemCompose(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .clip(ShapeTheme.shape2)
            .background(ColorPalette.whiteAlias)
            .padding(
                start = Dimens.dp10,
                top = Dimens.dp15,
                end = Dimens.dp15,
                bottom = Dimens.dp10
            ),
        model: SpecialStore,
        onReview: () -> Unit
    ) {
        // Check icon on the left; the weighted column beside it takes all the remaining width
        // after the 10dp gap.
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // model.checked only chooses between the on and off drawables. Nothing in this row
            // toggles it, and the empty content description gives the icon no spoken label.
            Image(painter = painterResource(id = if (model.checked) R.drawable.ic_check_on else R.drawable.ic_check_off), contentDescription = "")
            // The weight lets the text lines shrink to the space left, so ellipsis truncation in
            // the detail lines can take effect.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    Text(
                        text = model.shop_name ?: "",
                        style = TextStyle(
                            color = ColorPalette.argb4278190104,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    HeightSpacer(Dimens.dp7)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Dimens.dp15),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A null shop_picture is passed to Coil as an empty string. The image is
                        // fixed at 59dp and cropped to fill its rounded shape.
                        AsyncImage(
                            model = model.shop_picture ?: "",
                            contentDescription = "",
                            modifier = Modifier
                                .size(Dimens.dp59)
                                .clip(ShapeTheme.shape10),
                            contentScale = ContentScale.Crop
                        )
                        // One grey 11sp style is built once and shared by the three detail lines
                        // through let.
                        TextStyle(
                            color = ColorPalette.argb4288980132,
                            fontSize = TextSizes.sp11,
                            fontWeight = FontWeight.Normal
                        ).let { style ->
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(Dimens.dp3),
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Each detail line is capped at one line with an ellipsis, so a
                                // long distributor name, time or address keeps the card height
                                // fixed.
                                Text(
                                    text = "配送商：${model.p_name}",
                                    style = style,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Text(
                                    text = "申请时间：${model.create_time}",
                                    style = style,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                Text(
                                    text = "店铺地址：${model.shop_address}",
                                    style = style,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                    HeightSpacer(Dimens.dp10)
                    Text(
                        text = stringResource(id = R.string.invite_store_review_to_handling),
                        modifier = Modifier
                            .align(Alignment.End)
                            .clip(CircleShape)
                            .click {
                                // A tap only calls the caller's onReview; the row changes no state
                                // itself. Clip precedes the background and padding comes last, so
                                // the fill takes the pill shape and the padding sits inside it.
                                onReview()
                            }
                            .background(ColorPalette.argb4279728126)
                            .padding(horizontal = Dimens.dp16, vertical = Dimens.dp4),
                        style = TextStyle(
                            color = ColorPalette.whiteAlias,
                            fontSize = TextSizes.sp14,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
            )
        }
    }
}
