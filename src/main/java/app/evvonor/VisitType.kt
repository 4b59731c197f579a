/*
 * Maps integer visit codes 0, 1 and 10 to singleton subtypes.
 */
package app.evvonor

sealed class VisitType(val type: Int) {

    /** The object itself, for callers that read it as VisitType.ZeroType.instance. */
    val instance: VisitType get() = this

    object ZeroType : VisitType(0)

    object OneType : VisitType(1)

    object TenType : VisitType(10)

    companion object Factory {
        fun fromType(type: Int): VisitType {
            // Unknown codes fall back to TenType, e.g. fromType(5) gives TenType.
            return when (type) {
                VisitType.ZeroType.type -> VisitType.ZeroType
                VisitType.OneType.type -> VisitType.OneType
                VisitType.TenType.type -> VisitType.TenType
                else -> VisitType.TenType
            }
        }
    }
}
