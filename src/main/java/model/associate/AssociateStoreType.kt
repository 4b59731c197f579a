/*
 * Pairs a label with a selected flag, with equality over both fields.
 */
package model.associate

class AssociateStoreType(
        var text: String,
        var select: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AssociateStoreType) return false

        if (text != other.text) return false
        if (select != other.select) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        // The flag adds 1 when selected and 0 otherwise, so the same text gives two different
        // hashes.
        result = 31 * result + (if (select) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AssociateStoreType(text=$text, select=$select)"
    }
}
