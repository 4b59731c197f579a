/*
 * Shows a rounded dialog card with a message, a formatted phone number, cancel and confirm
 * buttons, and a footer line. It first works out a Mavericks view-model context from the
 * composition's lifecycle owner: a fragment context when a fragment hosts the UI, otherwise an
 * activity context. It then looks up CallNumberViewModel in that context by its class name and
 * gives it the passed-in DialogVirtualModel on ON_CREATE. Every text is collected from
 * CallNumberState, so state changes recompose the card, and confirm hands the current relation
 * number to onConfirm.
 */
package app.callnumber

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.DialogVirtualModel
import modifier.HeightSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingTop
import modifier.paddingVertical
import app.clipboard.PhoneFormatter
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

@OptIn(InternalMavericksApi::class)
@Composable
fun CallNumberLayoutCompose(
    state: DialogVirtualModel,
    onCancel: () -> Unit,
    onConfirm: (number: String) -> Unit
) {
    // The lifecycle owner must also be a ViewModelStoreOwner and a SavedStateRegistryOwner; the
    // casts below throw IllegalStateException if it is not.
    val fragment = LocalLifecycleOwner.current
    // Throws when no activity can be found by walking the current context.
    val activity = LocalContext.current.let { extractActivityFromContext(LocalContext.current) }
        ?: throw IllegalStateException("Composable is not hosted in a ComponentActivity!")
    val parentFragmentViewModelStoreOwner = fragment as? ViewModelStoreOwner
        ?: throw IllegalStateException("LifecycleOwner must be a ViewModelStoreOwner!")
    val parentFragmentSavedStateRegistryOwner = fragment as? SavedStateRegistryOwner
        ?: throw IllegalStateException("LifecycleOwner must be a SavedStateRegistryOwner!")
    val savedStateRegistry = parentFragmentSavedStateRegistryOwner.savedStateRegistry
    val parentView = LocalView.current

    // View model context from the hosting fragment, or from the activity when there is none
    val vmContext = remember(fragment, activity, parentFragmentViewModelStoreOwner, savedStateRegistry) {
        // For any other owner, the fragment of parentView is consulted, and it may yield null.
        val parentFragment = when (fragment) {
            is Fragment -> fragment
            is ComponentActivity -> null
            else -> findFragmentFromView(parentView)
        }

        // A found fragment takes priority; the activity branch covers both an activity owner and a
        // view where no fragment was found.
        if (parentFragment != null) {
            // Initial-state arguments come from the fragment's bundle under "mavericks:arg"; a
            // fragment without arguments passes null.
            val context = FragmentViewModelContext(activity, parentFragment.arguments?.get("mavericks:arg"), parentFragment)
            return@remember context
        } else {
            // Arguments come from the activity intent under the same key, but the store and
            // registry come from the lifecycle owner, which need not be the activity itself.
            val context = ActivityViewModelContext(activity, activity.intent.extras?.get("mavericks:arg"), parentFragmentViewModelStoreOwner, savedStateRegistry)
            return@remember context
        }
    }
    // Keyed on vmContext, so a new context causes a fresh provider lookup instead of reusing the
    // previous view model.
    val viewModel = remember(CallNumberViewModel::class, vmContext) {
        // The fixed class-name key means every use of this composable under the same store
        // resolves to one shared view model.
        val key = CallNumberViewModel::class.java.name
        return@remember MavericksViewModelProvider.get(
            CallNumberViewModel::class.java,
            CallNumberState::class.java,
            vmContext,
            key,
            false
        ) as CallNumberViewModel
    }

    // Hand the dialog model to the view model once the lifecycle is created
    OnLifecycleEventChange { event ->
        when (event){
            // Other events are ignored, so this handler passes the dialog model to the view model
            // only when ON_CREATE is delivered.
            Lifecycle.Event.ON_CREATE -> {
                viewModel.updateVirtualModel(state)
            }
            else -> Unit
        }
    }

    // Short local aliases for the theme objects, used throughout the layout below.
    val dims = Dimens
    val colors = ColorPalette
    val sizes = TextSizes

    // Modifier order matters: clip runs before background so the fill stays inside the rounded
    // corners, and the padding applies inside that fill.
    Column(
        modifier = Modifier
            .clip(shape = RoundedCornerShape(dims.dp24))
            .background(color = colors.argb4294967295)
            .padding(horizontal = dims.dp20)
            .paddingTop(dims.dp19)
            .paddingBottom(dims.dp25)
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The empty content description gives accessibility services no label for this image.
        Image(
            painter = painterResource(id = R.drawable.bootpay_logo_icon),
            contentDescription = ""
        )
        // Subscribing to message alone means only changes to that field recompose this text.
        Text(
            text = viewModel.collectAsState(CallNumberState::message).value,
            style = TextStyle(color = colors.argb4285821811, fontSize = sizes.sp12)
        )
        HeightSpacer(dims.dp8)

        // Kept in a variable because the same state is both displayed here and sent to onConfirm.
        val numberState = viewModel.collectAsState(CallNumberState::relationNum)
        // The number is formatted only for display; onConfirm gets the raw relationNum value.
        Text(
            text = PhoneFormatter.mobilePhone(numberState.value, 4),
            style = TextStyle(color = colors.argb4279769112, fontSize = sizes.sp26, fontWeight = FontWeight.Bold)
        )
        HeightSpacer(dims.dp23)

        // Each button has weight 1, so both take equal halves of the width that remains after the
        // dp20 gap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(dims.dp20),
            verticalAlignment = Alignment.Top
        ) {
            // One shape is shared by clip and border so the outline follows the clipped corners
            // exactly.
            val shape = RoundedCornerShape(dims.dp20)
            val cancelTextState = viewModel.collectAsState(CallNumberState::cancelText)
            // Cancel is always clickable and just calls onCancel, leaving view model state
            // untouched.
            Text(
                text = cancelTextState.value,
                modifier = Modifier
                    .clip(shape = shape)
                    .border(width = dims.dp0_5, color = colors.argb4284703334, shape = shape)
                    .click(onClick = { onCancel() })
                    .background(color = Color.White)
                    .paddingVertical(dims.dp12)
                    .weight(weight = 1.0F)
                    .wrapContentHeight(),
                style = TextStyle(
                    color = colors.argb4284703334,
                    fontSize = sizes.sp16,
                    textAlign = TextAlign.Center,
                )
            )

            val confirmTextState = viewModel.collectAsState(CallNumberState::confirmText)
            // The enable flag controls both the confirm background colour and whether the button
            // reacts to clicks at all.
            val confirmEnableState = viewModel.collectAsState(CallNumberState::enable)
            // numberState.value is read when the click happens, so onConfirm gets the number as it
            // is at that moment.
            Text(
                text = confirmTextState.value,
                modifier = Modifier
                    .clip(shape = shape)
                    .background(color = if (confirmEnableState.value) colors.argb4293066779 else colors.argb1306722331)
                    .click(enabled = confirmEnableState.value, onClick = { onConfirm(numberState.value) })
                    .paddingVertical(dims.dp12)
                    .weight(weight = 1.0F)
                    .wrapContentHeight(),
                style = TextStyle(
                    color = colors.argb4294967295,
                    fontSize = sizes.sp16,
                    textAlign = TextAlign.Center,
                )
            )
        }
        HeightSpacer(dims.dp5)
        // The footer text comes from a string resource, not from view model state.
        Text(
            text = stringResource(id = R.string.bootpay_reference),
            style = TextStyle(color = colors.argb4294309884, fontSize = sizes.sp10, textAlign = TextAlign.Center)
        )
    }
}
