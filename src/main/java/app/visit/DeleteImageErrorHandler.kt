/*
 * When an image deletion fails, logs the stack trace and calls viewModel.onResume.
 */
package app.visit

internal class DeleteImageErrorHandler(private val viewModel: StoreVisitViewModel) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
        viewModel.onResume()
    }

}
