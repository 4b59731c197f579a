package app.image.transition

import androidx.annotation.MainThread
import imageresult.ImageResult

/**
 *
 * Classe interface representing un transition entre two [Drawable]s
 *
 */
interface Transition {

    /**
     * Must be called on the main thread, as the annotation requires.
     */
    @MainThread
    fun transition()

    interface TransitionFactory {

        fun create(target: DrawableTarget, result: ImageResult): Transition

        // One shared stateless instance, reused by every caller.
        companion object {
            // Les Factories pour managing creating transitions
            @JvmField val basicFactory: TransitionFactory = BasicTransition.BasicFactory()
        }
    }
}
