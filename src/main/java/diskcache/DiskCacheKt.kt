/*
 * Factory functions that build DiskCache instances. Two wrap a BufferedSource in SourceDiskCache
 * with a directory lambda that, when invoked, creates the context's cache directory if needed and
 * returns it; the first passes null metadata. The third builds from a file path. All three share
 * the JVM name create, and their parameter lists keep the Java overloads distinct.
 */
package diskcache

import android.content.Context
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import java.io.Closeable

@JvmName("create")
fun createFromSource(
    source: BufferedSource,
    context: Context
): DiskCache = SourceDiskCache(
    source = source,
    directoryFactory = { context.cacheDir.apply { mkdirs() } },
    metadata = null
)

@JvmName("create")
fun createFromSourceWithMetadata(
    source: BufferedSource,
    context: Context,
    metadata: DiskCache.Metadata?
): DiskCache = SourceDiskCache(
    source = source,
    directoryFactory = { context.cacheDir.apply { mkdirs() } },
    metadata = metadata
)

@JvmName("create")
fun createFromFile(
    file: Path,
    fileSystem: FileSystem = FileSystem.SYSTEM,
    diskCacheKey: String? = null,
    closeable: Closeable? = null
): DiskCache = SkuOption(file, fileSystem, diskCacheKey, closeable, null)
