/*
 * Tests an Int for equality with the single code 81.
 */
package app.util

fun Int.isStatusCode81(): Boolean {
    return this == 81
}
