package listener

/** Tells the purchase-type list which package row of its inner list was selected. */
interface PurchaseListener {
    fun onSelected(postion: Int)
}
