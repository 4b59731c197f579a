package diskcache

import java.io.Closeable

/**
 * Sealed, so every subclass lives in this package; release through close().
 */
sealed class DiskCache : Closeable {
    abstract val source: dj.e_2
    abstract val metadata: Metadata?
    abstract class Metadata
}
