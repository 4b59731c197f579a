package app.imageloader

import coil.b_2
import coil.request.ImageRequest

object LoaderProvider {

    init {
        // Reads the nested default holder so that it is initialized together with this class.
        b_2.c_2.a
    }

    // The same shared instance is returned for every request.
    @JvmStatic
    fun loaderFor(request: ImageRequest): b_2 {
        // The request argument is not read.
        return b_2.b
    }
}
