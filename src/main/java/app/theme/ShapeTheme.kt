/*
 * Supplies rounded-corner shapes whose radii come from App.dimens, all behind one singleton
 * object. Each shape is created on first use and then reused. Numbered accessors and role names
 * such as card or dialogShape only return these private cached shapes, so several names share one
 * instance.
 */
package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape

object ShapeTheme {
    /** The object itself, for callers that read it as ShapeTheme.instance. */
    val instance: ShapeTheme get() = this

    /**
     * Each lazy in NONE mode builds its shape on first read, with no locking, and returns that
     * same object afterwards. App.dimens is read only at that first read. The number in each name
     * does not follow radius order: SHAPE_2 uses dp10, while SHAPE_3 uses dp15.
     */
    private val SHAPE_1 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp1) }
    private val SHAPE_3 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp15)}
    private val SHAPE_2 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp10) }
    private val SHAPE_5 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp20)}
    private val SHAPE_4 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp18) }
    private val SHAPE_6 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp24)}
    private val SHAPE_8 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp3)}
    private val SHAPE_7 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp25) }
    private val SHAPE_10 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp5)}
    private val SHAPE_9 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp4)}
    private val SHAPE_12 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp9) }
    private val SHAPE_11 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp6)}
    private val SHAPE_13 by lazy(LazyThreadSafetyMode.NONE) { RoundedCornerShape(App.dimens.dp16) }

    val shape1 : RoundedCornerShape get() = SHAPE_1
    val shape2 : RoundedCornerShape get() = SHAPE_2
    val shape3 : RoundedCornerShape get() = SHAPE_3
    val shape4 : RoundedCornerShape get() = SHAPE_4
    val shape5 : RoundedCornerShape get() = SHAPE_5
    val shape6 : RoundedCornerShape get() = SHAPE_6
    val shape7: RoundedCornerShape get() = SHAPE_7
    val shape8 : RoundedCornerShape get() = SHAPE_8
    val shape9 : RoundedCornerShape get() = SHAPE_9
    val shape10 :RoundedCornerShape get() = SHAPE_10
    val shape11: RoundedCornerShape get() = SHAPE_11
    val shape12: RoundedCornerShape get() = SHAPE_12

    /** Role names the screens read; each is one of the shapes above. */
    val card: RoundedCornerShape get() = SHAPE_2
    /**
     * card, cardShape, roundedCorner and PreviewShape all return SHAPE_2, so changing that one
     * radius changes all of these roles together.
     */
    val cardShape: RoundedCornerShape get() = SHAPE_2
    val roundedCorner: RoundedCornerShape get() = SHAPE_2
    val PreviewShape: RoundedCornerShape get() = SHAPE_2
    val dialogShape: RoundedCornerShape get() = SHAPE_3
    /**
     * dateBoxShape, fieldShape and inputShape share SHAPE_10, which is the dp5 radius.
     */
    val dateBoxShape: RoundedCornerShape get() = SHAPE_10
    val fieldShape: RoundedCornerShape get() = SHAPE_10
    val inputShape: RoundedCornerShape get() = SHAPE_10

    /**
     * Kotlin lets a function and a property both be named shape4, and both return the same SHAPE_4
     * instance.
     */
    fun shape4(): RoundedCornerShape = SHAPE_4
    val getShape6: RoundedCornerShape get() = SHAPE_6
}
