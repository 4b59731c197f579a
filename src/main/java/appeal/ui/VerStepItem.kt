package appeal.ui

import androidx.compose.runtime.Stable

/**
 * VerStepItem:
 * A data class representing a single step item within the vertical stepper.
 *
 * @param title The title of the step.
 * @param status The status of the step (WAITING by default).
 * @param descriptions A list of description items associated with the step.
 * @param style The style of the step.
 */
@Stable
data class VerStepItem(
    val title: String,
    val status: StepStatus = StepStatus.WAITING,
    val descriptions: List<VerStepDescription> = listOf(),
    val style: StepIndicator = StepIndicator()
)
