/*
 * Renders the attendance timeline's record rows and a dropdown for Compose screens. The text and
 * photo rows are plain Compose `Row`s, and `ClockInRecordsText` and `ClockInRecordsImage` just
 * forward their arguments to them under different parameter names. `NiceSpinnerCompose` wraps a
 * View-based `NiceSpinner` in `AndroidView`. It configures the spinner once when the view is
 * built, then pushes the list and the selection into it on every recomposition. Selection leaves
 * the widget only through the `onSelect` callback. The caller has to feed the chosen index back
 * through `selectedIndex`.
 */
package app.widgets.indexbar

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.viewinterop.AndroidView
import app.theme.Dimens
import app.theme.TextSizes
import app.ui.spinner.SpinnerStateListener
import app.ui.spinner.TextAlignment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import modifier.LoadHttpImage
import modifier.clickNoEffect

/**
 * Lays out a label and a fixed-size thumbnail side by side, aligned to the top. Tapping the
 * thumbnail hands the same `url` that was loaded back to `onViewPicture`, so the caller can open
 * it full size.
 */
@Composable
fun ClockInRecordsImageCompose(
    title: String,
    url: String,
    style: TextStyle = TextStyle(colorResource(R.color.gray_03), fontSize = TextSizes.instance.sp12),
    size: DpSize = DpSize(Dimens.instance.dp78, Dimens.instance.dp54),
    modifier: Modifier = Modifier.fillMaxWidth().wrapContentHeight(),
    onViewPicture: (String) -> Unit,
) = Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
    verticalAlignment = Alignment.Top
) {
    Text(
        title,
        style = style
    )
    // `clip` comes before `size` and the click handler, so both the image and the overlay inside
    // are cut to the 5dp rounded corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.instance.dp5))
            .clickNoEffect { onViewPicture(url) }
            .size(size),
        contentAlignment = Alignment.TopStart
    ) {
        LoadHttpImage(
            url,
            Modifier.matchParentSize(),
            ContentScale.FillWidth
        )
        // This is declared after the image, so it draws on top and lays the `black_10` tint over
        // the whole thumbnail.
        Spacer(modifier = Modifier
            .matchParentSize()
            .background(colorResource(R.color.black_10)))
    }
}


/**
 * Lays out up to three texts in a row, with 5dp gaps between them. The default `IntrinsicSize.Min`
 * height lets `verticalAlignment` line up texts of different heights within the height of the
 * tallest one.
 */
@Composable
fun ClockInRecordsTextCompose(
    title: String,
    des: String,
    titleStyle: TextStyle = TextStyle(colorResource(R.color.gray_03), fontSize = TextSizes.instance.sp12),
    desStyle: TextStyle = TextStyle(colorResource(R.color.gray_06), fontSize = TextSizes.instance.sp12),
    extra: String = "",
    extraStyle: TextStyle = TextStyle(colorResource(R.color.gray_06), fontSize = TextSizes.instance.sp12),
    modifier: Modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically
) = Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
    verticalAlignment = verticalAlignment
) {
    Text(
        title,
        style = titleStyle
    )
    Text(
        des,
        style = desStyle
    )
    // When `extra` is empty, no third child is added, so `spacedBy` does not leave a trailing 5dp
    // gap.
    if (extra.isNotEmpty())
        Text(
            extra,
            style = extraStyle
        )
}


/** The record row as the attendance timeline calls it: [title], then [time] in [style], then [des] in [style1]. */
@Composable
fun ClockInRecordsText(
    title: String,
    time: String,
    style: TextStyle = TextStyle(colorResource(R.color.gray_06), fontSize = TextSizes.instance.sp12),
    des: String = "",
    style1: TextStyle = TextStyle(colorResource(R.color.gray_06), fontSize = TextSizes.instance.sp12),
    alignment: Alignment.Vertical = Alignment.CenterVertically
) = ClockInRecordsTextCompose(
    title = title,
    des = time,
    desStyle = style,
    extra = des,
    extraStyle = style1,
    verticalAlignment = alignment
)

/** The photo row as the attendance timeline calls it. */
@Composable
fun ClockInRecordsImage(title: String, image: String, onCLickImmage: (String) -> Unit) =
    ClockInRecordsImageCompose(title = title, url = image, onViewPicture = onCLickImmage)

