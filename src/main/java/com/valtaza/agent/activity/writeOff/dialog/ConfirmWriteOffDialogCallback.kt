/*
 * Builds the body of a write-off confirmation dialog: when bindContent gets the inflated view, it
 * renders a Compose layout into the ComposeView it finds there, with a prompt, a dismiss button
 * and a confirm button. Confirming sends a SubmitWriteOff event with the given ids to a
 * ConfirmWriteOffViewModel. When the view model's state reports isSubmitted, an effect calls
 * onFinished and then dismisses the dialog. The layout and style ids come from getLayoutId and
 * getStyleId, and the window and show/dismiss hooks do nothing.
 */
package com.valtaza.agent.activity.writeOff.dialog

import android.view.View
import android.view.Window
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import callback.DialogContentCallback
import com.valtaza.network.R
import com.valtaza.agent.activity.writeOff.dialog.viewModels.ConfirmWriteOffViewModel
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R as NetworkR
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes

/**
 * The ids are passed unchanged into the submit event. onFinished runs only after a successful
 * submit, never on a plain dismiss.
 */
class ConfirmWriteOffDialogCallback(private val onFinished:()->Unit, private val dialog: ConfirmWriteOffDialog,private val ids:List<Int>): DialogContentCallback {
    override fun bindContent(fragment: BaseDialogFragment, contentView: View?) {
        // A null content view, or a layout without dialog_root_view, leaves the dialog with no
        // Compose content at all.
        contentView ?: return
        contentView.findViewById<ComposeView>(R.id.dialog_root_view)?.apply {
            setContent {

                // This strategy disposes the composition when the view tree's lifecycle owner is
                // destroyed.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

                // viewModel() returns the instance held by the nearest ViewModelStoreOwner,
                // creating it on first use, so recompositions share one state.
                val viewModel : ConfirmWriteOffViewModel = viewModel()

                // The effect restarts whenever the isSubmitted value read here changes between
                // compositions. The inner check matters because the effect also runs on first
                // composition, when the flag may still be false.
                LaunchedEffect(viewModel.getState().isSubmitted) {
                    if (viewModel.getState().isSubmitted) {
                        onFinished()
                        // onFinished is called before the dialog is dismissed.
                        dialog.dismiss()
                    }
                }

                // These colors run from top to bottom of the gradient, light first.
                val loginBg = listOf(colorResource(id = R.color.color_fff9c9), colorResource(id = R.color.color_e3001b))

                // gradient ends at this height, converted to pixels
                val gradientEndY = with(LocalDensity.current) { Dimens.gradientHeight.toPx() }


                // There are two references: the content box is pinned to the parent's top, and the
                // icon is centered on the box's top edge so it overlaps it.
                ConstraintLayout(
                    modifier = Modifier
                        .intrinsicMinHeight()
                ) {

                    val (icon, content) = createRefs()

                    // The clip comes before the background so the gradient takes the rounded
                    // corners. The padding comes after constrainAs, so it insets the children
                    // inside the box.
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(Dimens.dp20))
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = loginBg,
                                    endY = gradientEndY,
                                    tileMode = TileMode.Clamp
                                )
                            )
                            .constrainAs(content) {
                                // Only the top is constrained, so the box takes its width and
                                // height from its own content.
                                top.linkTo(parent.top)
                            }
                            .paddingHorizontal(Dimens.dp15)
                            .paddingBottom(Dimens.dp20),
                        Alignment.TopStart
                    ) {

                        Column(
                            modifier = Modifier
                                .intrinsicMinHeight(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // This spacer pushes the prompt down from the box's top edge, where
                            // the icon is drawn over it.
                            HeightSpacer(height = Dimens.dp95)

                            Text(
                                text = stringResource(R.string.write_off_dialog_prompt),
                                style = TextStyle(color = colorResource(id = R.color.color_444444), fontSize = TextSizes.sp24, fontWeight = FontWeight.Bold)
                            )

                            HeightSpacer(height = Dimens.dp69)



                            // Each button has weight(1f), so the two split the row width equally
                            // around the 25dp gap.
                            Row(modifier = Modifier.intrinsicMinHeight(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(
                                space = Dimens.dp25
                            )) {

                                // The dismiss button only closes the dialog; it sends no event and
                                // skips onFinished.
                                Text(
                                    text = stringResource(R.string.dismiss),
                                    style = TextStyle(
                                        color = colorResource(id = R.color.color_444444),
                                        fontSize = TextSizes.sp18,
                                        textAlign = TextAlign.Center
                                    ),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(Dimens.dp24))
                                        .border(
                                            Dimens.dp1,
                                            colorResource(id = R.color.color_bab1ae),
                                            RoundedCornerShape(Dimens.dp24)
                                        )
                                        .click { dialog.dismiss() }
                                        .weight(1f)
                                        .height(IntrinsicSize.Min)
                                        .paddingVertical(Dimens.dp12)
                                )


                                // The confirm button does not close the dialog itself. Closing
                                // waits until the view model state reports isSubmitted, which the
                                // LaunchedEffect above picks up.
                                Text(
                                    text = stringResource(R.string.confirm_write_off),
                                    style = TextStyle(
                                        color = colorResource(id = R.color.white),
                                        fontSize = TextSizes.sp18,
                                        textAlign = TextAlign.Center,
                                    ),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(Dimens.dp24))
                                        .background(colorResource(id = NetworkR.color.color_e3001b))
                                        .click { viewModel send ConfirmWriteOffContract.Event.SubmitWriteOff(ids) }
                                        .weight(1f)
                                        .height(IntrinsicSize.Min)
                                        .paddingVertical(Dimens.dp12)
                                )
                            }

                        }

                    }





                    val resource = painterResource(id = R.drawable.icon_dialog_prompt)
                    // The Image is declared after the Box, so Compose draws it on top of the
                    // gradient box where their bounds overlap.
                    Image(
                        painter = resource,
                        contentDescription = "",
                        modifier = Modifier.constrainAs(icon) {
                            // Linking the icon's top to the content's top puts the icon inside the
                            // box's upper area instead of above it.
                            top.linkTo(content.top)
                            centerHorizontallyTo(content)
                        }
                    )




                }

            }
        }
    }

    /**
     * This layout must contain a ComposeView with id dialog_root_view for bindContent to render
     * anything.
     */
    override fun getLayoutId(): Int {
       return R.layout.dialog_common_content_layout
    }

    override fun getStyleId(): Int {
      return NetworkR.style.CommonContentDialogStyle
    }

    /**
     * Window setup and the show and dismiss hooks are empty; all cleanup after submitting happens
     * in the LaunchedEffect.
     */
    override fun onWindowReady(window: Window) {}

    override fun onShow(fragment: BaseDialogFragment) {
    }

    override fun onDismiss(fragment: BaseDialogFragment) {
    }
}
