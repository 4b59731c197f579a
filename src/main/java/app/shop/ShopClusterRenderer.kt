/*
 * Draws map clusters as count badges and single shops as their own drawable. One ImageView and one
 * text view are built once in init and given to two IconGenerators. Each render callback rewrites
 * the matching shared view and snapshots it into a bitmap for the marker, so every render reuses
 * the same two views rather than creating new ones.
 */
package app.shop

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer
import com.tencent.tencentmap.mapsdk.vector.utils.ui.IconGenerator
import com.valtaza.agent.R

/**
 * 聚合点样式
 */
abstract class ShopClusterRenderer(
    var context: Context,
    tencentMap: TencentMap?,
    clusterManager: ClusterManager<ShopClusterItem>?,
) : DefaultClusterRenderer<ShopClusterItem>(context, tencentMap, clusterManager),
    TencentMap.OnCameraChangeListener {

    /**
     * Separate generators keep the single-item content view and the count content view apart.
     */
    private val imageIconGenerator: IconGenerator = IconGenerator(context)

    private val countIconGenerator: IconGenerator = IconGenerator(context)

    /**
     * Shared by all item renders; its image is replaced before each snapshot.
     */
    private val markerImageView: ImageView = ImageView(context)

    private val countTextView: AppCompatTextView = AppCompatTextView(context)

    init {
        markerImageView.layoutParams = ViewGroup.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        )
        imageIconGenerator.setContentView(markerImageView)

        countTextView.layoutParams = ViewGroup.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT
        )
        countTextView.gravity = Gravity.CENTER
        // Sizes are converted from dp to pixels, so the badge is at least 30dp and at most 272dp
        // on each side.
        countTextView.minHeight = SizeUtils.dp2px(30f)
        countTextView.minWidth = SizeUtils.dp2px(30f)
        countTextView.maxHeight = SizeUtils.dp2px(272f)
        countTextView.maxWidth = SizeUtils.dp2px(272f)
        countTextView.background = ResourceUtils.getDrawable(R.drawable.bg_marker_count)
        countTextView.paint.isFakeBoldText = true
        // TextView.setTextSize reads this value as sp.
        countTextView.textSize = 15f
        countTextView.setTextColor(ColorUtils.getColor(R.color.white))
        countIconGenerator.setContentView(countTextView)
    }

    /**
     * 聚合点渲染前回调
     * @param cluster
     * @param markerOptions
     */
    override fun onBeforeClusterRendered(cluster: Cluster<ShopClusterItem>, markerOptions: MarkerOptions) {
        // The parent applies its defaults first, and the icon set below overrides them.
        super.onBeforeClusterRendered(cluster, markerOptions)
        var item = cluster.items.size
        // Counts of 5 or more show a bucketed label, and smaller counts show exactly. Example: 57
        // items give "50+", 4 give "4", 130 give "100+".
        var text = when {
            item >= 100 -> "100+"
            item in 50..99 -> "50+"
            item in 40..49 -> "40+"
            item in 30..39 -> "30+"
            item in 20..29 -> "20+"
            item in 10..19 -> "10+"
            item in 5..9 -> "5+"
            else -> item.toString()
        }
        // 将聚合数量放入文本
        countTextView.text = text
        // 把文本生成可显示的图片添加到Marker点中
        val countMarkerIcon = BitmapDescriptorFactory.fromBitmap(
            countIconGenerator.makeIcon()
        )
        markerOptions.icon(countMarkerIcon)
    }

    /**
     * 聚合Item点渲染前回调
     * @param markerClusterItem
     * @param markerOptions
     */
    override fun onBeforeClusterItemRendered(markerClusterItem: ShopClusterItem, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(markerClusterItem, markerOptions)
        // Set before makeIcon so the snapshot shows this shop's drawable.
        markerImageView.setImageResource(markerClusterItem.drawableResourceId)
        val markerIcon = BitmapDescriptorFactory.fromBitmap(imageIconGenerator.makeIcon())
        markerOptions.icon(markerIcon)
    }
}
