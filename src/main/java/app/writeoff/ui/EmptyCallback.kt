/*
 * A no-argument callback type, with EMPTY as a shared do-nothing instance.
 */
package app.writeoff.ui

fun interface EmptyCallback {
    operator fun invoke()

    companion object {
        val EMPTY = EmptyCallback {
            // 空实现,不执行任何操作
        }
    }
}
