/*
 * On a failed request, calls onResume on the view model, as the success path does, then prints the
 * error.
 */
package app.visit

internal class ProDisErrorHandler(
    private val viewModel: StoreVisitViewModel,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        viewModel.onResume()
        e.printStackTrace()
    }
}
