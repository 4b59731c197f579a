/*
 * Lists the set-password steps, each a singleton tagged with a distinct integer code.
 */
package app.pay.password

sealed class PasswordStep(val step: Int) {
    object Initial : PasswordStep(0)
    object Failed : PasswordStep(1)
    object Valid : PasswordStep(2)
    object Blank : PasswordStep(3)
    object Mismatch : PasswordStep(4)
}
