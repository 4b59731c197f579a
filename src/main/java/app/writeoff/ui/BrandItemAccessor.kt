package app.writeoff.ui

// Content type of a brand row: reads the item at the index, yields no type.
class BrandItemAccessor(private val brands: List<*>) : (Int) -> Any? {
    /**
     * An index outside brands throws instead of returning null.
     */
    override fun invoke(index: Int): Any? {
        brands[index]
        return null
    }
}
