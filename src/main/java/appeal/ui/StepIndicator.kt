package appeal.ui

import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle

/**
 * A step's own look. Each style left null falls back to the status-based one of VerStepStyle, so
 * StepIndicator() changes nothing.
 */
@Stable
data class StepIndicator(
    val title: TextStyle? = null,
    val line: StepLineStyle? = null,
) {
    /** Both styles are fixed values: nothing has to be resolved before they are read. */
    fun prepare() = Unit

    fun titleStyle(): TextStyle? = title

    fun lineStyle(): StepLineStyle? = line
}
