package diskcache

import java.io.File

internal class SourceDiskCache(
    source: dj.e_2,
    private var directoryFactory: () -> File,
    override val metadata: DiskCache.Metadata?
) : DiskCache() {
    private var rawSource: dj.e_2? = source
    private var file: dj.h0_2? = null
    private var closed = false

    val fileSystem: dj.i_2
        get() = dj.i_2.b

    override val source: dj.e_2
        /**
         * Synchronized with close(), so no source is built after closing.
         */
        @Synchronized get() {
            checkNotClosed()

            return rawSource
                ?: checkNotNull(file).let { dj.c0_2.c(fileSystem.q(it)) }
                    .also { this.rawSource = it }
        }

    @Synchronized
    override fun close() {
        // Set before releasing anything, so reads fail even if a release throws.
        closed = true
        rawSource?.let { a4.i_2.d(it) }
        file?.let { fileSystem.h(it) }
    }

    fun checkNotClosed() {
        check(!closed) { "closed" }
    }
}
