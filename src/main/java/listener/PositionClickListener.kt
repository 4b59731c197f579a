package listener

/** Tells the screen which row of the display list the user picked. */
interface PositionClickListener {
    fun onClick(position: Int)
}
