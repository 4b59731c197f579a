package appeal.ui

/**
 * Step progress state; VerStepStyle picks active or waiting styles from it.
 */
enum class StepStatus {
    FINISHED,
    PROCESSING,
    WAITING;

    /** Finished and processing steps are drawn in the active styles. */
    val isStepFinishedOrProcessing: Boolean
        get() = this == FINISHED || this == PROCESSING
}
