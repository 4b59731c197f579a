/*
 * Holds the photo step's screen state: ids, a read-only flag, photo groups, a preview model and a
 * submit flag; canSubmit gates submission and toRequest builds the request.
 */
package app.promoting.ui

import app.mvi.ScreenState
import appeal.ui.PreviewImageModel
import com.valtaza.agent.modules.SomeonePromotingPhotoGroup
import com.valtaza.agent.modules.SomeonePromotingPhotosRequest

/**
 * canSubmit has no backing field, so every copy made from this data class reevaluates it from its
 * current fields.
 */
data class SomeonePromotingActivityPhotoState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopId: Int = 0,
    val execId: Int = 0,
    val readOnly: Boolean = false,
    val groups: List<SomeonePromotingPhotoGroup> = defaultPhotoGroups(),
    val previewImageModel: PreviewImageModel = PreviewImageModel(),
    val submitSuccess: Boolean = false,
) : ScreenState {
    // Every required group needs at least one image or a non-blank note.
    val canSubmit: Boolean
        get() = !readOnly && execId > 0 && groups.filter { it.required == REQUIRED_MANDATORY }.all { group ->
            !group.imgs.isNullOrEmpty() || !group.note.isNullOrBlank()
        }

    /**
     * Only execId goes into the request; groups, notes and shopId are not passed here.
     */
    fun toRequest(): SomeonePromotingPhotosRequest =
        SomeonePromotingPhotosRequest(exec_id = execId)
}
