package app.image.transition

import imageresult.ErrorResult
import imageresult.ImageResult
import imageresult.SuccessResult

/**
 *
 * Basic [Transition] pour setting the image success
 *
 */
internal class BasicTransition(
    val target: DrawableTarget,
    val result: ImageResult
) : Transition {

    override fun transition() {
        // Sets the result drawable immediately with no animation. Results that are neither success
        // nor error are ignored.
        when (result) {
            is SuccessResult -> target.onSuccess(result.drawable)
            is ErrorResult -> target.onError(result.drawable)
        }
    }

    // Run regular basic [Transition] (c.-à-d, set the drawable in the target, immediately)
    class BasicFactory : Transition.TransitionFactory {
        override fun create(target: DrawableTarget, result: ImageResult): Transition = BasicTransition(target, result)

        /**
         * The factory has no state, so all instances are equal, and hashCode uses the class hash
         * to match.
         */
        override fun equals(other: Any?) = other is BasicFactory

        override fun hashCode() = BasicFactory::class.java.hashCode()
    }
}
