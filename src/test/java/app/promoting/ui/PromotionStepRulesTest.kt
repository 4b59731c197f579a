package app.promoting.ui

import com.valtaza.agent.modules.SomeonePromotingOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the promotion steps rest on: creating a promotion, opening its steps, submitting a step. */
class PromotionStepRulesTest {

    private val promoter = SomeonePromotingOption(uid = 7, name = "Promoter")

    @Test
    fun createNeedsPromoterAndDatesFromToday() {
        val today = todayMidnight()
        val good = SomeonePromotingCreateState(startDate = today, endDate = today, promoter = promoter)
        assertTrue(good.isValid())
        // A missing promoter, an end before the start and a start in the past are each refused.
        assertFalse(good.copy(promoter = null).isValid())
        assertFalse(good.copy(startDate = "2999-01-02 00:00:00", endDate = "2999-01-01 00:00:00").isValid())
        assertFalse(good.copy(startDate = "2000-01-01 00:00:00").isValid())
    }

    @Test
    fun stepsAreAskedByExecutionElseByShop() {
        assertEquals(12, SomeonePromotingStepListState(shopId = 3, execId = 12).toRequest().exec_id)
        val byShop = SomeonePromotingStepListState(shopId = 3).toRequest()
        assertEquals(3, byShop.shop_id)
        assertNull(byShop.exec_id)
    }

    @Test
    fun stepSubmitWaitsForLoadAndExecution() {
        assertTrue(SomeonePromotingGiftsState(execId = 5, loaded = true).canSubmit)
        assertFalse(SomeonePromotingGiftsState(execId = 0, loaded = true).canSubmit)
        assertNull(SomeonePromotingScanSalesState(readOnly = true, execId = 5, loaded = true).canSubmit)
        assertEquals(false, SomeonePromotingScanSalesState(execId = 5).canSubmit)
    }
}
