/*
 * Holds the asset photo screen state and builds a display-ready asset list once, at construction.
 * Each asset gets rebuilt checks, placeholders in empty photo lists, an add slot when editable,
 * and then the images from imageList whose assetID matches its asset_id. A changed result or
 * imageList therefore needs a new copy.
 */
package app.overseer

import app.mvi.ScreenState
import app.qualify.state.createPlaceholderItem
import com.valtaza.agent.api.data.AssetOverseerResult
import com.valtaza.agent.api.data.BodyOverseerAssetsResult
import com.valtaza.agent.api.datamodule.VisitItem

data class TerminalTakePhotoAssetState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val maxPhotoCount: Int = 5,
    val userType: Int = 0,
    val mStoreID: Int = 0,
    val mAuditID: Int = 0,
    val mLat: String = "",
    val mLng: String = "",
    val result: BodyOverseerAssetsResult? = null,
    val imageList: List<VisitItem>? = null,
    val pageType: PageType = PageType.Terminal
) : ScreenState {

    val title = if (pageType == PageType.Terminal) "终端资产拍照" else "通路资产拍照"

    /**
     * Declared before assetList because property initializers run in order; a null result, or an
     * edit_status other than 1, means not edited.
     */
    val isEdited = result?.edit_status == 1

    /**
     * 是否位置信息缺失
     */
    fun isLocationMissing(): Boolean = mLat.isEmpty() || mLng.isEmpty()

    /**
     * A null result or list yields an empty list; the first pass rebuilds each asset's checks from
     * the edit flag.
     */
    val assetList: List<AssetOverseerResult> = result?.list.orEmpty().toMutableList().apply {
        replaceAll { asset -> asset.copy(checks = asset.createCheckList(isEdited)) }
        replaceAll {
            val visitImgList = it.visit_img_list.orEmpty().toMutableList()
            if (visitImgList.isEmpty()) visitImgList.add(createPlaceholderItem())
            val tempList = visitImgList.toList()

            val imgList = it.img_list.orEmpty().toMutableList()
            if (isEdited) {
                // With maxPhotoCount 5, three photos get a trailing defData slot, five get none,
                // and a list already ending in a slot is not given a second one.
                if (imgList.size < maxPhotoCount) {
                    val lastItem = imgList.lastOrNull()
                    if (lastItem == null || !lastItem.defData) {
                        imgList.add(
                            VisitItem(
                                defData = true,
                            )
                        )
                    }
                }
            } else {
                if (imgList.isEmpty()) imgList.add(createPlaceholderItem())
            }

            it.copy(
                visit_img_list = tempList,
                img_list = imgList.toList()
            )
        }
    }.also { list ->
        var lastEmptyItem: VisitItem? = null
        if (!imageList.isNullOrEmpty()) {
            list.forEachIndexed { index, asset ->
                val itemList = imageList.filter {
                    // 注意: 部分需要筛选 assetID
                    it.assetID == asset.asset_id
                }
                if (itemList.isNotEmpty()) {
                    // - 逻辑处理 -
                    // 因为最后一个总是 empty item,
                    // 所以需要保存并移除
                    // 添加图片后再补上
                    val imgList = list[index].img_list.orEmpty().toMutableList()
                    val last = imgList.lastOrNull()
                    if (last != null && last.defData) lastEmptyItem = imgList.removeLast()

                    imgList.addAll(itemList)

                    // With max 5, two photos plus a slot and two new images gives four photos and
                    // the slot back; three new images gives five and drops it.
                    if (imgList.size < maxPhotoCount && lastEmptyItem != null) {
                        imgList.add(lastEmptyItem!!)
                    }

                    list[index] = list[index].copy(img_list = imgList.toList())
                }

                // - 重置 lastEmptyItem -
                lastEmptyItem = null
            }
        }
    }
}
