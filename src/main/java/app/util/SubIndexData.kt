/*
 * Wraps one mutable Int index so every holder of the same instance sees its updates.
 */
package app.util

data class SubIndexData(var subIndex: Int)
