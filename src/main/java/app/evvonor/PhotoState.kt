/*
 * Two singleton photo states, single and multiple, each tagged with an integer type.
 */
package app.evvonor

sealed class PhotoState(val type: Int) {
  object PhotoStateSingle : PhotoState(1)
  object PhotoStateMulti : PhotoState(2)
}
