/*
 * Popup content: cancel and confirm buttons plus a mutable filter group list.
 */
package app.order.timepicker

data class OrderFilterPopModel(val cancel: DialogBtnModel, val confirm: DialogBtnModel, val models:MutableList<OrderFilterModel>)
