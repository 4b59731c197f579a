package appeal.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class VerStepStyleTest {

    @Test
    fun finishedAndProcessingStepsTakeTheActiveStylesWaitingOnesTheWaitingStyles() {
        val style = VerStepStyle()
        assertEquals(style.activeLineStyle, style.lineStyleFor(StepStatus.FINISHED))
        assertEquals(style.activeTitleStyle, style.titleStyleFor(StepStatus.PROCESSING))
        assertEquals(style.waitingLineStyle, style.lineStyleFor(StepStatus.WAITING))
        assertEquals(style.waitingTitleStyle, style.titleStyleFor(StepStatus.WAITING))
    }
}
