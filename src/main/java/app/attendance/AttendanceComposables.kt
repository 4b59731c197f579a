/*
 * Draws the attendance screen's Compose pieces: a day row with clock-in and clock-out timeline
 * entries, a label for records that were not clocked, a date filter chip and a row of attendance
 * counts. ClockInCalendarCompose takes a date label paired with that day's records. It picks the
 * first record of type 1 for the upper timeline node and the first of type 2 for the lower one.
 * Each record's status decides whether it shows as a bare label through ClockInEmptyCompose or as
 * full time, address and selfie rows. StatisticalClockInCompose passes three counts of a
 * ClockInCount through StatisticalClockInTextCompose, which formats each count as one styled line.
 */
package app.attendance

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.CommonUtils.intOrDefault
import app.util.CommonUtils.stringOrDefault
import app.util.CommonUtils.textOrEmpty
import app.util.valueOrZero
import app.widgets.indexbar.ClockInRecordsImage
import app.widgets.indexbar.ClockInRecordsText
import app.widgets.indexbar.ItemPosition
import app.widgets.indexbar.LineParameters
import app.widgets.indexbar.TimelineNode

import com.valtaza.agent.R
import com.valtaza.agent.activity.attendance.statusColor
import com.valtaza.agent.activity.attendance.widgets.CircleParameters
import com.valtaza.agent.modules.ClockInCount
import com.valtaza.agent.modules.ClockInTimeRecord
import com.valtaza.agent.modules.ClockInType

import modifier.HeightSpacer
import modifier.*

