/*
 * Builds the Compose pieces of an attendance screen: a user header card, clock-in record cards, a
 * round clock-in button with a live clock, rule cards laid out in a row, a full-screen picture
 * preview, and a status-to-color helper. Callers pass in models and callbacks, and every tap is
 * reported back through a lambda. Only ClockInRoundCompose keeps state of its own, a ticking time
 * string driven by a coroutine. Status ints go through ClockInType.of, with a null status falling
 * back to ClockInNot's status. The status-to-color mapping in CommutingCompose differs from the
 * one in the record card and clockInColor.
 */
package com.valtaza.agent.activity.attendance

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ClockInConfig
import com.valtaza.agent.modules.ClockInRecord
import com.valtaza.agent.modules.ClockInType
import com.valtaza.agent.modules.ClockInUserInfo
import com.valtaza.agent.modules.LocationModel
import com.valtaza.agent.modules.PreviewPicturesModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.WidthSpacer
import modifier.click
import modifier.clickNoEffect
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingVertical
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.formatText
import app.util.nullToDefaultInt
import app.widgets.indexbar.ClockInRecordsImage
import app.widgets.indexbar.ClockInRecordsText

/**
 * Header row with the avatar, name, two hint texts and a button at the end. A caller that passes
 * its own modifier replaces the whole default chain, including the rounded clip, white background,
 * padding and full width. onTextClick fires from the orange action text and onActionClick fires
 * from the green button.
 */
@Composable
internal fun CardMyAttendanceCompose(
    model: ClockInUserInfo,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp10))
        .background(ColorPalette.argb_ffffffff)
        .paddingVertical(Dimens.dp10)
        .paddingStart(Dimens.dp15)
        .paddingEnd(Dimens.dp10)
        .fillMaxWidth()
        .height(IntrinsicSize.Min),
    onTextClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LoadHttpImage(
            model.picture,
            modifier = Modifier
                .clip(CircleShape)
                .size(Dimens.dp46)
        )
        WidthSpacer(Dimens.dp10)
        // weight(1F) gives this column all width left after the avatar and the button, so the
        // button keeps its natural size and long names wrap here instead.
        Column(
            modifier = Modifier
                .weight(1F)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = model.name,
                style = TextStyle(
                    colorResource(id = R.color.c_2b2f2b),
                    fontSize = TextSizes.sp14,
                    fontWeight = FontWeight.Bold
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The hint resource is formatted with fdealer_name and office_name as its two
                // arguments, in that order.
                Text(
                    text = stringResource(
                        id = R.string.myAttendanceNoticeHint,
                        model.fdealer_name,
                        model.office_name
                    ),
                    style = TextStyle(
                        ColorPalette.argb_ff646565,
                        fontSize = TextSizes.sp12
                    )
                )
                Text(
                    text = stringResource(id = R.string.myAttendanceNoticeAction),
                    modifier = Modifier.clickNoEffect(onClick = { onTextClick() }),
                    style = TextStyle(
                        ColorPalette.argb_ffff8837,
                        fontSize = TextSizes.sp12
                    )
                )
            }
        }
        WidthSpacer(Dimens.dp15)
        // The clip comes before click so the touch area and feedback follow the rounded shape.
        // Because background and padding come after click, the whole padded pill is tappable.
        Text(
            text = stringResource(R.string.createClockIn),
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp3))
                .click(block = { onActionClick() })
                .background(ColorPalette.argb_ff02ae89)
                .padding(horizontal = Dimens.dp12, vertical = Dimens.dp6)
                .wrapContentSize(),
            style = TextStyle(
                colorResource(id = R.color.c_ffffff),
                fontSize = TextSizes.sp12
            )
        )
    }
}

/**
 * One record card. The type title is always drawn, while the time, address and photo block appears
 * only when the record has a time. onViewPicture receives whatever ClockInRecordsImage passes when
 * its image is tapped.
 */
@Composable
internal fun ClockInRecordsItemCompose(
    model: ClockInRecord,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp5))
        .background(colorResource(id = R.color.c_f5f5f5))
        .padding(all = Dimens.dp10)
        .fillMaxWidth()
        .wrapContentHeight(),
    onViewPicture: (String) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = model.type_text ?: "",
            style = TextStyle(
                colorResource(id = R.color.c_2b2f2b),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            )
        )
        // A record whose time is null or empty shows just its type_text title, and a null
        // type_text shows as an empty string.
        if (!model.time.isNullOrEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalArrangement = Arrangement.spacedBy(Dimens.dp6),
                horizontalAlignment = Alignment.Start
            ) {
                // A null status falls back to ClockInNot.status, so such a record lands in the
                // gray else branch below.
                val type = ClockInType.of(model.status.nullToDefaultInt(ClockInType.ClockInNot.status))
                // ClockIn is green, BeLate and EarlyRetirement share orange, Deletion is red and
                // every other type is gray. The same color is used for the time text through
                // style1.
                val color = when (type) {
                    ClockInType.ClockIn -> ColorPalette.argb_ff02ae89
                    ClockInType.ClockInBeLate, ClockInType.ClockInEarlyRetirement -> ColorPalette.argb_ffff5722
                    ClockInType.ClockInDeletion -> ColorPalette.argb_ffff0000
                    else -> ColorPalette.argb_ff646565
                }
                val style = TextStyle(
                    color,
                    fontSize = TextSizes.sp12,
                    fontWeight = FontWeight.Bold
                )
                // The status description is shown only for late or early types. For any other
                // type, status_text is ignored even when it is set.
                var statusText = ""
                if (type == ClockInType.ClockInBeLate || type == ClockInType.ClockInEarlyRetirement) {
                    statusText = model.status_text ?: ""
                }
                ClockInRecordsText(
                    title = stringResource(id = R.string.clockInTime),
                    time = model.time ?: "",
                    des = statusText,
                    style1 = style
                )
                ClockInRecordsText(
                    title = stringResource(id = R.string.address),
                    time = model.address ?: "",
                    alignment = Alignment.Top
                )
                ClockInRecordsImage(
                    title = stringResource(id = R.string.photo),
                    image = model.photo ?: "",
                    onCLickImmage = onViewPicture
                )
            }
        }
    }
}

