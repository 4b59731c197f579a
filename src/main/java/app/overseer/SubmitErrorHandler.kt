/*
 * On submit failure, resumes the view model, then prints the stack trace.
 */
package app.overseer

class SubmitErrorHandler(private val viewModel: TerminalVerificationContentViewModel) :
        (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        viewModel.onResume()
        throwable.printStackTrace()
    }
}
