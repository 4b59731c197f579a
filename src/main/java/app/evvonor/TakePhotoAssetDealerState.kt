/*
 * Builds an immutable screen state for photographing a store's assets during a visit. Most derived
 * fields are computed once, at construction. Co-visit mode decides which ID receives the photos
 * and which title is shown, and editability decides how each asset's image list is padded. The
 * assets list copies the server result, attaches check lists, pads image slots, and then merges
 * locally held images by asset ID.
 */
package app.evvonor

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.api.data.AssetResult
import com.valtaza.agent.api.data.BodyAssetsResult
import com.valtaza.agent.api.datamodule.VisitItem
import app.mvi.ScreenState
import app.qualify.state.StoreVisitUtils
import app.util.isExtendedCondition
import com.valtaza.agent.R

data class TakePhotoAssetDealerState(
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
   * True when either coordinate string is empty; unlike the fields below, this is evaluated on
   * every read.
   */
  val hasMissingLatLng: Boolean
    get() = mLat.isEmpty() || mLng.isEmpty()

  /**
   * Co-visit mode needs the user-type check to pass, a visit ID of zero or more, and a positive
   * co-visit ID.
   */
  val coVisitMode: Boolean = userType.isExtendedCondition() && mVisitID >= 0 && mCoVisitID > 0

  val photoTargetId: Int = if (coVisitMode) {
      mCoVisitID
    } else {
      mVisitID
    }

  // string resources: "..._photos_of_assets" for co-visits, "...ake_photo_of_asset" otherwise
  val title: String = if (coVisitMode) {
      StringUtils.getString(R.string.visit_co_photos_of_assets)
    } else {
      StringUtils.getString(R.string.visit_photos_of_asset)
    }


  /**
   * Only an edit status of exactly 1 counts as editable; a missing result gives false.
   */
  val editable: Boolean = result?.edit_status == 1

  /**
   * A missing result or list yields an empty asset list. Each pass edits a mutable copy through a
   * list iterator, so elements are replaced in place.
   */
  val assets: List<AssetResult> = run {
    (result?.list.orEmpty().toMutableList()).apply {
      listIterator().run {
        // Inside run, set is the iterator's set, which replaces the element returned last.
        forEach { set(it.copy(checks = it.createCheckList(editable))) }
      }
      listIterator().run {
        forEach {
          if (coVisitMode) {
            // Co-visit images are treated as read-only here: an empty list gets one placeholder
            // whatever the edit status.
            val coImgList = (it.co_img_list.orEmpty().toMutableList()).apply {
              if (isEmpty()) {
                add(StoreVisitUtils.createPlaceholderItem())
              }
            }.toList()
            val imgList = (it.img_list.orEmpty().toMutableList()).apply {
              if (editable) {
                // Appends one add-photo slot only while the list is below the cap and does not
                // already end in one. For example, 2 photos with a cap of 5 become 3 items.
                if (size < maxPhotoCount && (lastOrNull()?.defData != true)) add(VisitItem(defData = true, previewNotSupported = true))
              } else {
                if (isEmpty()) add(StoreVisitUtils.createPlaceholderItem())
              }
            }.toList()
            set(it.copy(co_img_list = coImgList, img_list = imgList))
          } else {
            val imgList = (it.img_list.orEmpty().toMutableList()).apply {
              if (editable) {
                if (size < maxPhotoCount && (lastOrNull()?.defData != true)) add(VisitItem(defData = true, previewNotSupported = true))
              } else {
                if (isEmpty()) add(StoreVisitUtils.createPlaceholderItem())
              }
            }.toList()
            set(it.copy(img_list = imgList))
          }
        }
      }

      // This runs after padding, so img_list may already end in the add-photo slot.
      imageList?.takeIf { it.isNotEmpty() }?.let { images ->
        listIterator().run {
          forEach { asset ->
            images.filter { image ->
              image.assetID == asset.asset_id
            }.takeIf { it.isNotEmpty() }?.let { matched ->
              val list = (asset.img_list.orEmpty().toMutableList())
              var placeholderItem: VisitItem? = null
              // The trailing slot is lifted off so that matched images are placed before it.
              if (list.lastOrNull()?.defData == true) {
                placeholderItem = list.removeLast()
              }
              list.addAll(matched)
              // Continuing the example: 2 photos plus 2 matches make 4, which is under 5, so the
              // slot returns. With 3 matches the list reaches 5 and the slot is dropped.
              if (list.size < maxPhotoCount && placeholderItem != null) list.add(placeholderItem)

              set(
                asset.copy(img_list = list.toList())
              )
            }
          }
        }
      }
    }
  }
}
