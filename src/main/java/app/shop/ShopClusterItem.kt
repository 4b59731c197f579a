/*
 * Holds one shop's map position, marker drawable, id and name as a point the map's clustering can
 * group.
 */
package app.shop

import androidx.annotation.DrawableRes
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem

class ShopClusterItem(
    var mLatLng: LatLng,
    @DrawableRes var drawableResourceId: Int,
    var shop_id: Int,
    var shop_name: String?,
) : ClusterItem {

    /**
     * The clustering library reads this to place and group the item.
     */
    override fun getPosition(): LatLng = mLatLng
}