/**
 * Round clock-in button. Two flags come from model.clockInText: clockInText.type == 0 means
 * clock-in is done and shows the success view. The button is tappable only when submitClockIn is
 * true and clockInText.status == 0.
 */
@Composable
internal fun ClockInRoundCompose(
    model: LocationModel,
    onSubmitClick: () -> Unit
) {
    val isClockInDone = model.clockInText.type == 0
    val isSubmitEnabled = model.submitClockIn && (model.clockInText.status == 0)
    val modifier = Modifier
        .shadow(
            elevation = Dimens.dp13, shape = CircleShape,
            spotColor = ColorPalette.shadowColor,
            ambientColor = ColorPalette.shadowColor
        )
        .run {
            // The gold gradient is used only when the button is neither enabled nor done. For
            // example, submitClockIn = false with type = 1 gives gold, and the same with type = 0
            // gives the green-to-blue gradient, as does any enabled state.
            if (!isSubmitEnabled && !isClockInDone) {
                this.background(
                    Brush.verticalGradient(
                        listOf(
                            ColorPalette.argb_ff978064,
                            ColorPalette.argb_ffcdab02
                        )
                    ), shape = CircleShape
                )
            } else this.background(
                Brush.verticalGradient(
                    listOf(
                        ColorPalette.argb_ff02cd78,
                        ColorPalette.argb_ff412feb
                    )
                ), shape = CircleShape
            )

        }.click(enabled = isSubmitEnabled, block = { onSubmitClick() }).padding(Dimens.dp34)
        .defaultMinSize(minWidth = Dimens.dp110, minHeight = Dimens.dp110)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isClockInDone) {// ClockIn completed
            ClockInSuccessCompose()
        } else {// clock-in prompt with the current time ticking every second
            // The scope is tied to this composition, so the ticker job cannot outlive the screen
            // even without onDispose.
            val scope = rememberCoroutineScope()
            Text(
                text = model.clockInText.text.formatText(),
                modifier = Modifier.wrapContentSize(),
                style = TextStyle(
                    color = colorResource(id = R.color.c_ffffff),
                    fontSize = TextSizes.sp18,
                    fontWeight = FontWeight.Bold
                )
            )
            HeightSpacer(Dimens.dp5)
            // now is recomputed on every recomposition, but remember keeps only the first value.
            // Later updates come only from the ticker.
            val now = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm:ss"))
            var timeText by remember { mutableStateOf(now) }
            // DisposableEffect(Unit) starts once each time this else branch enters composition.
            // onDispose cancels the job when the branch leaves, for example when clock-in becomes
            // done, so no ticker is left writing timeText.
            DisposableEffect(Unit) {
                // Starting the counter at Long.MAX_VALUE makes the loop effectively endless at one
                // tick per second. In practice only cancellation stops it.
                var second = Long.MAX_VALUE
                // The ticker runs on Dispatchers.Main so timeText, a Compose state, is written on
                // the main thread between the delays.
                val job = scope.launch(context = Dispatchers.Main) {
                    if (second > 0) {
                        // The first delay comes before the loop because timeText already holds the
                        // current time. Updating at once would redraw the same second twice.
                        delay(TimeConstants.SEC.toLong())
                        do {
                            timeText = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("HH:mm:ss"))
                            second--
                            if (second <= 0L) {
                                break
                            }
                            delay(TimeConstants.SEC.toLong())
                        } while (true)
                    }
                }
                onDispose { job.cancel() }
            }
            // The time is drawn in red when model.isLatLngEffective() returns true, and in white
            // otherwise.
            Text(
                text = timeText,
                modifier = Modifier.wrapContentSize(),
                style = if (model.isLatLngEffective()) TextStyle(
                    ColorPalette.argb_ffdd524b, fontSize = TextSizes.sp14
                ) else TextStyle(Color.White, fontSize = TextSizes.sp14)
            )
            HeightSpacer(Dimens.dp7)
            // The empty contentDescription gives the arrow icon no spoken label.
            Image(
                painter = painterResource(id = R.mipmap.icon_right_arrow),
                contentDescription = "",
                modifier = Modifier.size(Dimens.dp18)
            )
        }
    }
}

