/*
 * Reducer that writes the shop and audit ids, the coordinates as strings and the reject-appeal
 * edit flag into state, overwriting earlier values and leaving all other fields unchanged.
 */
package app.overseer

internal class UpdateInfoReducer(
    private val shopId: Int,
    private val auditId: Int,
    private val latitude: String,
    private val longitude: String,
    private val rejectAppealEditMode: Boolean
) : Function1<TerminalVerificationContentState, TerminalVerificationContentState> {
    override fun invoke(setState: TerminalVerificationContentState): TerminalVerificationContentState =
        setState.copy(
            shopID = this.shopId,
            auditID = this.auditId,
            lat = this.latitude,
            lng = this.longitude,
            rejectAppealEditMode = this.rejectAppealEditMode,
        )
}
