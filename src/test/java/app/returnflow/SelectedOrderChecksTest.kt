package app.returnflow

import com.valtaza.agent.api.data.VerifyConfirmOrder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** An order to verify counts as edited only once its entered quantity is above zero. */
class SelectedOrderChecksTest {
    private fun order(edit: String?) = VerifyConfirmOrder(
        7, "NO7", "能量饮料", null, 3, "店", 5, 0, "箱", 0, 1, 1, "品牌", s_numEdit = edit
    )

    @Test
    fun editedOnlyWithAPositiveQuantity() {
        assertTrue(SelectedOrderChecks.isEditedOrder(order("2")))
        assertFalse(SelectedOrderChecks.isEditedOrder(order("0")))
        assertFalse(SelectedOrderChecks.isEditedOrder(order("")))
        assertFalse(SelectedOrderChecks.isEditedOrder(null))
    }
}
