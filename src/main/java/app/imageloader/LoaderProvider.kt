package app.imageloader

import coil.EventListener
import coil.request.ImageRequest

object LoaderProvider {

    init {
        // Reads the nested default holder so that it is initialized together with this class.
        EventListener.Factory.NONE
    }

    // The same shared instance is returned for every request.
    @JvmStatic
    fun loaderFor(request: ImageRequest): EventListener {
        // The request argument is not read.
        return EventListener.NONE
    }
}
