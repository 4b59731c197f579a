/*
 * Audit actions: approve, bounce and reject for branch and supervise, plus extend expire.
 */
package appeal.ui

enum class AuditActionType {
    BRANCH_APPROVE,
    BRANCH_BOUNCE,
    BRANCH_REJECT,
    SUPERVISE_APPROVE,
    SUPERVISE_BOUNCE,
    SUPERVISE_REJECT,
    EXTEND_EXPIRE
}
