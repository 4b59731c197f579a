/*
 * Shop event subtype carrying a single integer value, default zero.
 */
package app.shop

data class AssociatedTaskSucceededEventBus(var value: Int = 0) : ShopEvent()
