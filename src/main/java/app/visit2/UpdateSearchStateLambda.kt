/*
 * Reducer that stores the visit's identifiers, location and flags in ScreenState.
 */
package app.visit2

class UpdateSearchStateLambda(
    private val title: String,
    private val visitID: Int,
    private val bUid: Int,
    private val lng: String,
    private val lat: String,
    private val vivify: Boolean,
    private val editStatus: Int
) : (ScreenState) -> ScreenState {
    /**
     * An empty title keeps the previous title. Every other field is overwritten, even with an
     * empty string.
     */
    override fun invoke(state: ScreenState): ScreenState =
        state.copy(
            title = title.ifEmpty { state.title },
            visitID = visitID,
            bUid = bUid,
            lng = lng,
            lat = lat,
            vivify = vivify,
            editStatus = editStatus
        )
}
