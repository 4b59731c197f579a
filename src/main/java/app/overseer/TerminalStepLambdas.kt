/*
 * Exposes renderStep as a composable function value for callers expecting (OverseerStep) -> Unit.
 */
package app.overseer

import androidx.compose.runtime.Composable
import com.valtaza.agent.api.data.OverseerStep

internal object TerminalStepLambdas {
  val terminalStepLambda: @Composable (OverseerStep) -> Unit = { step -> TerminalStepComposable.renderStep(step) }
}
