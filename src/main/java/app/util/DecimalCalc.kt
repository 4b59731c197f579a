/*
 * Arithmetic helpers that turn doubles, floats or strings into BigDecimal through their string
 * form, then add, subtract or multiply them. Results come back as BigDecimal, Double, Int or
 * String, and null doubles count as zero. The file also maps a type code to a list item style. The
 * DecimalCalc object exposes the same helpers as methods for callers that prefer the object form.
 */
package app.util

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.DistributorItemStyle
import java.math.BigDecimal

/**
 * 减法
 */
fun subtract2(minuendStr: String, subtractionStr: String): BigDecimal =
    BigDecimal(minuendStr).subtract(BigDecimal(subtractionStr))

// 加法返回
fun addDoubles(number1: Double, number2: Double): BigDecimal =
    add2(number1.toString(), number2.toString())

/**
 * Each string must be valid BigDecimal text; otherwise the constructor throws
 * NumberFormatException.
 */
fun add2(number1: String, number2: String): BigDecimal =
    BigDecimal(number1).add(BigDecimal(number2))

// 减法返回
fun subtractDoubles(minuendStr: Double, subtractionStr: Double): Double =
    subtract2(minuendStr.toString(), subtractionStr.toString()).toDouble()

/**
 * Null inputs become "0", so (null, 2.5) gives -2.5, which is truncated to -2.
 */
fun subtractFloatsToInt(minuendFloat: Double?, subtractionFloat: Double?): Int {
    val minuendStr = minuendFloat?.toString() ?: "0"
    val subtractionStr = subtractionFloat?.toString() ?: "0"
    return subtractToInt(minuendStr, subtractionStr)
}

/**
 * toInt drops the fraction toward zero: "5.9" minus "1" is 4.9, which gives 4.
 */
fun subtractToInt(minuendStr: String, subtractionStr: String): Int =
    subtract2(minuendStr, subtractionStr).toInt()

fun subtractToString(minuendStr: String, subtractionStr: String): String =
    subtract2(minuendStr, subtractionStr).toString()

/**
 * 乘
 */
fun multiplyFloats(multiplierFloat1: Float, multiplierFloat2: Float) =
    multiply2(multiplierFloat1.toString(), multiplierFloat2.toString())

/**
 * Going through the float's decimal text keeps values exact, so 0.1f and 3f give 0.30 rather than
 * a binary rounding error.
 */
fun multiply2(multiplierStr1: String, multiplierStr2: String): BigDecimal =
    BigDecimal(multiplierStr1).multiply(BigDecimal(multiplierStr2))

fun multiplyToInt(multiplierFloat1: Float, multiplierFloat2: Float): Int =
    multiplyFloats(multiplierFloat1, multiplierFloat2).toInt()

/**
 * 根据type改变样式，达到复用ui的目的
 */
fun Int.getItemStyle(): DistributorItemStyle? {
    // Types 1, 2 and 6 each get their own label and background drawable; any other type yields
    // null.
    return when (this) {
        1 -> {
            DistributorItemStyle(StringUtils.getString(R.string.item_alias_dealer), R.drawable.shape_blue_1777fe_1)
        }

        2 -> {
            DistributorItemStyle(StringUtils.getString(R.string.item_alias_customers), R.drawable.shape_green_2eac6d_1)

        }

        6 -> {
            DistributorItemStyle(StringUtils.getString(R.string.item_alias_three_client), R.drawable.shape_purple_8a63d2_1)

        }
        else -> null
    }
}

/** The same operations called in object form, DecimalCalc.subtractFloatsToInt(a, b). */
object DecimalCalc {
    fun subtractDoubles(minuend: Double, subtraction: Double): Double = app.util.subtractDoubles(minuend, subtraction)
    fun subtractFloatsToInt(minuend: Double?, subtraction: Double?): Int = app.util.subtractFloatsToInt(minuend, subtraction)
    /**
     * Nulls become "0" as in subtractFloatsToInt, but the fraction is kept in the BigDecimal text,
     * so 5.5 and null give "5.5".
     */
    fun subtractFloatsToString(minuend: Double?, subtraction: Double?): String =
        app.util.subtractToString(minuend?.toString() ?: "0", subtraction?.toString() ?: "0")
    fun subtractToInt(minuend: String, subtraction: String): Int = app.util.subtractToInt(minuend, subtraction)
    fun subtractToString(minuend: String, subtraction: String): String = app.util.subtractToString(minuend, subtraction)
    fun multiplyFloats(a: Float, b: Float) = app.util.multiplyFloats(a, b)
    fun multiplyToInt(a: Float, b: Float): Int = app.util.multiplyToInt(a, b)
    fun getItemStyle(type: Int): DistributorItemStyle? = type.getItemStyle()
}
