/*
 * Draws one promoting record as a header row (execution date, status badge, promoter), then a
 * right-aligned line of non-leader member names, a divider and a vertical timeline of the record's
 * steps. renderStepRecordDetails is the public entry point. It hands the record's fields to the
 * private renderers and passes each timeline row's click up as that step's nullable step number.
 * startStepActivity stands apart: it takes an exec id and a step number of that same Int? type,
 * and launches the matching activity with id and read-only extras. Null text fields render as
 * empty strings, and a null step list draws no timeline.
 */
package app.promoting.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.formatName
import com.valtaza.agent.R
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingActivityPhotoActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingGiftsActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingScanSalesActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingSignInActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingSignOutActivity
import com.valtaza.agent.modules.SomeonePromotingMember
import com.valtaza.agent.modules.SomeonePromotingRecord
import com.valtaza.agent.modules.SomeonePromotingRecordStep
import modifier.HeightSpacer
import modifier.clickNoEffect

/**
 * Emits its rows and spacers without a wrapping container, so the caller's layout decides how they
 * stack. onStepClick receives the clicked step's step value, which may be null.
 */
@Composable
fun renderStepRecordDetails(record: SomeonePromotingRecord, onStepClick: (Int?) -> Unit) {
    // 执行日期 状态 推广人
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A null exec_date shows as an empty string. The date keeps its natural width, so the
        // promoter part gets whatever space is left after the date and status.
        Text(
            text = record.exec_date ?: "",
            style = TextStyle(
                color = ColorPalette.argb4278190104, fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(Modifier.width(Dimens.dp10))
        renderStatus(record)
        Spacer(Modifier.width(Dimens.dp6))
        // weight(1f) gives the promoter the rest of the row after the date and status. Its End
        // arrangement pushes the icon and name to the right edge, and a long name ellipsizes
        // inside that space.
        renderPromoter(record.promoter_name, Modifier.weight(1f))
    }
    HeightSpacer(Dimens.dp2)

    // 成员
    renderMembers(record, Modifier.fillMaxWidth())
    HeightSpacer(Dimens.dp2)

    // 分隔线
    Divider(modifier = Modifier.padding(horizontal = Dimens.dp5), color = ColorPalette.argb4293059298,
        thickness = Dimens.dp0_5)
    HeightSpacer(Dimens.dp8)

    // 执行记录
    // 步骤列表显示
    renderTimeline(record.step_list ?: emptyList<SomeonePromotingRecordStep>(), onStepClick)
}

@Composable
private fun renderTimeline(steps: List<SomeonePromotingRecordStep>, onStepClick: (Int?) -> Unit,
                           topPadding: Dp = Dimens.dp6) {
    // With no steps, no Column is emitted at all, so the divider's trailing spacer is the last
    // thing shown.
    if (steps.isNotEmpty()) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for ((idx, step) in steps.withIndex()) {
                // Rows chain into one continuous line, so the first row has no segment above and
                // the last none below. With three steps, row 0 draws down only, row 1 both ways
                // and row 2 up only. A single step draws neither, leaving a lone dot.
                val drawLineUp = idx > 0
                val drawLineDown = idx < steps.lastIndex
                renderTimelineRow(
                    step.name ?: "", step.create_time ?: "", drawLineUp, drawLineDown, topPadding,
                    onClick = { onStepClick(step.step) }
                )
            } // for step_item
        } // Column
    } // if not empty
}

@Composable
private fun renderTimelineRow(title: String, time: String, topLine: Boolean, bottomLine: Boolean,
                              verticalPadding: Dp,
                              onClick: () -> Unit) {
    // IntrinsicSize.Min bounds the row to the height its text side needs. The line column's
    // fillMaxHeight then stretches to exactly that height, so segments of adjacent rows meet.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickNoEffect { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 左侧的竖线和点
        // 点的位置要垂直居正中.
        // 根据屏幕的比例, 竖线的两端可以用 Spacer(weight = 1f) 延伸到头.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The two segments have equal weight and split the height left around the dot, keeping
            // it vertically centred. A segment that is turned off is painted transparent instead
            // of removed, so the dot does not shift.
            Spacer(
                Modifier
                    .weight(1f)
                    .width(Dimens.dp1)
                    .background(
                        if (topLine) ColorPalette.argb4288256409 else ColorPalette.transparent
                    )
            )
            Image(painter = painterResource(R.drawable.promoting_step_point), null)
            Spacer(
                Modifier
                    .weight(1f)
                    .width(Dimens.dp1)
                    .background(
                        if (bottomLine) ColorPalette.argb4288256409 else ColorPalette.transparent
                    )
            )
        }  // 竖线的 Modifier
        Spacer(Modifier.width(Dimens.dp3))
        // The vertical padding here sets each row's height and therefore the spacing between dots.
        // The title takes the remaining width and ellipsizes before the time and arrow are
        // squeezed.
        Row(
            modifier = Modifier.weight(1f).padding(vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = title,
                maxLines = 1,
                style = TextStyle(color = ColorPalette.argb4283321682, fontSize = TextSizes.sp12),
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = time,
                maxLines = 1,
                style = TextStyle(color = ColorPalette.argb4288256409, fontSize = TextSizes.sp10),
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(Dimens.dp2))
            Image(painter = painterResource(R.drawable.promoter_step_right_arrow), null)
        }
    }
}  // renderTimelineRow