@Composable
fun ClockInCalendarCompose(modelPair: Pair<String, List<ClockInTimeRecord>>, onViewPicture: (String) -> Unit) {
    // IntrinsicSize.Min sizes the row to its tallest child, so the column's fillMaxHeight can
    // stretch the timeline line to the full height of the row instead of taking unbounded space.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
        verticalAlignment = Alignment.Top) {
        // The label sits at the top when the day has a type 1 or type 2 record, so it lines up
        // with the first node. Otherwise it is centred beside the two empty nodes. Records of any
        // other type are never drawn and do not count here.
        val hasTimeline = modelPair.second.any { it.type == 1 || it.type == 2 }
        Text(text = modelPair.first, modifier = Modifier
            .wrapContentSize()
            .align(if (hasTimeline) {
                Alignment.Top
            } else {
                Alignment.CenterVertically
            }),
            style = TextStyle(color = colorResource(R.color.color_2673FF),
                fontSize = TextSizes.sp12,
                fontWeight = FontWeight.Bold))
        // weight(1f) gives the timeline every bit of width the date label leaves free.
        Column(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // One dashed-line setting is built once and shared by both nodes, so the upper and
            // lower connectors always look the same.
            val lineParams = LineParameters(height = Dimens.dp0_5,
                backgroundColor = ColorPalette.argb4292401368,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 2f), 0f))
            // Only the first type 1 record is used; any later duplicates for the same day are
            // ignored. The same holds for type 2 below.
            val clockInRecord = modelPair.second.firstOrNull {
                it.type == 1
            }
            val clockOutRecord = modelPair.second.firstOrNull {
                it.type == 2
            }
            // The FIRST node holds the clock-in entry. When the day has neither a clock-in nor a
            // clock-out record, line1Hide hides its connector, leaving just the two dots. If
            // either record exists, both nodes keep their lines.
            TimelineNode(position = ItemPosition.FIRST,
                circleParams = CircleParameters(radius = Dimens.dp4,
                    backgroundColor = ColorPalette.argb4293256677), lineParams = lineParams,
                line1Hide = (clockInRecord == null && clockOutRecord == null)) {
                Column(modifier = it,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // When there is no clock-in record, the node keeps its dot and line but has an
                    // empty body.
                    clockInRecord?.let { record ->
                        val status = intOrDefault(record.status, ClockInType.ClockInNot.status)
                        val state = ClockInType.of(status)
                        // Records that were never clocked, or that fall under ClockInDeletion,
                        // show only a title and status text. The title is type_text, or the
                        // on-duty string when type_text is missing. The status colour comes from
                        // statusColor, with a red palette fallback.
                        if (state == ClockInType.ClockInNot || state == ClockInType.ClockInDeletion) {
                            //未开始打卡或未打卡
                            ClockInEmptyCompose(title = stringOrDefault(record.type_text,
                                stringResource(R.string.attendance_on_duty)),
                                des = textOrEmpty(record.status_text),
                                style1 = TextStyle(color = statusColor(status,
                                    ColorPalette.argb4294901760),
                                    fontSize = TextSizes.sp12),
                                modifier = Modifier.wrapContentSize())
                        } else {
                            // In this branch only a late clock-in puts status_text beside the
                            // time; every other state leaves the description blank.
                            val des: String = if (state == ClockInType.ClockInBeLate || state == ClockInType.ClockInDeletion) {
                                textOrEmpty(record.status_text)
                            } else {
                                ""
                            }

                            // The time falls back to an empty string when missing, so the row
                            // still draws with just its title.
                            ClockInRecordsText(title = stringResource(R.string.attendance_on_duty),
                                time = record.time ?: "",
                                style = TextStyle(color = colorResource(R.color.color_2673FF),
                                    fontSize = TextSizes.sp12,
                                    fontWeight = FontWeight.Bold),
                                des = des,
                                style1 = TextStyle(color = statusColor(status),
                                    fontSize = TextSizes.sp12))
                            // The spacer separates the time line from the address and selfie rows.
                            HeightSpacer(Dimens.dp10)
                            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp6),
                                horizontalAlignment = Alignment.Start) {
                                ClockInRecordsText(title = stringResource(R.string.attendance_on_duty_address),
                                    time = record.address ?: "", alignment = Alignment.Top)
                                // The selfie row receives onViewPicture unchanged, so tapping an
                                // image goes straight up to the caller.
                                ClockInRecordsImage(title = stringResource(R.string.attendance_on_duty_selfie),
                                    image = record.photo ?: "",
                                    onCLickImmage = onViewPicture)
                            }
                        }
                    }
                }
            }
            // The LAST node mirrors the FIRST one for the clock-out record. It uses the same
            // line1Hide condition, so both connectors show or hide together.
            TimelineNode(position = ItemPosition.LAST,
                circleParams = CircleParameters(radius = Dimens.dp4,
                    backgroundColor = ColorPalette.argb4293256677), lineParams = lineParams,
                line1Hide = (clockInRecord == null && clockOutRecord == null)) {
                Column(modifier = it,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // A null status again falls back to ClockInNot. Records that were never
                    // clocked or fall under ClockInDeletion show the off-duty title as the
                    // fallback.
                    clockOutRecord?.let { record ->
                        val status = intOrDefault(record.status, ClockInType.ClockInNot.status)
                        val state = ClockInType.of(status)
                        if (state == ClockInType.ClockInNot || state == ClockInType.ClockInDeletion) {
                            //未开始打卡或未打卡
                            ClockInEmptyCompose(title = stringOrDefault(record.type_text,
                                stringResource(R.string.attendance_off_duty)),
                                des = textOrEmpty(record.status_text),
                                style1 = TextStyle(color = statusColor(status,
                                    ColorPalette.argb4294901760),
                                    fontSize = TextSizes.sp12),
                                modifier = Modifier.wrapContentSize())
                        } else {
                            // Here only an early clock-out shows status_text beside the time. For
                            // example, a record with ClockInBeLate status gets an empty
                            // description in this node.
                            val des: String = if (state == ClockInType.ClockInEarlyRetirement || state == ClockInType.ClockInDeletion) {
                                textOrEmpty(record.status_text)
                            } else {
                                ""
                            }
                            // The off-duty time row uses the same styles as the on-duty one. Only
                            // the title and the state that fills the description differ.
                            ClockInRecordsText(title = stringResource(R.string.attendance_off_duty),
                                time = record.time ?: "",
                                style = TextStyle(color = colorResource(R.color.color_2673FF),
                                    fontSize = TextSizes.sp12,
                                    fontWeight = FontWeight.Bold),
                                des = des,
                                style1 = TextStyle(color = statusColor(status),
                                    fontSize = TextSizes.sp12))
                            HeightSpacer(Dimens.dp10)
                            Column(verticalArrangement = Arrangement.spacedBy(Dimens.dp6),
                                horizontalAlignment = Alignment.Start) {
                                // The address and selfie rows reuse the on-duty title strings.
                                ClockInRecordsText(title = stringResource(R.string.attendance_on_duty_address),
                                    time = record.address ?: "", alignment = Alignment.Top)
                                ClockInRecordsImage(title = stringResource(R.string.attendance_on_duty_selfie),
                                    image = record.photo ?: "",
                                    onCLickImmage = onViewPicture)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 *
 *des： 未打卡数据
 */
@Composable
fun ClockInEmptyCompose(
    title: String,
    des: String,
    style: TextStyle = TextStyle(color = colorResource(R.color.color_2673FF),
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Bold),
    style1: TextStyle = TextStyle(color = colorResource(com.valtaza.network.R.color.color_ff0000),
        fontSize = TextSizes.sp12),
    modifier: Modifier = Modifier,
) {
    // Title and description sit side by side, 5dp apart and centred vertically. The default style1
    // draws the description in red unless the caller passes its own.
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp5),
        verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, style = style)
        Text(text = des, style = style1)
    }
}


/**
 *
 *des： 筛选日期
 */
@Composable
fun DateSelectionCompose(text: String, selected: Boolean = false, onSelectClick: () -> Unit) {
    // The modifier order matters. clip comes before background, so the white fill follows the
    // rounded shape. The click comes after border and before padding, so the padded area also
    // responds to taps.
    Row(modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp13))
        .background(Color.White)
        .border(Dimens.dp0_5, colorResource(R.color.color_9aa7c0), RoundedCornerShape(Dimens.dp13))
        .click { onSelectClick() }
        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5)
        .wrapContentSize(),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp7),
        verticalAlignment = Alignment.CenterVertically) {
        Text(text = text, style = TextStyle(color = colorResource(com.valtaza.network.R.color.black),
            fontSize = TextSizes.sp12,
            fontWeight = FontWeight.Bold))
        // The arrow turns 180 degrees while selected and stays at 0 otherwise, so it flips when
        // the date picker is open.
        Image(painter = painterResource(R.drawable.ic_current_month_arrow),
            contentDescription = "",
            modifier = Modifier.rotate(if (selected) {
                180f
            } else {
                0f
            }))
    }
}


