/*
 * Builds Android views in code for card-style screens: pixel sizes, layout params, rows, cards and
 * text lines, as top-level functions and Context extensions. Pixel sizes are lazy top-level values
 * read through the get* functions. The small param builders feed most view builders, and the
 * larger builders such as createAmountRow, createNumberedDetails and createDetailList are put
 * together from the smaller ones such as createTextView, createPairRow and createColorView. Every
 * builder returns a new view that is not yet attached, except addSectionView and addTextLine,
 * which append to a ViewGroup the caller passes in. The params they set are
 * LinearLayoutCompat.LayoutParams, meant for a LinearLayoutCompat parent.
 */
package app.ui.layout

import android.content.Context
import android.util.Size
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.legacy.widget.Space

import app.util.addIconTextView

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.huawei.hms.scankit.R
import com.valtaza.agent.modules.IconItem

// Inside the Context extensions below, context is the receiver (a View's own context where one is in scope).
private val Context.context: Context get() = this

// Pixel sizes, converted from dp on first use
@get:JvmName("tenDpPx")
val tenDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(10F) }

/**
 * Each getter gets a JVM name because its default name, such as getElevenDp, would clash with the
 * same-named function below. The lazy values use no synchronization, so they are meant to be first
 * read from one thread.
 */
@get:JvmName("elevenDpPx")
val elevenDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(11F) }

@get:JvmName("fifteenDpPx")
val fifteenDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(15F) }

@get:JvmName("thirteenDpPx")
val thirteenDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(13F) }

@get:JvmName("twentyDpPx")
val twentyDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(20F) }

@get:JvmName("fiveDpPx")
val fiveDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(5F) }

@get:JvmName("sixDpPx")
val sixDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(6F) }

@get:JvmName("sevenDpPx")
val sevenDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(7F) }

@get:JvmName("zeroDpPx")
val zeroDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(0F) }

/**
 * As an Int, half a dp becomes a whole pixel count; at density 2 it is exactly 1 px. createDivider
 * uses it as the line thickness.
 */
@get:JvmName("halfDpPx")
val halfDp: Int by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(0.5F) }

/**
 * Function forms of the lazy sizes, which the builders below call. The first call of each one
 * triggers its dp-to-px conversion.
 */
fun getZeroDp(): Int = zeroDp

fun getHalfDp(): Int = halfDp

fun getTenDp(): Int = tenDp

fun getElevenDp(): Int = elevenDp

fun getThirteenDp(): Int = thirteenDp

fun getFifteenDp(): Int = fifteenDp

fun getTwentyDp(): Int = twentyDp

fun getFiveDp(): Int = fiveDp

fun getSixDp(): Int = sixDp

fun getSevenDp(): Int = sevenDp

/**
 * Builds a full-width horizontal section header: a 9×21 dp accent bar, then a bold 16 sp title
 * padded 6 dp from the bar, with 13 dp above and 5 dp below.
 */
fun Context.createHeader(title: String): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createMatchWrapParams()
        orientation = LinearLayoutCompat.HORIZONTAL
        setPadding(0, SizeUtils.dp2px(13F), 0, SizeUtils.dp2px(5F))

        // At density 3 the bar is 27×63 px.
        addView(context.createColorView(Size(SizeUtils.dp2px(9F), SizeUtils.dp2px(21F))))

        // The trailing also runs outside the text view's apply, so its addView goes to the header
        // row, not to the text view.
        AppCompatTextView(context).apply {
            layoutParams = createWrapParams()
            setPadding(SizeUtils.dp2px(6F), 0, 0, 0)
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_291914))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            paint.isFakeBoldText = true
            text = title
        }.also { addView(it) }
    }
}

/**
 * Returns a plain View of the given pixel size filled with a color resource, by default the accent
 * color. Other builders reuse it as a 10 dp wide, 0 tall transparent gap between texts.
 */
fun Context.createColorView(size: Size,
    @ColorRes color: Int = com.valtaza.network.R.color.color_FF4600
): View {
    return View(context).apply {
        layoutParams = createSizeParams(size)
        setBackgroundColor(ColorUtils.getColor(color))
    }
}

/**
 * Width and height are taken as pixels, so callers convert dp first.
 */
fun createSizeParams(size: Size): LinearLayoutCompat.LayoutParams {
    return LinearLayoutCompat.LayoutParams(size.width, size.height)
}

fun createMatchWrapParams(): LinearLayoutCompat.LayoutParams {
    return LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

fun createWrapParams(): LinearLayoutCompat.LayoutParams {
    return LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * Returns a full-width horizontal line half a dp thick in the given color resource.
 */
fun Context.createDivider(@ColorRes color: Int = com.valtaza.network.R.color.color_cbcbcb): View {
    return View(context).apply {
        layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHalfDp())
        setBackgroundColor(ColorUtils.getColor(color))
    }
}

fun Context.createFullWidthRow(): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createMatchWrapParams()
        orientation = LinearLayoutCompat.HORIZONTAL
    }
}

