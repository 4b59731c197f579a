package app.writeoff.ui

// Reads the item at the index and yields no value
class ListItemAccessor(private val list: List<*>) {
    /**
     * Always returns null, but an index outside the list still throws.
     */
    operator fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
