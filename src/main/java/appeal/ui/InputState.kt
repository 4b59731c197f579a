/*
 * Three input states, entered, inputting and pending, with no behaviour of their own.
 */
package appeal.ui

enum class InputState {
    ENTERED,
    INPUTTING,
    PENDING
}
