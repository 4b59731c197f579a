/*
 * Wraps one mutable Int, so equality, hashCode and copy all depend on type alone.
 */
package app.util

data class TypeData(var type: Int)
