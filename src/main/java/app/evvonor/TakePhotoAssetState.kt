/*
 * Builds a screen state for asset photos and, at construction, derives the per-asset list the
 * screen shows. The computed properties pick co-visit mode, the visit id to use and the title, and
 * editEnabled comes from the fetched result. The init block then makes three passes over a copy of
 * the result's assets: it rebuilds each check list, pads each photo list with a trailing add item
 * or a placeholder, and merges imageList into matching assets by asset id. Each copy() reruns all
 * of this.
 */
package app.evvonor

import app.mvi.ScreenState
import app.qualify.state.StoreVisitUtils
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.data.AssetResult
import com.valtaza.agent.api.data.BodyAssetsResult
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.R

data class TakePhotoAssetState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val maxPhotoCount: Int = 5,
    val userType: Int = 0,
    val mStoreID: Int = 0,
    val mVisitID: Int = 0,
    val mCoVisitID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val mVisitRecord: Boolean = false,
    val mVisitSituation: Boolean = false,
    val result: BodyAssetsResult? = null,
    val imageList: List<VisitItem>? = null,
) : ScreenState {
    /**
     * Co-visit needs a positive co-visit id and a non-negative visit id; for example mVisitID 0
     * and mCoVisitID 7 give activeVisitId 7 when the user-type check passes.
     */
    val coVisitMode = AppUtils2.isExtendedCondition(userType) && mVisitID >= 0 && mCoVisitID > 0
    val activeVisitId: Int = if (!coVisitMode) mVisitID else mCoVisitID
    val title: String = if (coVisitMode) StringUtils.getString(R.string.visit_co_photos_of_assets) else StringUtils.getString(
        R.string.visit_photos_of_asset
    )
    /**
     * A null result or any status other than 1 leaves the screen read-only.
     */
    val editEnabled: Boolean = result?.edit_status == 1
    val assets: List<AssetResult>
    fun hasEmptyLatLng() = mLat.isEmpty() || mLng.isEmpty()

    init {
        // A null result or list gives an empty assets list.
        var newResult = (result?.list ?: emptyList()).toMutableList()
        newResult.forEachIndexed { index, item ->
            newResult[index] = item.copy(checks = item.createCheckList(editEnabled))
        }
        newResult.forEachIndexed { index, it ->
            if (coVisitMode) {
                // Co-visit photos never get an add item, only a placeholder when empty.
                val coImgList = (it.co_img_list ?: emptyList()).toMutableList().apply {
                    if (isEmpty()) add(StoreVisitUtils.createPlaceholderItem())
                }.toList()
                val imgList = (it.img_list ?: emptyList()).toMutableList()
                if (editEnabled) {// 编辑状态
                    if (imgList.size < maxPhotoCount) {
                        // Skips adding when an add item already ends the list; with maxPhotoCount
                        // 5, three photos become four entries, while five photos get no add item.
                        if (imgList.lastOrNull()?.defData != true) imgList.add(VisitItem(defData = true, previewNotSupported = true))
                    }
                } else if (imgList.isEmpty()) {
                    imgList.add(StoreVisitUtils.createPlaceholderItem())
                }
                newResult[index] = it.copy(
                    img_list = imgList.toList(),
                    co_img_list = coImgList
                )
            } else {
                val imgList = (it.img_list ?: emptyList()).toMutableList()
                if (editEnabled) {// 编辑状态
                    if (imgList.size < maxPhotoCount) {
                        if (imgList.lastOrNull()?.defData != true) imgList.add(VisitItem(defData = true, previewNotSupported = true))
                    }
                } else if (imgList.isEmpty()) {
                    imgList.add(StoreVisitUtils.createPlaceholderItem())
                }
                newResult[index] = it.copy(
                    img_list = imgList.toList()
                )
            }

        }
        // Merge the given images into their assets, keeping the trailing add item last while there is room
        if (imageList?.isNotEmpty() == true) {
            newResult.forEachIndexed { index, it ->
                val addItems = imageList.filter { visitItem ->
                    visitItem.assetID == it.asset_id
                }
                if (addItems.isNotEmpty()) {
                    val imgList = (it.img_list ?: emptyList()).toMutableList()
                    val lastItem: VisitItem?
                    if (imgList.lastOrNull()?.defData == true) {
                        // The add item is taken off so new images land before it.
                        lastItem = imgList.removeLast()
                    } else {
                        lastItem = null
                    }
                    imgList.addAll(addItems)
                    // New images are appended in full, and the add item returns only while under
                    // the limit, so three photos plus two new ones make five entries with no add
                    // item.
                    if (imgList.size < maxPhotoCount && lastItem != null) {
                        imgList.add(lastItem)
                    }
                    newResult[index] = it.copy(
                        img_list = imgList.toList()
                    )
                }
            }
        }

        assets = newResult
    }
}
