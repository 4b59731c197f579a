package appeal.ui

/**
 * Step progress state; VerStepStyle picks active or waiting styles from it.
 */
enum class StepStatus {
    FINISHED,
    PROCESSING,
    WAITING
}
