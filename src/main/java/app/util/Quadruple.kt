/*
 * Immutable four-value holder whose fourth value defaults to null; serializing it fails if any
 * held value is not Serializable.
 */
package app.util

import java.io.Serializable

data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val four: D? = null
) : Serializable {
    override fun toString(): String = "Four(first=$first, second=$second, third=$third, four=$four)"
}
