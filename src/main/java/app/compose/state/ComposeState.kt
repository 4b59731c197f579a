/*
 * Reads the click lambda held in a Compose State; the raw variant first casts a star-projected
 * State without a type check.
 */
package app.compose.state

import androidx.compose.runtime.State

fun State<() -> Unit>.unwrapClickAction(): () -> Unit = value

@Suppress("UNCHECKED_CAST")
fun State<*>.unwrapClickActionRaw(): () -> Unit = (this as State<() -> Unit>).unwrapClickAction()
