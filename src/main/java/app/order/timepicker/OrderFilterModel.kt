/*
 * Groups filter options under one type and title; isShow is mutable.
 */
package app.order.timepicker

data class OrderFilterModel(
    val type: OrderFilterType,
    val list: List<OrderFilterItem>,
    val title: String = "",
    var isShow: Boolean = true
)
