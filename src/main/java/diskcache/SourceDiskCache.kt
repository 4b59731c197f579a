/*
 * A DiskCache that serves a BufferedSource it was handed, with every read and the close
 * synchronized on the instance. Once closed, reading source throws IllegalStateException, and
 * closing also deletes any backing file path.
 */
package diskcache

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import java.io.File

internal class SourceDiskCache(
    source: BufferedSource,
    private var directoryFactory: () -> File,
    override val metadata: DiskCache.Metadata?
) : DiskCache() {
    private var rawSource: BufferedSource? = source
    private var file: Path? = null
    private var closed = false

    val fileSystem: FileSystem
        get() = FileSystem.SYSTEM

    override val source: BufferedSource
        @Synchronized get() {
            checkNotClosed()

            // Returns the held source; otherwise it opens the file through fileSystem and keeps
            // the buffered result, throwing if no file is set.
            return rawSource
                ?: checkNotNull(file).let { fileSystem.source(it).buffer() }
                    .also { this.rawSource = it }
        }

    /**
     * runCatching swallows close errors so the file delete still runs.
     */
    @Synchronized
    override fun close() {
        closed = true
        rawSource?.let { runCatching { it.close() } }
        file?.let { fileSystem.delete(it) }
    }

    fun checkNotClosed() {
        check(!closed) { "closed" }
    }
}