fun Context.createWrapRow(): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createWrapParams()
        orientation = LinearLayoutCompat.HORIZONTAL
    }
}

/**
 * Margins are in pixels and default to 0. The layout spans the parent's width and wraps its
 * height.
 */
fun Context.createVerticalLayout(leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0
): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createMatchWrapParams().apply {
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        }
        orientation = LinearLayoutCompat.VERTICAL
    }
}

fun Context.createVerticalWrapLayout(): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createWrapParams()
        orientation = LinearLayoutCompat.VERTICAL
    }
}

/**
 * Builds a white card with 5 dp corners and the same margins as cardLayoutParams. With elevation
 * zero and compat padding off, it draws no shadow and adds no shadow padding.
 */
fun Context.createCard(): CardView {
    return CardView(context).apply {
        layoutParams = createMatchWrapParams().apply {
            setMargins(getFiveDp(), 0, getFiveDp(), getSevenDp())
        }
        setCardBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_white))
        radius = getFiveDp().toFloat()
        cardElevation = getZeroDp().toFloat()
        maxCardElevation = getZeroDp().toFloat()
        preventCornerOverlap = false
        useCompatPadding = false
    }
}

/**
 * gravityValue becomes the view's layout gravity inside its LinearLayoutCompat parent, not the
 * gravity of the text. Margins are in pixels.
 */
fun Context.createTextView(leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0,
    gravityValue: Int = -1
): AppCompatTextView {
    return AppCompatTextView(context).apply {
        layoutParams = createWrapParams().apply {
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            gravity = gravityValue
        }
    }
}

/**
 * Text view that spans the parent's width, so its text starts at the parent's start edge.
 */
fun Context.createMatchTextView(): AppCompatTextView {
    return AppCompatTextView(context).apply {
        layoutParams = createMatchWrapParams()
    }
}

/** Layout params of a card in a list of cards: full width, 5 dp at the sides, 7 dp below. */
fun cardLayoutParams(): LinearLayoutCompat.LayoutParams {
    // The margins match those set in createCard, so a card built either way sits the same in the
    // list.
    return createMatchWrapParams().apply {
        setMargins(getFiveDp(), 0, getFiveDp(), getSevenDp())
    }
}

/** Corner radius of those cards, in pixels. */
val cardRadius: Int get() = getFiveDp()

/** Bold 15 sp title of one entry inside a card, under the card's subtitle. */
fun Context.createTitleView(title: String): AppCompatTextView {
    return AppCompatTextView(context).apply {
        layoutParams = createWrapParams().apply {
            setMargins(getFifteenDp(), 0, getFifteenDp(), getTenDp())
        }
        setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_291914))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
        paint.isFakeBoldText = true
        text = title
    }
}

/** Vertical body of one entry, inset 15 dp at the sides and 10 dp below. */
fun Context.createContentLayout(): LinearLayoutCompat = context.createVerticalLayout(getFifteenDp(), 0, getFifteenDp(), getTenDp())

/**
 * Subtitle line of a card: 12 sp black text with 15 dp at the sides and 10 dp above and below,
 * which places it above the entries that createTitleView builds.
 */
fun Context.createSubtitleView(title: String): AppCompatTextView {
    return AppCompatTextView(context).apply {
        layoutParams = createWrapParams().apply {
            setMargins(getFifteenDp(), getTenDp(), getFifteenDp(), getTenDp())
        }
        setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000000))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        text = title
    }
}

/**
 * Builds a pill-shaped row with the amount label string, 6 dp, data.first in 14 sp, 6 dp, and
 * data.second in 18 sp bold. The row is at least 246 dp wide and its content is pushed to the end,
 * so short texts sit against the right padding. layoutGravity is applied only when it is not null;
 * otherwise the param keeps its default.
 */
fun Context.createAmountRow(data: Pair<String, String>,
    layoutGravity: Int? = null,
    leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0
): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        minimumWidth = SizeUtils.dp2px(246F)
        layoutParams = createWrapParams().apply {
            if (layoutGravity != null) {
                gravity = layoutGravity
            }
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        }
        orientation = LinearLayoutCompat.HORIZONTAL
        // One 11 dp value serves as both the top and bottom padding. The start padding is 0 and
        // the end padding is 10 dp.
        SizeUtils.dp2px(11F).also {
            setPadding(0, it, SizeUtils.dp2px(10F), it)
        }
        // Gravity of the row's own children, separate from the layout gravity set in the params
        // above.
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        background = ResourceUtils.getDrawable(com.valtaza.network.R.drawable.bg_amount_row)
        context.createTextView().apply {
            text = StringUtils.getString(com.valtaza.network.R.string.label_amount)
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }.also {
            addView(it)
        }
        // Fixed 6 dp spacers keep the three texts apart without margins on the text views.
        Space(context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(6F), ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also {
            addView(it)
        }
        context.createTextView().apply {
            text = data.first
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }.also {
            addView(it)
        }
        Space(context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(6F), ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also {
            addView(it)
        }
        context.createTextView().apply {
            text = data.second
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            paint.isFakeBoldText = true
        }.also {
            addView(it)
        }
    }
}

