/*
 * Shop event subtype carrying a shop id, default zero.
 */
package app.shop

data class MyTaskFeedBackEvent(var shop_id: Int = 0) : ShopEvent()
