package listener

/** Told the length of an input each time it changes (see PayDetailState). */
interface RefreshDataEvent {
    fun onInputLengthChanged(length: Int)
}
