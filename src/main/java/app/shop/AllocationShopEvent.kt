/*
 * Shop event subtype carrying one untyped, nullable payload.
 */
package app.shop

data class AllocationShopEvent(var any: Any?=null) : ShopEvent()
