/*
 * Supplies the zero price text "0.00" as a no-argument function object.
 */
package app.util

object DefaultPriceText : () -> String {
    override fun invoke(): String = "0.00"
}
