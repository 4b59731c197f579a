package app.visit2

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.ToReview
import modifier.HeightSpacer
import modifier.click
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import widgets.iconText
import widgets.iconTextSpans

// Expandable header row: icon and title on the left, review status and arrow on the right
@Composable
fun reviewIconRow(
    title: String, @DrawableRes iconId: Int = 0, isExpand: Boolean = false, highlight: Boolean = false, review: ToReview? = null,
    onExpand: () -> Unit,
    onApply: () -> Unit,
) {

    // End alignment pushes the tip row, which wraps its content, to the right edge under the
    // status text.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Dimens.dp15),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {

        // Tapping anywhere in the header, not just the arrow, calls onExpand.
        Row(
            modifier = Modifier
                .click { onExpand() }
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // When highlighted, a leading "*" is drawn in its own color. The title keeps the
            // normal title color, size and weight through style.copy.
            if (highlight) {
                val style = SpanStyle(
                    color = ColorPalette.argb4292804634,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold,
                )
                iconTextSpans(
                    resId = iconId,
                    listOf(
                        "*" to style,
                        title to style.copy(color = colorResource(id = R.color.color_302856)),
                    ),
                )
            } else {
                iconText(
                    resId = iconId,
                    label = title,
                    labelTextStyle = TextStyle(
                        color = colorResource(id = R.color.color_302856),
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Bold,
                    ),
                    gap = Dimens.dp6,
                )
            }

            // This group wraps its content, so SpaceBetween keeps it at the right edge whatever
            // the title's length.
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp6),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Only Apply gets a tappable chip that calls onApply. Reviewed, Success and Fail
                // show their des text with an empty click handler. A null review, or any other
                // value, shows nothing before the arrow.
                when (review) {
                    ToReview.Apply -> {
                        // Modifier order matters here. The clip comes first, so the click area and
                        // the background both follow the rounded shape. The padding comes last, so
                        // it sits inside the colored background.
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4294967295,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal,
                            ),
                            modifier = Modifier
                                .clip(RoundedCornerShape(Dimens.dp12))
                                .click { onApply() }
                                .background(ColorPalette.argb4293066779)
                                .padding(horizontal = Dimens.dp10, vertical = Dimens.dp4)
                        )
                    }

                    ToReview.Reviewed -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4279729668,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }

                    ToReview.Success -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4278235534,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }

                    ToReview.Fail -> {
                        Text(
                            text = review.des,
                            style = TextStyle(
                                color = ColorPalette.argb4293271350,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Normal
                            ),
                            modifier = Modifier
                                .click { }
                        )
                    }
                    else -> {}
                }

                // The arrow points down when collapsed and is turned 180 degrees when expanded.
                Image(
                    painter = painterResource(R.drawable.bit_down_arrow),
                    contentDescription = "",
                    modifier = Modifier
                        .size(Dimens.dp18)
                        .rotate(
                            if (isExpand) 180f else 0f,
                        ),
                )
            }

        }

        // The tip line appears only while the row is expanded and review carries a non-empty tip.
        // A null review, a null tip or an empty tip hides it, and so does collapsing.
        if (review?.tip?.isNotEmpty() == true && isExpand) {
            // HeightSpacer takes a plain number, so the dp value is passed rather than the Dp.
            HeightSpacer(height = Dimens.dp6.value)

            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.bit_i),
                    contentDescription = ""
                )

                Text(
                    text = review?.tip ?: "",
                    style = TextStyle(
                        color = ColorPalette.argb4285229931,
                        fontSize = TextSizes.sp10,
                        fontWeight = FontWeight.Normal,
                    )
                )
            }

        }

    }
}
