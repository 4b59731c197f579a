/*
 * Sealed closeable base for caches exposing a buffered source and optional Metadata.
 */
package diskcache

import okio.BufferedSource
import java.io.Closeable

sealed class DiskCache : Closeable {
    abstract val source: BufferedSource
    abstract val metadata: Metadata?
    abstract class Metadata
}
