/*
 * Shows a permission-management screen that lists permission items in white rounded cards, backed
 * by a Mavericks view model that the composable looks up itself. onCreate lets the window draw
 * behind the system bars and sets LayoutCompose as the content. LayoutCompose builds a view-model
 * context from the current lifecycle owner, gets PermissionViewModel for it, calls the model's
 * onResume on each ON_RESUME event, and renders the grouped listItems from its state. Every item
 * tap calls the same onItemClick, and the toolbar's back action finishes the activity.
 */
package com.valtaza.agent.compose.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import messagesettings.PermissionItemCard
import messagesettings.PermissionState
import messagesettings.PermissionViewModel
import androidx.compose.foundation.clickable
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.InternalMavericksApi
import com.airbnb.mvrx.MavericksViewModelProvider
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.extractActivityFromContext
import com.airbnb.mvrx.compose.findFragmentFromView
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.MainTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions

/**
 * 权限管理
 */
class PermissionManagementActivity : BaseActivity() {

    /**
     * Builds the view-model context itself from composition locals before asking
     * MavericksViewModelProvider for the model. The opt-in is needed because some of the Mavericks
     * helpers called here are marked internal.
     */
    @OptIn(InternalMavericksApi::class)
    @Composable
    fun LayoutCompose() {
        val owner = LocalLifecycleOwner.current
        // Throws instead of falling back when the context chain has no ComponentActivity, so this
        // composable can only run when an activity hosts it.
        val activity = extractActivityFromContext(LocalContext.current)
            ?: error("Composable is not hosted in a ComponentActivity!")
        // The owner must also be a ViewModelStoreOwner and a SavedStateRegistryOwner. Each failed
        // cast throws with its own message.
        val viewModelStoreOwner = owner as? ViewModelStoreOwner
            ?: error("LifecycleOwner must be a ViewModelStoreOwner!")
        val savedStateRegistry = ((owner as? SavedStateRegistryOwner)
            ?: error("LifecycleOwner must be a SavedStateRegistryOwner!"))
            .savedStateRegistry

        val view = LocalView.current
        // Keyed on all four values, so the context is rebuilt only when one of them changes, not
        // on every recomposition.
        val viewModelContext = remember(owner, activity, viewModelStoreOwner, savedStateRegistry) {
            // A fragment owner is used directly, and an activity owner means there is no fragment.
            // Any other owner makes it search the view tree for an enclosing fragment.
            val fragment = when (owner) {
                is Fragment -> owner
                is ComponentActivity -> null
                else -> findFragmentFromView(view)
            }
            // With a fragment, the model is scoped to that fragment and its initial argument is
            // read from the fragment's arguments under the key "mavericks:arg".
            if (fragment != null) {
                FragmentViewModelContext(
                    activity,
                    fragment.arguments?.get("mavericks:arg"),
                    fragment,
                )
            } else {
                // Without a fragment, the model is scoped to the activity and its initial argument
                // is read from the intent extras under the same key.
                ActivityViewModelContext(
                    activity,
                    activity.intent.extras?.get("mavericks:arg"),
                    viewModelStoreOwner,
                    savedStateRegistry,
                )
            }
        }

        val viewModelClass = PermissionViewModel::class
        val viewModel =
            remember(viewModelClass, viewModelContext) {
                // The key is the view-model class name, so repeated lookups with the same context
                // return the same instance. The remember makes the lookup happen once per context.
                MavericksViewModelProvider.get(
                    viewModelClass.java,
                    PermissionState::class.java,
                    viewModelContext,
                    viewModelClass.java.name
                )
            }
        val systemInDarkTheme = isSystemInDarkTheme()
        // Reads the system dark setting once, at first composition. This state is never written,
        // so later recompositions keep that first value.
        val isDarkTheme by remember { mutableStateOf(systemInDarkTheme) }
        // Only ON_RESUME is forwarded, so the view model reloads each time the screen comes back
        // to the foreground. Every other lifecycle event is ignored.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.onResume()
                else -> {}
            }
        }
        MainTheme(isDarkTheme) {
            Column(
                modifier=Modifier.fillMaxSize(),
                verticalArrangement=Arrangement.Top,
                horizontalAlignment=Alignment.Start,
            ) {
                toolBarWithActions(
                    stringResource(R.string.message_settings)
                ) {
                    finish()
                }
                // weight(1f) gives this column the height left below the toolbar, so only this
                // part scrolls. spacedBy puts dp10 between the description and each group card.
                Column (
                    modifier= Modifier
                        .verticalScroll(rememberScrollState())
                        .background(ColorPalette.BgColor)
                        .fillMaxWidth()
                        .weight(1f)
                        .paddingVertical(Dimens.dp15),
                    verticalArrangement= Arrangement.spacedBy(Dimens.dp10),
                    horizontalAlignment=Alignment.Start,
                ) {
                    // The description is styled through a span rather than Text parameters, so its
                    // colour and size apply only to the appended text.
                    Text(
                        buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = ColorPalette.DescriptionTextColor,
                                    fontSize = TextSizes.sp12,
                                )
                            ) {
                                append(stringResource(R.string.permission_management_desc))
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.dp20),
                    )
                    // listItems is a list of groups. Collecting it as state recomposes this
                    // section whenever the view model publishes a new list.
                    val list by viewModel.collectAsState(PermissionState::listItems)
                    if (list.isNotEmpty()) {
                        // Empty groups are skipped. A group of one gets its own card, and a larger
                        // group shares a single card with dividers between its rows.
                        list.forEach { item1 ->
                            if (item1.isNotEmpty()) {
                                if (item1.size==1) {
                                    val item = item1.first()
                                    // The margin comes before the clip, and the clip comes before
                                    // clickable, so the ripple stays inside the rounded corners.
                                    // The final padding sits inside the white background as inner
                                    // spacing.
                                    PermissionItemCard(item, modifier = Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight()
                                        .paddingHorizontal(Dimens.dp5)
                                        .clip(RoundedCornerShape(Dimens.dp5))
                                        .clickable {
                                            viewModel.onItemClick()
                                        }
                                        .background(Color.White)
                                        .padding(horizontal = Dimens.dp15, vertical = Dimens.dp10))
                                } else {
                                    // Clip and background are set on the container here, so all
                                    // rows of the group share one rounded white card and the rows
                                    // draw no background of their own.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .paddingHorizontal(Dimens.dp5)
                                            .clip(RoundedCornerShape(Dimens.dp5))
                                            .background(Color.White)
                                    ) {
                                        item1.forEachIndexed { index, item ->
                                            PermissionItemCard(item, modifier = Modifier
                                                .fillMaxWidth()
                                                .wrapContentHeight()
                                                .clickable {
                                                    // Every row makes the same argument-free call, so
                                                    // the view model is not told which item was tapped.
                                                    viewModel.onItemClick()
                                                }
                                                .padding(horizontal = Dimens.dp15, vertical = Dimens.dp10))
                                            // Skips the divider after the last row. A group of
                                            // three items, for example, gets three rows and two
                                            // dividers.
                                            if (index!=item1.lastIndex) {
                                                Divider(
                                                    modifier = Modifier.paddingHorizontal(Dimens.dp10),
                                                    color = colorResource(R.color.color_EBEBEB),
                                                    thickness = Dimens.dp0_3
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the window and puts the composable on screen, with no other view setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this set to false, the content is laid out edge to edge, under the status and
        // navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // The view-model lookup runs inside this composable, so the model is resolved only
            // after setContent attaches the composition to this activity.
            LayoutCompose()
        }
    }
}
