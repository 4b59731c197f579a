/*
 * Sealed class limiting option image styles to two singleton objects, each with an integer type
 * code.
 */
package app.overseer

//0.default,1:图文混排
sealed class OptionImageStyle(
    val type: Int,
) {
    object DefaultImageStyle : OptionImageStyle(0)
    object AltImageStyle : OptionImageStyle(1)
}
