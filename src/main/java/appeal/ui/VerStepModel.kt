/*
 * Holds the step items and a VerStepStyle, defaulting to no items and the default style.
 */
package appeal.ui

import androidx.compose.runtime.Stable

@Stable
data class VerStepModel(
    val items: List<VerStepItem> = emptyList(),
    val style: VerStepStyle = VerStepStyle()
)
