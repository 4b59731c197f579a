package app.evvonor

import com.valtaza.agent.api.data.AssetResult
import com.valtaza.agent.api.data.BodyAssetsResult
import com.valtaza.agent.api.datamodule.VisitItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the dealer asset photo screen rests on: the add cell, placeholders, merged uploads. */
@RunWith(RobolectricTestRunner::class)
class TakePhotoAssetDealerStateTest {

    private fun asset(id: Int, photos: Int) =
        AssetResult(id, "A$id", 1, 0, 0, 0, 0, null, img_list = List(photos) { VisitItem(id = it, img_url = "u$it") })

    @Test
    fun anEditableAssetGetsOneAddCellWhileBelowTheMaximum() {
        val state = TakePhotoAssetDealerState(result = BodyAssetsResult(listOf(asset(1, 2), asset(2, 5)), edit_status = 1))
        assertTrue(state.editable)
        val (two, full) = state.assets
        assertEquals(3, two.img_list!!.size)
        assertTrue(two.img_list!!.last().defData)
        assertEquals(5, full.img_list!!.size)
        assertFalse(full.img_list!!.any { it.defData })
        // Check items are built for every asset, editable with the result.
        assertEquals(5, two.checks!!.size)
        assertTrue(two.checks!!.all { it.enable })
    }

    @Test
    fun aReadOnlyAssetWithoutPhotosShowsOnePlaceholder() {
        val state = TakePhotoAssetDealerState(result = BodyAssetsResult(listOf(asset(1, 0)), edit_status = 0))
        assertFalse(state.editable)
        val images = state.assets.single().img_list!!
        assertEquals(1, images.size)
        assertTrue(images.single().defData)
    }

    @Test
    fun uploadedPhotosGoBeforeTheAddCellOfTheirAsset() {
        val uploaded = listOf(VisitItem(id = 90, img_url = "new", assetID = 1), VisitItem(id = 91, img_url = "other", assetID = 2))
        val state = TakePhotoAssetDealerState(
            result = BodyAssetsResult(listOf(asset(1, 3)), edit_status = 1),
            imageList = uploaded
        )
        val images = state.assets.single().img_list!!
        assertEquals(listOf("u0", "u1", "u2", "new", ""), images.map { it.img_url })
        assertTrue(images.last().defData)
        // Reaching the maximum drops the add cell.
        val full = state.copy(imageList = uploaded + VisitItem(id = 92, img_url = "more", assetID = 1)).assets.single().img_list!!
        assertEquals(5, full.size)
        assertFalse(full.any { it.defData })
    }

    @Test
    fun aCoVisitTargetsTheCoVisitId() {
        assertEquals(12, TakePhotoAssetDealerState(userType = 4, mVisitID = 12, mCoVisitID = 34).photoTargetId)
        val co = TakePhotoAssetDealerState(userType = 81, mVisitID = 12, mCoVisitID = 34)
        assertTrue(co.coVisitMode)
        assertEquals(34, co.photoTargetId)
        assertTrue(co.hasMissingLatLng)
        assertFalse(co.copy(mLat = "31.2", mLng = "121.5").hasMissingLatLng)
    }
}
