/*
 * When saving a visit step fails, calls onResume and logs the stack trace.
 */
package app.visit

internal class SaveVisitStepErrorHandler(private val viewModel: StoreVisitViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        viewModel.onResume()
        it.printStackTrace()
    }
}
