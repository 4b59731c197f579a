package diskcache

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import java.io.Closeable

/**
 * The DiskCache over a file that createFromFile builds (named as its caller names it): the source
 * is opened from the file on first read, and close() releases it and the caller's closeable.
 */
internal class SkuOption(
    val file: Path,
    val fileSystem: FileSystem,
    val diskCacheKey: String?,
    private val closeable: Closeable?,
    override val metadata: DiskCache.Metadata?
) : DiskCache() {
    private var closed = false
    private var rawSource: BufferedSource? = null

    override val source: BufferedSource
        @Synchronized get() {
            check(!closed) { "closed" }
            return rawSource ?: fileSystem.source(file).buffer().also { rawSource = it }
        }

    @Synchronized
    override fun close() {
        closed = true
        rawSource?.let { runCatching { it.close() } }
        closeable?.let { runCatching { it.close() } }
    }
}