@Composable
private fun renderStatus(record: SomeonePromotingRecord, modifier: Modifier = Modifier) {
    // Only status 3 switches the icon and colour to the finished look. Status 2 keeps the
    // in-progress icon and colour but shows the signed-out duration text, formatting a null
    // duration as 0. Any other value, including null, reads as in progress.
    val isFinished = (record.status == 3)
    val icon = (if (isFinished) R.drawable.step_status_finished else R.drawable.step_status_inprogress)
    val text = when (record.status) {
        2 ->
            stringResource(R.string.format_signed_out_duration, record.duration ?: 0)
        3 ->
            stringResource(R.string.status_finished)  // 已完成
        else ->
            stringResource(R.string.in_progress) // 进行中
    }
    val color = if (isFinished) ColorPalette.argb4293066779 else ColorPalette.argb4279728126
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(painter = painterResource(icon), null)
        Spacer(Modifier.width(Dimens.dp3))
        Text(
            text = text, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = TextStyle(color = color, fontSize = TextSizes.sp12)
        )
    }
}

@Composable
private fun renderPromoter(promoterName: String?, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        Image(painter = painterResource(R.drawable.promoter_step_person), null)
        Spacer(Modifier.width(Dimens.dp3))
        Text(
            text = promoterName ?: "",
            style = TextStyle(color = ColorPalette.argb4278190104, fontSize = TextSizes.sp13),
            maxLines = 1, overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun renderMembers(record: SomeonePromotingRecord, modifier: Modifier = Modifier) {
    // 拼接 成员数据
    val memberNames = (record.members ?: emptyList<SomeonePromotingMember>()).filter {
        (it.is_leader == 0 && !it.name.isNullOrEmpty())
    }.joinToString(" | ") {
        it.name.formatName()
    }
    if (memberNames.isNotBlank()) {
        Row(
            modifier = modifier, verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            Text(
                text = memberNames,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = TextStyle(
                    color = ColorPalette.argb4288256409, fontSize = TextSizes.sp10,
                    textAlign = TextAlign.End
                )
            )
        }
    }
}

/**
 * Does nothing unless execId is positive. A step outside 1 to 5, including null, returns before
 * any Intent is built. Each step has its own activity and its own extra keys, so a new step has to
 * be added to both when blocks.
 */
fun startStepActivity(context: Context, execId: Int?, step: Int?) {
    if (execId != null && execId > 0) {
        val clsActivity: Class<out Any>
        when(step) {
            1 -> clsActivity = SomeonePromotingSignInActivity::class.java
            2 -> clsActivity = SomeonePromotingActivityPhotoActivity::class.java
            3 -> clsActivity = SomeonePromotingScanSalesActivity::class.java
            4 -> clsActivity = SomeonePromotingGiftsActivity::class.java
            5 -> clsActivity = SomeonePromotingSignOutActivity::class.java
            else -> return
        }
        // Sign-in (1) and sign-out (5) are opened with their read_only extra set to true, while
        // the photo, scan-sales and gifts steps get false. Each step's keys carry that step's own
        // prefix, so the target activity must read the matching names.
        context.startActivity(Intent(context, clsActivity).also {
            when (step) {
                1 -> {
                    it.putExtra("someone_promoting_sign_in_exec_id", execId)
                    it.putExtra("someone_promoting_sign_in_read_only", true)
                }
                2 -> {
                    it.putExtra("someone_promoting_activity_photo_exec_id", execId)
                    it.putExtra("someone_promoting_activity_photo_read_only", false)
                }
                3 -> {
                    it.putExtra("someone_promoting_scan_sales_exec_id", execId)
                    it.putExtra("someone_promoting_scan_sales_read_only", false)
                }
                4 -> {
                    it.putExtra("someone_promoting_gifts_exec_id", execId)
                    it.putExtra("someone_promoting_gifts_read_only", false)
                }
                5 -> {
                    it.putExtra("someone_promoting_sign_out_exec_id", execId)
                    it.putExtra("someone_promoting_sign_out_read_only", true)
                }
            } // when step
        }
        )  //context.startActivity
    }  // if execId > 0
} // fun startStepActivity
