package app.imageloader2

import androidx.compose.runtime.ProvidableCompositionLocal
import coil.ImageLoader

/**
 * Set once when the file loads; composables read the shared ImageLoader through it.
 */
val imageLoaderLocal: ProvidableCompositionLocal<ImageLoader> = createImageLoaderLocal()
