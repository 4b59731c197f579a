/*
 * Draws one staff row that can be swiped from end to start to uncover a red delete panel, and
 * calls onDelete when that panel is tapped. The remembered dismiss state and coroutine scope are
 * shared by the swipe container, the panel and its click handler. The row shows a circular
 * picture, the name, one or two condition chips and a formatted mobile number. When
 * model.isInvalidBool() is true, the picture is dimmed, all texts and chip borders switch to one
 * shared color, and an icon appears at the row's end.
 */
package app.employee

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DismissDirection
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Text
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.agent.modules.StaffModel
import com.valtaza.network.R
import modifier.LoadHttpImageCircle
import modifier.click
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import kotlinx.coroutines.launch
import appeal.ui.swipeToDismiss
import app.clipboard.PhoneFormatter

/**
 * The modifier parameter reaches only the inner content Row. The swipe container always uses its
 * own full-width, Dimens.dp74-high modifier, so a caller cannot change the row height through it.
 * Swiping alone never deletes anything: onDelete runs only when the uncovered panel is tapped.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EmployeeItem(
    model: StaffModel,
    enabled: Boolean = true,
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    onDelete: () -> Unit
) {
    // This scope is needed because dismissState.reset() is a suspend function, and the click
    // lambda below is neither suspend nor composable.
    val scope = rememberCoroutineScope()
    val dismissState = rememberDismissState()
    // Only EndToStart is listed, so the row can be swiped to the left in left-to-right layouts but
    // not to the right. FractionalThreshold(0.1f) asks for a tenth of the swipe distance; on a
    // 360dp-wide row that is about 36dp.
    swipeToDismiss(
        state = dismissState,
        modifier = Modifier.fillMaxWidth().height(Dimens.dp74),
        directions = setOf(DismissDirection.EndToStart),
        thresholds = { FractionalThreshold(0.1f) },
        enabled = enabled,
        background = {
            if (dismissState.isDismissed(DismissDirection.EndToStart)) {
                // This panel is composed only once the state is already dismissed toward
                // EndToStart. While the user is still dragging, the background area stays empty.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(Color.Red)
                        .click {
                            // launch returns at once, so the reset animation runs in the
                            // background. onDelete is called right after the reset is started,
                            // without waiting for it to finish.
                            scope.launch {
                                dismissState.reset()
                            }
                            // Removing the item is left to the caller. If the caller keeps the
                            // model in the list, the row simply slides back.
                            onDelete()
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(id = R.string.delete),
                        style = TextStyle(
                            color = colorResource(R.color.white),
                            fontSize = TextSizes.sp16,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            }
        },
        dismissContent = {
            val invalidColor = ColorPalette.argb4290427578
            Row(
                modifier = modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp24)
            ) {
                // Box stacks its children in the order they are declared, so anything emitted
                // after the image is drawn on top of it inside this 44dp square.
                Box(modifier = Modifier.size(Dimens.dp44), contentAlignment = Alignment.TopStart) {
                    LoadHttpImageCircle(
                        any = model.picture,
                        modifier = Modifier
                            .clip(CircleShape)
                            .fillMaxSize()
                    )
                    // The overlay is declared after the image, so it covers the picture and dims
                    // it only for invalid staff.
                    if (model.isInvalidBool()) {
                        // The Spacer has no content; it exists only to carry the clipped,
                        // semi-transparent background.
                        Spacer(
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(CircleShape)
                                .background(ColorPalette.whiteAlias40.copy(alpha = 0.6f))
                        )
                    }
                }
                // weight(1f) gives this Box all the width left after the 44dp avatar and the 24dp
                // spacing.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Row (
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1f) lets the text column take the full inner row width, so long
                        // text is limited by the Box rather than pushing past it.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight(),
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The name is cut to one line with an ellipsis. Its color is black
                            // normally and invalidColor for invalid staff.
                            Text(
                                modifier = Modifier,
                                text = model.name,
                                style = TextStyle(
                                    color = if (model.isInvalidBool()) invalidColor else colorResource(R.color.black),
                                    fontSize = TextSizes.sp16
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // One shape is shared by clip and border, so each chip's outline
                            // follows the same 3dp rounded corners it is clipped to.
                            val shape = RoundedCornerShape(Dimens.dp3)
                            Row(
                                modifier = Modifier.wrapContentSize(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(Dimens.dp10)
                            ) {
                                // The first chip is always drawn. A null condition_name becomes an
                                // empty string, so the chip still appears with only its padding
                                // and border.
                                Text(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .clip(shape)
                                        .border(
                                            width = Dimens.dp0_3,
                                            color = if (model.isInvalidBool()) invalidColor else ColorPalette.argb4294936852,
                                            shape = shape
                                        )
                                        .padding(horizontal = Dimens.dp6, vertical = Dimens.dp3),
                                    text = model.condition_name?:"",
                                    style = TextStyle(
                                        color = if (model.isInvalidBool()) invalidColor else ColorPalette.argb4294601741,
                                        fontSize = TextSizes.sp11
                                    )
                                )
                                // The second chip appears only when condition_name2 is both
                                // non-null and non-empty. It uses exactly the same styling as the
                                // first chip.
                                model.condition_name2?.let{ value ->
                                    if (value.isNotEmpty()) {
                                        Text(
                                            modifier = Modifier
                                                .wrapContentSize()
                                                .clip(shape)
                                                .border(
                                                    width = Dimens.dp0_3,
                                                    color = if (model.isInvalidBool()) invalidColor else ColorPalette.argb4294936852,
                                                    shape = shape
                                                )
                                                .padding(horizontal = Dimens.dp6, vertical = Dimens.dp3),
                                            text = value,
                                            style = TextStyle(
                                                color = if (model.isInvalidBool()) invalidColor else ColorPalette.argb4294601741,
                                                fontSize = TextSizes.sp11
                                            )
                                        )
                                    }
                                }
                            }
                            // The number comes from PhoneFormatter.mobilePhone with model.mobile
                            // and the argument 4. Its color follows the same invalid rule as the
                            // name.
                            Text(
                                text = PhoneFormatter.mobilePhone(model.mobile, 4),
                                modifier = Modifier.wrapContentSize(),
                                style = TextStyle(
                                    color = if (model.isInvalidBool()) invalidColor else colorResource(R.color.black),
                                    fontSize = TextSizes.sp14
                                )
                            )
                        }
                    }
                    // The icon is a sibling of the full-width Row inside the Box, not a child of
                    // it. Aligned CenterEnd, it is drawn over the right edge of the text area
                    // instead of taking space of its own. Its contentDescription is empty.
                    if (model.isInvalidBool()) Image(
                        painter = painterResource(R.drawable.delete_icon),
                        modifier = Modifier
                            .align(Alignment.CenterEnd),
                        contentDescription = ""
                    )
                }
            }

        }
    )
}

// States 0, 1 and 2 count as valid.
fun Int.isValidState(): Boolean = this == 0 || this == 1 || this == 2
