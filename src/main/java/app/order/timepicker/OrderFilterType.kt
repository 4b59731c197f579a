package app.order.timepicker

/**
 * Keep each type number distinct; sealed subclasses make when-expressions exhaustive.
 */
sealed class OrderFilterType(val type:Int) {

    object OrderFilterTypeZero : OrderFilterType(0)
    object OrderFilterTypeOne : OrderFilterType(1)
    object OrderFilterTypeTwo : OrderFilterType(2)
    object OrderFilterTypeThree : OrderFilterType(3)
    object OrderFilterTypeFour : OrderFilterType(4)

    /** The group itself, for callers that name it as OrderFilterTypeX.instance. */
    val instance: OrderFilterType get() = this
}