/**
 * Builds a full-width column from a Triple: data.first as 13 sp black text, then whatever
 * addIconTextView adds for data.third. When data.second is neither null nor empty, it also adds
 * data.second below them in 8 sp red. For example, ("A", null, icons) gives two parts and ("A",
 * "b", icons) gives three.
 */
fun Context.createLabelledGroup(data: Triple<String, String?, List<IconItem>?>
): View {
    // An empty string counts like null here, so "" produces no red line.
    return if (data.second.isNullOrEmpty()) {
        context.createVerticalLayout().apply {
            context.createMatchTextView().apply {
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000000))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                text = data.first
            }.also {
                addView(it)
            }
            // data.third is passed on as it is, even when null; this layout is the receiver.
            addIconTextView(
                data.third
            )
        }
    } else {
        context.createVerticalLayout().apply {
            context.createMatchTextView().apply {
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000000))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
                text = data.first
            }.also {
                addView(it)
            }
            addIconTextView(
                data.third
            )
            context.createMatchTextView().apply {
                setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_ff0000))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 8F)
                text = data.second
            }.also {
                addView(it)
            }
        }
    }
}

/**
 * Appends to view a 13 sp line with value.first, then icon views, then an amount row. Icons are
 * added only when isDisplay is false and value.third has at least one item, so null or empty skips
 * them. The amount row is added only when value.second is not null.
 */
fun Context.addSectionView(view: ViewGroup,
    value: Triple<String, Pair<String, String>?, List<IconItem>?>,
    isDisplay: Boolean = false,
    gravityValue: Int = Gravity.END,
    topMargin: Int = getTenDp()) {
    context.addTextLine(
        view,
        value.first,
        topMargin,
        gravityValue
    )
    // gravityValue applies only to the text line; the icons and the amount row are always aligned
    // to the end.
    if (!isDisplay && value.third?.isNotEmpty() == true) {
        view.addIconTextView(
            value.third,
            gravityValue = Gravity.END
        )
    }
    // The not-null assertion holds because value.second is a val of the Triple and cannot change
    // between the check and the read.
    if (value.second != null) {
        // The amount row always gets a 10 dp top margin, whatever topMargin was passed.
        view.addView(context.createAmountRow(value.second!!, Gravity.END, topMargin = getTenDp()))
    }
}

/**
 * Appends one 13 sp black line of text to view, with the given top margin in pixels and layout
 * gravity, end by default.
 */
fun Context.addTextLine(view: ViewGroup,
    value: String,
    topMargin: Int = getTenDp(),
    gravityValue: Int = Gravity.END
) {
    context.createTextView(topMargin = topMargin, gravityValue = gravityValue).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
        text = value
    }.also {
        view.addView(it)
    }
}

/**
 * Wrapping row of 14 sp item.first, a 10 dp transparent gap, and 18 sp bold item.second, centered
 * on one vertical line so texts of different sizes line up.
 */
fun Context.createPairRow(item: Pair<String, String>): LinearLayoutCompat {
    return context.createWrapRow().apply {
        gravity = Gravity.CENTER_VERTICAL
        context.createTextView().apply {
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_291914))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            text = item.first
        }.also { addView(it) }
        // Zero height keeps the gap from adding to the row's height; only its width counts.
        addView(context.createColorView(Size(getTenDp(), 0), R.color.transparent))
        context.createTextView().apply {
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000000))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            paint.isFakeBoldText = true
            text = item.second
        }.also { addView(it) }
    }
}

/**
 * Same pill row as createAmountRow but without the fixed amount label: data.first in 14 sp, 6 dp,
 * then data.second in 18 sp bold, with the same 246 dp minimum width, padding and end alignment.
 */
