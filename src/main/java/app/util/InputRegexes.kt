package app.util

/**
 * The input checks the forms use under their short names, each one of the regexes beside this
 * file: counts take digits only, prices and amounts take up to two decimals, reasons up to 200
 * characters.
 */
@get:JvmName("regexAValue")
val regexA: Regex get() = OptionalIntegerRegex()
@get:JvmName("regexFValue")
val regexF: Regex get() = DigitsOnlyRegex()
@get:JvmName("regexFConst")
val RegexF: Regex get() = DigitsOnlyRegex()

fun getRegexC(): Regex = TextLength200Regex()
fun getRegexD(): Regex = OptionalPriceRegex()
fun getRegexE(): Regex = OptionalDecimal7IntRegex()
fun getRegexF(): Regex = DigitsOnlyRegex()
fun getRegexG(): Regex = OptionalIntegerRegex()
fun getNumberRegex(): Regex = numberRegex
