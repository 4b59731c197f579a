package app.image.transition

import android.graphics.drawable.Drawable
import imageload.Target

/**
 * getDrawable may return null when nothing is set. That null then becomes the crossfade start.
 */
interface DrawableTarget : Target {

    /**
     * Obtenir le currently reposant drawable sur this target
     * Normalement ceci is ever appele que le [CrossfadeTransition] pour retrieve le underlying drawable
     */
    fun getDrawable(): Drawable?
}
