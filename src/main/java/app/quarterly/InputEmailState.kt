/*
 * Immutable state for an email-entry dialog: a title, a nested InputState field, a description,
 * two button labels and a send-confirmation flag.
 */
package app.quarterly

data class InputEmailState(
    val title: String = "填写邮箱",
    val input: InputState = InputState(),
    val des: String = "",
    val sendText: String = "发送邮箱",
    val closeText: String = "取消",
    val isConfirmSend: Boolean = false
) {
    override fun toString(): String {
        return "InputEmail(title=$title, input=$input, des=$des, sendText=$sendText, closeText=$closeText, isConfirmSend=$isConfirmSend)"
    }
}
