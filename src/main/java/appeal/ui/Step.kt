/*
 * Holds a step's title and numeric status; only status 1 counts as completed.
 */
package appeal.ui

data class Step(val title: String, val status: Int) {
    fun isCompleted(): Boolean = status == 1
}
