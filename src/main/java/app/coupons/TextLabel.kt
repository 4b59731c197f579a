/*
 * Holds a title, a unit and a text, each empty by default.
 */
package app.coupons

data class TextLabel(
    val title:String ="",
    val unit:String ="" ,
    val text:String ="",
)
