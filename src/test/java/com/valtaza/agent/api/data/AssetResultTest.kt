package com.valtaza.agent.api.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** An asset check in a visit: the answers ticked in the check list are written back to the asset. */
class AssetResultTest {
    private val asset = AssetResult(7, "A-7", 1, 1, 0, 0, 0, null)

    @Test
    fun checkListAnswersWriteBackToTheirFields() {
        val checked = asset.copyByCheckList(listOf(
            CheckListItem(AssetResult.TYPE_NORMAL, "normal", false),
            CheckListItem(AssetResult.TYPE_REPAIR, "repair", true),
            CheckListItem(AssetResult.TYPE_MOVE, "move", null),
            CheckListItem(9, "not a check", true),
        ))
        assertEquals(listOf(0, 1, 1, 0, 0), listOf(checked.is_normal, checked.is_clean, checked.is_repair, checked.is_offline, checked.is_move))
        // the asset it was copied from keeps its answers
        assertEquals(1, asset.is_normal)
        assertTrue(asset.isChecksEmpty())
    }
}
