package app.visit2

import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import visit.MileMexInventoryState

/** The inventory screen's competitor dialog: the default brands are offered, checked ones join the editable list once. */
@RunWith(RobolectricTestRunner::class)
class VisitStockViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app)
    }

    private fun await(viewModel: VisitStockViewModel, done: (MileMexInventoryState) -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!withState(viewModel, done) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun checkedDefaultBrandJoinsTheListThatIsBeingEdited() {
        for (coStatus in listOf(false, true)) {
            val viewModel = VisitStockViewModel(MileMexInventoryState(edit = true, coStatus = coStatus))
            viewModel.mergeCompetitors()
            await(viewModel) { it.competitorsModelDialog.show }
            val offered = withState(viewModel) { it.competitorsModelDialog.list }
            assertEquals(3, offered.size)
            viewModel.toggleCompetitor(0)
            viewModel.selectChecked()
            await(viewModel) { !it.competitorsModelDialog.show }
            withState(viewModel) { state ->
                val edited = if (coStatus) state.competitorsCVList else state.competitorsList
                val other = if (coStatus) state.competitorsList else state.competitorsCVList
                assertEquals(listOf(offered[0].product_name), edited.map { it.product_name })
                assertTrue(other.isEmpty())
            }
            // the dialog again: the brand comes back checked, and confirming it does not add it twice
            viewModel.mergeCompetitors()
            await(viewModel) { it.competitorsModelDialog.show }
            viewModel.selectChecked()
            await(viewModel) { !it.competitorsModelDialog.show }
            withState(viewModel) { state ->
                val edited = if (coStatus) state.competitorsCVList else state.competitorsList
                assertEquals(listOf(offered[0].product_name), edited.map { it.product_name })
            }
        }
    }
}
