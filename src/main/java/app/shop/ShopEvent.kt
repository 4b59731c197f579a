/*
 * Empty open base class shared by the shop event types.
 */
package app.shop

open class ShopEvent {

}
