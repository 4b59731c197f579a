/*
 * Crossfades a target from the drawable it currently shows to a freshly loaded image, or sets the
 * image at once when a fade is not wanted. CrossfadeFactory decides for each result: results that
 * are not SuccessResult, and successes served from the memory cache, go to the shared
 * basicFactory, and only the remaining successes get a CrossfadeTransition. transition() then
 * builds a CrossfadeDrawable from target.getDrawable() to result.drawable and passes it to
 * onSuccess or onError to match the result type. Both the factory and the transition reject a
 * duration of zero or less.
 */
package app.image.transition

import coil.drawable.CrossfadeDrawable
import coil.decode.DataSource
import imageresult.ErrorResult
import imageresult.ImageResult
import imageresult.SuccessResult

/**
 * Element transition avec crossfade
 * @property target Target on which to set the success drawable.
 * @property result Results success to crossfade
 * @property durationMillis Durée de transition en milliseconds.
 */
internal class CrossfadeTransition(
    val target: DrawableTarget,
    val result: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean
) : Transition {

    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {

        // fadeStart is false only for a SuccessResult whose placeholder was cached, so every other
        // result also fades out the start drawable.
        val transition = CrossfadeDrawable(
            start = target.getDrawable(),
            end = result.drawable,
            scale = result.request.scale,
            durationMillis = durationMillis,
            fadeStart = result !is SuccessResult || !result.isPlaceholderCached,
            preferExactIntrinsicSize = preferExactIntrinsicSize
        )

        when (result) {
            is SuccessResult -> target.onSuccess(transition)
            is ErrorResult -> target.onError(transition)
        }
    }

    // Crée le crossfade transition.
    class CrossfadeFactory @JvmOverloads constructor(
        private val durationMillis: Int = 100,
        private val preferExactIntrinsicSize: Boolean = false
    ) : Transition.TransitionFactory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: DrawableTarget, result: ImageResult): Transition {
            if (result !is SuccessResult) return Transition.TransitionFactory.basicFactory.create(target, result)
            // A memory cache hit goes through basicFactory, so the drawable is set immediately
            // with no fade.
            if (result.dataSource == DataSource.MEMORY_CACHE) {
                return Transition.TransitionFactory.basicFactory.create(target, result)
            }

            return CrossfadeTransition(target, result, durationMillis, preferExactIntrinsicSize)
        }

        override fun equals(other: Any?) = other is CrossfadeFactory && durationMillis == other.durationMillis &&
                preferExactIntrinsicSize == other.preferExactIntrinsicSize

        /**
         * The hash uses both fields that equals compares, so equal factories hash alike, e.g. 100
         * and false give 31 * 100 + 1237 = 4337.
         */
        override fun hashCode() = 31 * durationMillis + preferExactIntrinsicSize.hashCode()
    }
}
