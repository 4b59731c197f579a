/*
 * Fades a view in or out by running an alpha change and a vertical slide together in one
 * AnimatorSet, which starts before the function returns. Duration, interpolator and delay apply to
 * the whole set, while repeat count and mode go to each child animator afterwards. Three listeners
 * each forward one event (start, end or cancel) to the matching callback, passing the animator and
 * the view.
 */
package app.clipboard

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.blankj.utilcode.util.SizeUtils

//    from transparent to opaque, sliding down into place
fun <T : View> T.fadeIn(
    durationValue: Long = 500,
    delayValue: Long = 0,
    repeatModeValue: Int = ValueAnimator.RESTART,
    repeatCountValue: Int = 0,
    interpolatorValue: TimeInterpolator = AccelerateDecelerateInterpolator(),
    onStart: (Pair<Animator, T>) -> Unit = {},
    onCancel: (Pair<Animator, T>) -> Unit = {},
    onEnd: (Pair<Animator, T>) -> Unit = {}
): Animator {
    return AnimatorSet().apply {
        // The slide offset is a quarter of the height SizeUtils measures when the function is
        // called. For a 200 px view, the view starts 50 px above its place. The height is read
        // once, so later size changes do not alter the offset.
        playTogether(
            ObjectAnimator.ofFloat(
                this@fadeIn, "alpha",
                0f, 1f
            ),
            ObjectAnimator.ofFloat(
                this@fadeIn, "translationY",
                -(SizeUtils.getMeasuredHeight(this@fadeIn) / 4f), 0f
            )
        )
        // Because it is set on the AnimatorSet, this duration overrides the durations of both
        // children.
        this.duration = durationValue
        // The pivot moves to the centre of the measured size, for example (100, 50) for a view 200
        // wide and 100 high.
        this@fadeIn.pivotX = (SizeUtils.getMeasuredWidth(this@fadeIn) / 2f)
        this@fadeIn.pivotY = (SizeUtils.getMeasuredHeight(this@fadeIn) / 2f)
        this.interpolator = interpolatorValue
        // The delay counts from the start() call at the end of this chain.
        startDelay = delayValue
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                onStart.invoke(Pair(animation, this@fadeIn))
            }

        })
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke(Pair(animation, this@fadeIn))
            }

            override fun onAnimationStart(animation: Animator) {
            }

        })
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Animator.cancel() calls onAnimationCancel and then onAnimationEnd, so after a cancel
            // both onCancel and onEnd run.
            override fun onAnimationCancel(animation: Animator) {
                onCancel.invoke(Pair(animation, this@fadeIn))
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }.apply {
        // AnimatorSet has no repeat setting of its own, so repeats go on each child. A count of
        // ValueAnimator.INFINITE (-1) means the set never finishes, and onEnd then runs only when
        // the set is cancelled or ended. With REVERSE and a count of 1, alpha goes from 0 to 1 and
        // back to 0.
        this.childAnimations.forEach {
            if (it is ValueAnimator) {
                it.repeatCount = repeatCountValue
                it.repeatMode = repeatModeValue
            }
        }
    }.apply { start() }
}

//    from opaque to transparent, sliding up
fun <T : View> T.fadeOut(
    durationValue: Long = 500,
    delayValue: Long = 0,
    repeatModeValue: Int = ValueAnimator.RESTART,
    repeatCountValue: Int = 0,
    interpolatorValue: TimeInterpolator = AccelerateDecelerateInterpolator(),
    onStart: (Pair<Animator, T>) -> Unit = {},
    onCancel: (Pair<Animator, T>) -> Unit = {},
    onEnd: (Pair<Animator, T>) -> Unit = {}
): Animator {
    // Mirrors fadeIn: alpha runs from 1 to 0 and translationY from 0 to minus a quarter of the
    // measured height, so the view ends transparent and raised. With a repeat count of 0, the view
    // stays at alpha 0 afterwards and this code does not hide or remove it.
    return AnimatorSet().apply {
        playTogether(
            ObjectAnimator.ofFloat(
                this@fadeOut, "alpha",
                1f, 0f
            ),
            ObjectAnimator.ofFloat(
                this@fadeOut, "translationY",
                0f, -(SizeUtils.getMeasuredHeight(this@fadeOut) / 4f)
            )
        )
        this.duration = durationValue
        this@fadeOut.pivotX = (SizeUtils.getMeasuredWidth(this@fadeOut) / 2f)
        this@fadeOut.pivotY = (SizeUtils.getMeasuredHeight(this@fadeOut) / 2f)
        this.interpolator = interpolatorValue
        startDelay = delayValue
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                onStart.invoke(Pair(animation, this@fadeOut))
            }

        })
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke(Pair(animation, this@fadeOut))
            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {
                onCancel.invoke(Pair(animation, this@fadeOut))
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }.apply {
        // Repeats are set here, after the set is built and before start(), so they take effect on
        // this run.
        this.childAnimations.forEach {
            if (it is ValueAnimator) {
                it.repeatCount = repeatCountValue
                it.repeatMode = repeatModeValue
            }
        }
    }.apply { start() }
}
