/*
 * Holds up to COUNT integer settings indexed by id, with the flags bit mask recording which ids
 * hold a value. set writes a value and its bit, and merge copies only the set entries of another
 * Settings over this one. The typed getters check a bit before reading the array, or else return a
 * fallback.
 */
package net.lorralin

class Settings {
    // Bit mask of the ids that hold a value.
    var flags = 0
    private val values = IntArray(COUNT)

    fun getHeaderTableSize(): Int {
        // Each FLAG constant equals 1 shl its id, e.g. 0x2 = 1 shl 1 for HEADER_TABLE_SIZE, so
        // this matches isSet(HEADER_TABLE_SIZE).
        return if (flags and Settings.FLAG_HEADER_TABLE_SIZE != 0) {
            values[Settings.HEADER_TABLE_SIZE]
        } else {
            -1
        }
    }

    fun getMaxConcurrentStreams(): Int {
        return if (flags and Settings.FLAG_MAX_CONCURRENT_STREAMS != 0) {
            values[Settings.MAX_CONCURRENT_STREAMS]
        } else {
            Integer.MAX_VALUE
        }
    }

    fun getInitialWindowSize(defaultValue: Int): Int {
        return if (flags and Settings.FLAG_INITIAL_WINDOW_SIZE != 0) {
            values[Settings.INITIAL_WINDOW_SIZE]
        } else {
            defaultValue
        }
    }

    /**
     * Reads the slot without checking flags, so an unset id gives 0 or an earlier value; an id
     * outside 0 until COUNT throws.
     */
    fun getValue(id: Int): Int {
        return values[id]
    }

    fun getMaxFrameSize(): Int {
        return if (flags and Settings.FLAG_MAX_FRAME_SIZE != 0) {
            values[Settings.MAX_FRAME_SIZE]
        } else {
            0x4000
        }
    }

    fun size(): Int {
        // Counts the ids that hold a value, e.g. flags 0x22 gives 2.
        return java.lang.Integer.bitCount(flags)
    }

    fun isSet(id: Int): Boolean {
        return flags and (1 shl id) != 0
    }

    fun set(
            id: Int,
            value: Int
    ): Settings {
        // Out-of-range ids are silently ignored, yet this is still returned for chaining.
        if (id in 0 until COUNT) {
            flags = flags or (1 shl id)
            values[id] = value
        }
        return this
    }

    fun merge(other: Settings) {
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            set(i, other.getValue(i))
        }
    }

    companion object {
        const val COUNT = 10
        const val FLAG_HEADER_TABLE_SIZE = 0x2
        const val FLAG_MAX_CONCURRENT_STREAMS = 0x10
        const val FLAG_INITIAL_WINDOW_SIZE = 0x20
        const val FLAG_MAX_FRAME_SIZE = 0x80

        const val HEADER_TABLE_SIZE = 1
        const val MAX_CONCURRENT_STREAMS = 4
        const val INITIAL_WINDOW_SIZE = 5
        const val MAX_FRAME_SIZE = 7
    }
}
