/*
 * Single-method contract that supplies an ImageLoader on demand.
 */
package app.imageloader

import coil.ImageLoader

fun interface ImageLoaderSource {
    fun getImageLoader(): ImageLoader
}
