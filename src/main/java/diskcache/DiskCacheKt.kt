package diskcache

import android.content.Context
import java.io.Closeable

/**
 * All three compile to the JVM name create; their parameter lists must stay distinct.
 */
@JvmName("create")
fun createFromSource(
    source: dj.e_2,
    context: Context
): DiskCache = SourceDiskCache(
    source = source,
    directoryFactory = { a4.i_2.m(context) },
    metadata = null
)

@JvmName("create")
fun createFromSourceWithMetadata(
    source: dj.e_2,
    context: Context,
    metadata: DiskCache.Metadata?
): DiskCache = SourceDiskCache(
    source = source,
    directoryFactory = { a4.i_2.m(context) },
    metadata = metadata
)

/**
 * Defaults apply only to Kotlin callers; Java must pass all four arguments.
 */
@JvmName("create")
fun createFromFile(
    file: dj.h0_2,
    fileSystem: dj.i_2 = dj.i_2.b,
    diskCacheKey: String? = null,
    closeable: Closeable? = null
): DiskCache = SkuOption(file, fileSystem, diskCacheKey, closeable, null)
