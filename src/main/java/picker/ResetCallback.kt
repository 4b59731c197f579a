package picker
/** Called when the date picker's long-term button is pressed instead of a date being chosen. */
interface ResetCallback {
    fun onReset()
}
