/*
 * Renders an order result card inside a ConstraintLayout: a rounded gradient box holding the
 * result text, an item list and action buttons, plus a background image linked to the box's top
 * edge. The class is itself a composable lambda, so an instance is passed as layout content and
 * invoke drives the whole pass. isSuccess chooses between a fixed success headline with two
 * buttons and a failure headline built from item data with a single button, while isPartial and
 * isLimited only change the failure highlight color. The scope's internal helper hash is read
 * before and compared after the constraints are declared, which is why invisible-member access is
 * suppressed for this file.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.order.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SkuBrandItem
import modifier.HeightSpacer
import modifier.click
import modifier.intrinsicMinHeight
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.Dimens
import app.theme.TextSizes
import app.util.notEmptyOrElse

/**
 * Every input is a constructor value, so showing a different result needs a new instance. scope
 * must be the ConstraintLayoutScope of the layout that invokes this object, since reset,
 * createRefs and constrainAs are all called on it.
 */
class OrderResultContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val gradientColors: List<Color>,
    private val gradientEndY: Float,
    private val isSuccess: Boolean,
    private val isPartial: Boolean,
    private val isLimited: Boolean,
    private val orderNumber: String,
    private val items: List<SkuBrandItem>,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val onTertiaryClick: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Runs one layout pass in a fixed order: clear the scope, create the two references, place the
     * card box, place the image, then report if the helper hash moved.
     */
    @Composable
    override fun invoke() = with(scope) {
        // Read before reset so that the end of the pass can tell whether the declarations below
        // left the scope's helpers in a different state.
        val helpersHashCode = scope.helpersHashCode
        // Must run before createRefs so that the destructured references below belong to this pass
        // and not to an earlier composition.
        reset()
        // Only two references are taken: the image and the card box it is aligned to.
        val (helperTruck, mTopBox) = createRefs()

        // 主体内容box
        Box(
            modifier = Modifier
                .clip(
                    shape = RoundedCornerShape(Dimens.instance.dp20)
                )
                .background(
                    brush = Brush.verticalGradient(
                        colors = gradientColors,
                        endY = gradientEndY,
                        tileMode = TileMode.Clamp
                    )
                )
                .constrainAs(
                    ref = mTopBox,
                    constrainBlock = {
                        top.linkTo(parent.top)
                    }
                )
                .paddingHorizontal(Dimens.instance.dp15)
                .paddingBottom(Dimens.instance.dp20)
        ) {
            // The box's content is the column built by mTopLy. The side padding of dp15 and bottom
            // padding of dp20 come after constrainAs in the chain, so they inset that content
            // inside the gradient.
            mTopLy()
        }
        // Declared after the box, so it comes later among the layout's children. Its top is linked
        // to the box's top, so both start at the same edge.
        mTopBoxImg(helperTruck, mTopBox)

        // A differing hash means the helpers declared in this pass differ from those seen at its
        // start, and the caller is told through the callback.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }

    /**
     * Places the card background image, with its top edge linked to the top of the box reference.
     * The drawable is picked from isSuccess, isPartial and isLimited in that order.
     */
    @Composable
    private fun mTopBoxImg(
        helperTruck: ConstrainedLayoutReference,
        mTopBox: ConstrainedLayoutReference
    ) = with(scope) {
        // card_success_bg is chosen only when isSuccess is true; every failure picks
        // card_fail_unlimit_bg.
        val painter = painterResource(
            id = if (isSuccess) R.mipmap.card_success_bg
            else if (isPartial && !isLimited) R.mipmap.card_fail_unlimit_bg
            else R.mipmap.card_fail_unlimit_bg
        )
        val description = ""
        // Only the top edge of the image is linked; no horizontal constraint is declared here.
        Image(
            painter = painter,
            contentDescription = description,
            modifier = Modifier.constrainAs(
                ref = helperTruck,
                constrainBlock = {
                    top.linkTo(mTopBox.top)
                }
            )
        )
    }

    /**
     * Builds the card's column from top to bottom: headline, scrollable item list, order number on
     * success, then the button row. Each section reads the constructor flags, so the same items
     * render differently for each outcome.
     */
    @Composable
    private fun mTopLy() = with(scope) {
        Column(
            modifier = Modifier.intrinsicMinHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A fixed dp33 gap comes before either headline.
            HeightSpacer(Dimens.instance.dp33)
            // Success shows two fixed strings; the failure branch below composes its headline from
            // item data instead.
            if (isSuccess) {
                // 退货成功主体
                Text(
                    text = stringResource(R.string.return_goods_success),
                    style = TextStyle(
                        color = colorResource(R.color.color_ffffff),
                        fontSize = TextSizes.instance.sp24,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.intrinsicMinHeight()
                )
                HeightSpacer(Dimens.instance.dp10)
                Text(
                    text = stringResource(R.string.return_goods_success_desc),
                    style = TextStyle(
                        color = colorResource(R.color.color_ffffff),
                        fontSize = TextSizes.instance.sp14,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.intrinsicMinHeight()
                )
            } else {
                // Style for the prefix and suffix spans. It shares size sp24 and bold weight with
                // both highlight styles, so only color differs between the spans.
                val mTopBlack = SpanStyle(
                    color = colorResource(R.color.color_ffffff),
                    fontSize = TextSizes.instance.sp24,
                    fontWeight = FontWeight.Bold
                )
                // Picks the highlight color. color_e3001b applies only when the result is limited
                // and not partial; every other pair of flags, including partial and limited
                // together, uses color_d06e2a.
                val mTopRed =
                    if (isLimited && !isPartial) {
                        SpanStyle(
                            color = colorResource(com.valtaza.network.R.color.color_e3001b),
                            fontSize = TextSizes.instance.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    } else {
                        SpanStyle(
                            color = colorResource(R.color.color_d06e2a),
                            fontSize = TextSizes.instance.sp24,
                            fontWeight = FontWeight.Bold
                        )
                    }
                // The inner column centers its two annotated lines horizontally, keeps dp5 between
                // them, and wraps its width to the widest line.
                Column(
                    modifier = Modifier
                        .wrapContentWidth()
                        .height(IntrinsicSize.Min),
                    verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp5),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The headline is joined from three spans in order: prefix, highlighted count,
                    // suffix. toAnnotatedString at the end returns the combined styled text.
                    Text(
                        text = with(AnnotatedString.Builder()) {
                            withStyle(
                                style = mTopBlack
                            ) {
                                append(
                                    stringResource(
                                        R.string.order_apply_prefix
                                    )
                                )
                            }
                            withStyle(
                                style = mTopRed,
                            ) {
                                // The count passed to the format string is the number of items
                                // whose orderSuccess is exactly 1. For example, items with
                                // orderSuccess 1, 0 and 1 give 2, and an empty list gives 0.
                                append(
                                    stringResource(
                                        R.string.order_apply_count, items.count {
                                            it.orderSuccess == 1
                                        }
                                    )
                                )
                            }
                            withStyle(
                                style = mTopBlack
                            ) {
                                append(
                                    stringResource(
                                        R.string.order_apply_suffix
                                    )
                                )
                            }
                            toAnnotatedString()
                        },
                        textAlign = TextAlign.Center,
                        modifier = Modifier.intrinsicMinHeight()
                    )

                    // The second line reports the quantity total and the units, again with only
                    // the middle span highlighted.
                    Text(
                        text = with(AnnotatedString.Builder()) {
                            withStyle(
                                style = mTopBlack
                            ) {
                                append(
                                    stringResource(
                                        R.string.user_email_prefix
                                    )
                                )
                            }
                            withStyle(
                                style = mTopRed,
                            ) {
                                // Sums numEdit over successful items only, treating null or empty
                                // as 0. For example, successful items with "3", null and "" give
                                // 3. A value that is not an integer string makes toInt throw
                                // during composition.
                                val numEditTotal =
                                    items.filter { it.orderSuccess == 1 }.sumOf {
                                        (it.numEdit ?: "").ifEmpty { "0" }.toInt()
                                    }
                                // Groups all items, successful or not, by unit, passing the
                                // global_bottle string to notEmptyOrElse as the fallback.
                                val unitMap = items.groupBy {
                                    it.unit.notEmptyOrElse(stringResource(R.string.global_bottle))
                                }
                                // groupBy keeps keys in first-seen order, so each unit appears
                                // once in item order. For example, units "box", "box", "can" join
                                // to "box/can".
                                val unitStr = unitMap.keys.joinToString(separator = "/")
                                append(
                                    stringResource(
                                        R.string.user_email_context,
                                        numEditTotal, unitStr
                                    )
                                )
                            }
                            toAnnotatedString()
                        },
                        textAlign = TextAlign.Center,
                        modifier = Modifier.intrinsicMinHeight()
                    )
                }
            }
            // A dp10 gap separates the headline from the item list in both outcomes.
            HeightSpacer(Dimens.instance.dp10)

            // The list grows up to dp340 tall and scrolls beyond that, with dp8 between entries.
            // rememberScrollState keeps the scroll offset across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = Dimens.instance.dp340)
                    .verticalScroll(
                        state = rememberScrollState()
                    ),
                verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp8),
                horizontalAlignment = Alignment.Start
            ) {
                // One entry per item in input order, whatever its orderSuccess value; an empty
                // list leaves this column with no children.
                for (item in items) {
                    productReturnGoodSpecifications(
                        item
                    )
                }
            }
            // The order number appears only on success, formatted into the
            // return_goods_success_order string.
            if (isSuccess) {
                HeightSpacer(Dimens.instance.dp10)
                Text(
                    text = stringResource(R.string.return_goods_success_order, orderNumber),
                    style = TextStyle(
                        color = colorResource(R.color.color_ffffff),
                        fontSize = TextSizes.instance.sp12
                    ),
                    modifier = Modifier.intrinsicMinHeight()
                )
            }
            // A fixed dp20 gap sits above the buttons in both outcomes.
            HeightSpacer(Dimens.instance.dp20)

            if (isSuccess) {
                // Two buttons share the row equally through weight(1f), dp25 apart. The first is
                // outlined with a dp1 color_ADADAD border and calls onPrimaryClick.
                Row(
                    modifier = Modifier.intrinsicMinHeight(),
                    horizontalArrangement = Arrangement.spacedBy(Dimens.instance.dp25),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.extra_return_order),
                        style = TextStyle(
                            color = colorResource(R.color.color_ffffff),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(
                                shape = RoundedCornerShape(
                                    size = Dimens.instance.dp24
                                )
                            )
                            .border(
                                width = Dimens.instance.dp1,
                                color = colorResource(R.color.color_ADADAD),
                                shape = RoundedCornerShape(
                                    size = Dimens.instance.dp24
                                )
                            )
                            .click(onClick = { onPrimaryClick() })
                            .weight(1f)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.instance.dp12)
                    )
                    // The second button is filled with color_e3001b and calls onSecondaryClick.
                    // clip comes before background, so the fill takes the rounded dp24 shape.
                    Text(
                        text = stringResource(R.string.return_forward_order),
                        style = TextStyle(
                            color = colorResource(R.color.color_2d5268),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(
                                shape = RoundedCornerShape(
                                    size = Dimens.instance.dp24
                                )
                            )
                            .background(
                                color = colorResource(com.valtaza.network.R.color.color_e3001b)
                            )
                            .click(onClick = { onSecondaryClick() })
                            .weight(1f)
                            .height(IntrinsicSize.Min)
                            .paddingVertical(Dimens.instance.dp12)
                    )
                }
            } else {
                // The failure path has a single centered, outlined button whose width follows its
                // text plus dp56 padding on each side.
                Row(
                    modifier = Modifier.intrinsicMinHeight(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Pressing this button calls onTertiaryClick; the clip and border use the same
                    // dp24 rounding as the success buttons.
                    Text(
                        text = stringResource(R.string.return_fail_i_know),
                        style = TextStyle(
                            color = colorResource(R.color.color_ffffff),
                            fontSize = TextSizes.instance.sp18,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier
                            .clip(
                                shape = RoundedCornerShape(
                                    size = Dimens.instance.dp24
                                )
                            )
                            .border(
                                width = Dimens.instance.dp1,
                                color = colorResource(R.color.color_ADADAD),
                                shape = RoundedCornerShape(
                                    size = Dimens.instance.dp24
                                )
                            )
                            .click(onClick = { onTertiaryClick() })
                            .wrapContentWidth()
                            .height(IntrinsicSize.Min)
                            .padding(
                                horizontal = Dimens.instance.dp56,
                                vertical = Dimens.instance.dp12
                            )
                    )
                }
            }
        }
    }

}
