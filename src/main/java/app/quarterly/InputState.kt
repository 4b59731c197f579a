/*
 * State of one text field: its label, value, hint and an enabled flag that defaults to true.
 */
package app.quarterly

data class InputState(
    val title: String = "",
    val value: String = "",
    val hint: String = "",
    val isEnable: Boolean = true,
) {
    override fun toString(): String {
        return "Input(title=$title, value=$value, hint=$hint, isEnable=$isEnable)"
    }
}