/**
 *
 *des： 打卡统计
 */
@Composable
fun StatisticalClockInCompose(
    model: ClockInCount,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp10))
        .background(Color.White)
        .padding(Dimens.dp10)
        .fillMaxWidth()
        .height(IntrinsicSize.Min)) {
    // SpaceBetween spreads the three counts across the full width, pinning the first to the left
    // edge and the last to the right.
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top) {
        // All three labels use the same format string, with a different status word filled in each
        // time. Each count goes through valueOrZero before it becomes text.
        StatisticalClockInTextCompose(stringResource(R.string.attendance_clock_in_location_abnormal,
            stringResource(R.string.attendance_late)),
            valueOrZero(model.lateClockInNum).toString())
        StatisticalClockInTextCompose(stringResource(R.string.attendance_clock_in_location_abnormal,
            stringResource(R.string.attendance_early)),
            valueOrZero(model.earlyClockInNum).toString())
        // Only the not-clocked count overrides the default value colour of
        // StatisticalClockInTextCompose.
        StatisticalClockInTextCompose(stringResource(R.string.attendance_clock_in_location_abnormal,
            stringResource(R.string.attendance_no_clock_in)),
            valueOrZero(model.noClockInNum).toString(),
            valueColor = ColorPalette.argb4294393663)
    }
}

/**
 * Builds one Text from four spans: the title in grey at 14sp, a colon, the value in bold at 14sp,
 * and a unit string at 12sp. The value and the unit share valueColor. With the defaults, an empty
 * count reads as the title, a colon, "0" and the unit.
 */
@Composable
fun StatisticalClockInTextCompose(
    title: String,
    value: String = "0",
    valueColor: Color = ColorPalette.argb4294940928,
    modifier: Modifier = Modifier,
) {
    Text(text = buildAnnotatedString {
        withStyle(style = SpanStyle(color = colorResource(R.color.color_626262),
            fontSize = TextSizes.sp14)) {
            append(title)
        }
        // The colon takes no span style, so it uses the Text's own default style rather than the
        // grey title style.
        append(stringResource(R.string.colon))
        withStyle(style = SpanStyle(color = valueColor, fontSize = TextSizes.sp14, fontWeight = FontWeight.Bold)) {
            append(value)
        }
        withStyle(style = SpanStyle(color = valueColor, fontSize = TextSizes.sp12)) {
            append(stringResource(R.string.people_company))
        }
    },
        modifier = modifier)
}