fun Context.createSummaryRow(data: Pair<String, String>,
    layoutGravity: Int? = null,
    leftMargin: Int = 0,
    topMargin: Int = 0,
    rightMargin: Int = 0,
    bottomMargin: Int = 0
): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        minimumWidth = SizeUtils.dp2px(246F)
        layoutParams = createWrapParams().apply {
            if (layoutGravity != null) {
                gravity = layoutGravity
            }
            setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        }
        orientation = LinearLayoutCompat.HORIZONTAL
        SizeUtils.dp2px(11F).also {
            setPadding(0, it, SizeUtils.dp2px(10F), it)
        }
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        background = ResourceUtils.getDrawable(com.valtaza.network.R.drawable.bg_amount_row)
        context.createTextView().apply {
            text = data.first
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }.also {
            addView(it)
        }
        android.widget.Space(context).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(6F), ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also {
            addView(it)
        }
        context.createTextView().apply {
            text = data.second
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            paint.isFakeBoldText = true
        }.also {
            addView(it)
        }
    }
}

/**
 * Row of a 10 sp label and a 14 sp value in the given color resource. The startPadding and
 * endPadding arguments are applied as the row's left and right margins, not as padding.
 */
fun Context.createKeyValueRow(item: Pair<String, String>,
    @ColorRes color: Int,
    startPadding: Int = getZeroDp(),
    endPadding: Int = getTenDp()
): LinearLayoutCompat {
    return LinearLayoutCompat(context).apply {
        layoutParams = createWrapParams().apply {
            setMargins(startPadding, 0, endPadding, 0)
        }
        orientation = LinearLayoutCompat.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        context.createTextView().apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000018))
            text = item.first
        }.also { addView(it) }
        context.createTextView().apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            setTextColor(ColorUtils.getColor(color))
            text = item.second
        }.also { addView(it) }
    }
}

/**
 * Builds a full-width row: a column of entries on the left that takes the leftover width, then a
 * 10 dp gap and the 18 sp bold number. For example, [("A", null), ("B", "x")] gives the column
 * "A", then a block of "B" over "x".
 */
fun Context.createNumberedDetails(list: List<Pair<String, String?>>,
    number: String
): LinearLayoutCompat {
    return context.createFullWidthRow().apply {
        gravity = Gravity.CENTER_VERTICAL

        LinearLayoutCompat(context).apply {
            // Width 0 with weight 1 makes the column fill whatever the gap and the number leave,
            // so a long number narrows the column instead of being pushed off.
            layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
            orientation = LinearLayoutCompat.VERTICAL
            gravity = Gravity.END
            // SHOW_DIVIDER_MIDDLE draws the divider drawable only between children, never before
            // the first or after the last, so spacing comes from the drawable and not from
            // margins.
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ResourceUtils.getDrawable(com.valtaza.network.R.drawable.divider_space_6)

            // An entry whose value is null or empty is a single 14 sp label. Otherwise the label
            // and a 10 sp accent-colored value are stacked in their own column, spaced by a
            // smaller divider drawable.
            list.forEach { (label, value) ->
                if (value.isNullOrEmpty()) {
                    context.createTextView().apply {
                        setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_291914))
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                        text = label
                    }.also { addView(it) }
                } else {
                    context.createVerticalWrapLayout().apply {
                        gravity = Gravity.END
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(com.valtaza.network.R.drawable.divider_space_8)

                        context.createTextView().apply {
                            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_291914))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                            text = label
                        }.also { addView(it) }
                        context.createTextView().apply {
                            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_FF4600))
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
                            text = value
                        }.also { addView(it) }
                    }.also { addView(it) }
                }
            }
        }.also { addView(it) }

        // Transparent fixed-width gap between the column and the number.
        addView(context.createColorView(Size(getTenDp(), 0), R.color.transparent))

        context.createTextView().apply {
            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_000000))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
            paint.isFakeBoldText = true
            text = number
        }.also { addView(it) }
    }
}

/**
 * Builds a right-aligned column of createPairRow rows with the divider_space_15 drawable between
 * entries. An entry with non-empty tips is wrapped in its own column with the tips in 10 sp accent
 * color under its row, so the tips stay close to their row and the larger spacing falls only
 * between entries.
 */
fun Context.createDetailList(list: List<Triple<String, String, String?>>
): LinearLayoutCompat {
    return context.createVerticalWrapLayout().apply {
        gravity = Gravity.END
        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        dividerDrawable = ResourceUtils.getDrawable(com.valtaza.network.R.drawable.divider_space_15)

        list.forEach { (label, value, tips) ->
            if (tips.isNullOrEmpty()) {
                addView(context.createPairRow(label to value))
            } else {
                // The wrapper is needed because the outer column's divider would otherwise also
                // separate a row from its own tips.
                val container = context.createVerticalWrapLayout().apply {
                    gravity = Gravity.END
                    addView(context.createPairRow(label to value))
                }
                val tipsTv = context.createTextView().apply {
                    setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_FF4600))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
                    text = tips
                }
                container.addView(tipsTv)
                addView(container)
            }
        }
    }
}