/**
 * Emits an image and a text with no layout container of its own, so the caller's layout places
 * them. Inside ClockInRoundCompose, the centered Column stacks them vertically.
 */
@Composable
fun ClockInSuccessCompose() {
    Image(
        painter = painterResource(id = R.mipmap.workbench_attendance_clock_in_sign),
        contentDescription = ""
    )
    HeightSpacer(Dimens.dp5)
    val clockInSuccess = stringResource(id = R.string.clockInSuccess)
    Text(
        text = clockInSuccess,
        modifier = Modifier.wrapContentSize(),
        style = TextStyle(
            color = colorResource(id = R.color.c_ffffff),
            fontSize = TextSizes.sp18,
            fontWeight = FontWeight.Bold
        )
    )
}

/**
 * Card for one ClockInConfig. The title nests two resources: clockInRage is formatted with name,
 * and that result goes with rule into clockInListTitle. A null name or rule becomes an empty
 * string.
 */
@Composable
fun CommutingCompose(
    model: ClockInConfig,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp5))
        .background(ColorPalette.argb_fffbb431)
        .paddingVertical(Dimens.dp10)
        .paddingHorizontal(Dimens.dp15)
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp5),
        horizontalAlignment = Alignment.Start
    ) {
        val name = model.name ?: ""
        val clockInRange = stringResource(id = R.string.clockInRage, name)
        val rule = model.rule ?: ""
        Text(
            text = stringResource(id = R.string.clockInListTitle, clockInRange, rule),
            style = TextStyle(
                color = colorResource(id = R.color.c_2b2f2b),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            )
        )
        // Here ClockIn, BeLate and EarlyRetirement all show green, Deletion shows red and anything
        // else, including a null status, shows gray.
        Text(
            text = model.clockInStatusText ?: "",
            style = TextStyle(
                color = when (ClockInType.of(model.status.nullToDefaultInt(ClockInType.ClockInNot.status))) {
                    ClockInType.ClockIn, ClockInType.ClockInBeLate, ClockInType.ClockInEarlyRetirement -> ColorPalette.argb_ff02ae89
                    ClockInType.ClockInDeletion -> ColorPalette.argb_ffff0000
                    else -> ColorPalette.argb_ff646565
                },
                fontSize = TextSizes.sp12,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

/**
 * Full-screen black preview of model.url that draws nothing while model.show is false. The caller
 * must set show to false in onHideClick, or the dialog stays up.
 */
@Composable
internal fun PreviewPicturesDialog(
    model: PreviewPicturesModel,
    onHideClick: () -> Unit
) {
    if (model.show) {
        // The BackHandler is registered only while the preview is shown, so Back calls onHideClick
        // instead of leaving the screen. Once show is false, Back behaves normally again.
        BackHandler(onBack = { onHideClick() })
        Box(
            modifier = Modifier
                .background(Color.Black)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Inside only scales an image down to fit, never up. The whole image area
            // acts as the tap target for closing.
            LoadHttpImage(
                model.url,
                modifier = Modifier
                    .clickNoEffect(onClick = { onHideClick() })
                    .fillMaxSize(),
                scale = ContentScale.Inside,
                placeholderRes = R.mipmap.preview_placeholder
            )
        }
    }
}

/**
 * Lays out one CommutingCompose per config, each with weight(1F), so the cards split the width
 * evenly. For example, two configs each get half the width after the 13dp gap. An empty list
 * renders an empty row.
 */
@Composable
fun RowCommutingCompose(
    list: MutableList<ClockInConfig>,
    modifier: Modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp13),
        verticalAlignment = Alignment.Top
    ) {
        // The modifier passed here replaces CommutingCompose's default, so the background and
        // padding are repeated alongside the weight.
        list.forEach { value ->
            CommutingCompose(
                model = value,
                modifier = Modifier
                    .clip(RoundedCornerShape(Dimens.dp5))
                    .background(ColorPalette.argb_fffbb431)
                    .paddingVertical(Dimens.dp10)
                    .paddingHorizontal(Dimens.dp15)
                    .weight(1F)
                    .wrapContentHeight()
            )
        }
    }
}

/**
 * Maps a raw status int to a color with the same groups as the record card: ClockIn is green,
 * BeLate and EarlyRetirement are orange, and Deletion is red. Any other type returns the color
 * argument, which defaults to gray.
 */
@Composable
internal fun clockInColor(clockInType: Int, color: Color = ColorPalette.argb_ff646565): Color {
    return when (ClockInType.of(clockInType)) {
        ClockInType.ClockIn -> {
            ColorPalette.argb_ff02ae89
        }

        ClockInType.ClockInBeLate, ClockInType.ClockInEarlyRetirement -> {
            ColorPalette.argb_ffff5722
        }

        ClockInType.ClockInDeletion -> {
            ColorPalette.argb_ffff0000
        }

        else -> color
    }
}
