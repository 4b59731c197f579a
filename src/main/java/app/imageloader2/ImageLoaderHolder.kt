package app.imageloader2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import coil.ImageLoader

/**
 * Set once when the file loads; composables read the shared ImageLoader through it.
 */
val imageLoaderLocal: ProvidableCompositionLocal<ImageLoader> = createImageLoaderLocal()

/**
 * A local with no default loader: a composable that reads it must sit under a provider of one.
 */
fun createImageLoaderLocal(): ProvidableCompositionLocal<ImageLoader> =
    staticCompositionLocalOf { error("No ImageLoader provided") }