/**
 * The `hintColor`, `textColor` and `background` arguments are resource ids, not resolved colors or
 * drawables. `minWidth` is in dp and is converted to pixels for the view.
 */
@Composable
fun NiceSpinnerCompose(
    selectedIndex: Int?,
    hint: String,
    list: List<String>,
    paddingTop: Dp = Dimens.instance.dp5,
    paddingBottom: Dp = Dimens.instance.dp5,
    paddingStart: Dp = Dimens.instance.dp10,
    paddingEnd: Dp = Dimens.instance.dp10,
    modifier: Modifier = Modifier,
    alignment: TextAlignment = TextAlignment.CENTER,
    hintColor: Int = R.color.black_99,
    textColor: Int = R.color.gray_06,
    @DrawableRes background: Int = R.drawable.black_10_60_corners_3dp,
    minWidth: Int = 117,
    onSelect: (selectedIndex: Int, item: String) -> Unit
) {
    // `View.setPadding` takes pixels, so each `Dp` padding is rounded to pixels with the current
    // density. For example, at density 2.0, 10dp becomes 20px. These values are only read inside
    // `factory`.
    val density = LocalDensity.current
    val statePaddingTop = with(density) { paddingTop.roundToPx() }
    val statePaddingBottom = with(density) { paddingBottom.roundToPx() }
    val statePaddingStart = with(density) { paddingStart.roundToPx() }
    val statePaddingEnd = with(density) { paddingEnd.roundToPx() }
    // Keyed on `selectedIndex`, so a new value from the caller replaces the remembered one. In
    // `update`, null becomes -1.
    val index by remember(selectedIndex) { mutableStateOf(selectedIndex) }
    // `factory` builds and styles the spinner a single time. `update` runs on recompositions and
    // re-attaches `list` before it applies `index`, so the selection is set against the current
    // items.
    AndroidView(
        factory = { context ->
            val spinner = NiceSpinner(context)
            val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                SizeUtils.dp2px(32f)
            )
            spinner.setPadding(statePaddingStart, statePaddingTop, statePaddingEnd, statePaddingBottom)
            spinner.layoutParams = params
            spinner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            spinner.gravity = when (alignment) {
                // Maps the text alignment to View gravity. Only `CENTER` centers horizontally;
                // `START` and `END` both center vertically and keep the text at their side.
                TextAlignment.CENTER -> Gravity.CENTER
                TextAlignment.END -> Gravity.CENTER_VERTICAL or Gravity.END
                TextAlignment.START -> Gravity.CENTER_VERTICAL
            }
            spinner.hint = hint
            spinner.setHintTextColor(ColorUtils.getColor(hintColor))
            spinner.setTextColor(ColorUtils.getColor(textColor))
            spinner.background = ResourceUtils.getDrawable(background)
            spinner.setBackgroundSelector(R.drawable.dialog_tran_bg)
            spinner.setPopUpTextAlignment(TextAlignment.fromId(alignment.ordinal))
            spinner.minWidth = SizeUtils.dp2px(minWidth.toFloat())
            spinner.attachDataSource(list, true)
            spinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
                onSelect(position, parent.getItemAtPosition(position) as String)
            }
            // Show the up-arrow background while the popup is open, restore it when closed
            spinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
                // While the popup is open, the arrow-up drawable replaces the normal background.
                override fun onSpinnerOpened() {
                    spinner.background = AppCompatResources.getDrawable(
                        context,
                        R.drawable.black_20_60_corners_3dp_with_up_arrow
                    )
                }

                // Restores the drawable from the `background` argument. This undoes the swap made
                // in `onSpinnerOpened`.
                override fun onSpinnerClosed() {
                    spinner.background = AppCompatResources.getDrawable(context, background)
                }
            })
            spinner.setPopupBackG(AppCompatResources.getDrawable(context, R.drawable.dialog_bg_white_r8))
            spinner
        },
        modifier = modifier,
        update = { spinner ->
            spinner.attachDataSource(list, true)
            spinner.setSelectedIndex(index ?: -1)
        }
    )
}
