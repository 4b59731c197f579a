/*
 * Shows one order, read as an OrderFormResp parcelable from the fragment arguments, either as a
 * map or as a titled header with a subtitle or countdown. initView wires the back button, then
 * lets setupActionBar restore the order and configure the header from argument flags. It then
 * obtains the TencentMap and calls drawOrderRoute. drawOrderRoute joins the start coordinates (the
 * b_ fields) and the end coordinates with a polyline and two tagged markers, which the fragment
 * renders as its own info window adapter, and then fills the status and address text. A
 * shipping-details click opens a dialog listing every act entry, and map lifecycle events are
 * forwarded to the MapView.
 */
package com.valtaza.agent.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.MarkerTag
import com.valtaza.agent.modules.OrderStep
import com.valtaza.agent.order.bean.OrderFormResp
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.OrderDeliveryInformationDialog
import com.valtaza.agent.viewmodel.NothingViewModel
import com.valtaza.base.view.SimpleActionBar
import app.adapter.click.OrderStatusHelper
import app.adapter.click.formatDuration
import app.adapter.click.getOffsetMillis
import app.adapter.click.nowMillis
import app.adapter.click.parseWithOffset
import text.toDisplayText

/**
 * Acts as its own TencentMap.InfoWindowAdapter, so every marker info window on this map is built
 * by getInfoWindow from the marker's MarkerTag.
 */
class ShopOrderFormFragment : AbBaseFragment<NothingViewModel>(), TencentMap.InfoWindowAdapter {

    companion object

    /**
     * Null until initView reads it from the MapView. drawRoute only acts through
     * tencentMap?.apply, so a drawOrderRoute call made before that assignment puts nothing on the
     * map.
     */
    var tencentMap: TencentMap? = null
    /**
     * Filled by restoreOrder from the "_entity" argument. Without it, drawOrderRoute does nothing,
     * buildSteps returns an empty list and the completion check is false.
     */
    var orderResp: OrderFormResp? = null
    /**
     * Computed once on first use without synchronization and passed to every
     * getOrderFormStatusText call, so all status comparisons in this fragment use the same value.
     */
    private val hashSeed by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getSizeDp()
    }

    override fun getLayoutId(): Int = R.layout.fragment_shop

    /**
     * Order matters here. setupActionBar restores orderResp before tencentMap is assigned, so its
     * own drawOrderRoute call only fills text. The final drawOrderRoute below, after the
     * assignment, draws the route and markers.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(object : SimpleActionBar.SimpleActionBarBackListener {
                override fun onBack(view: View) {
                    requireActivity().finish()
                }
            })
        setupActionBar(arguments)
        onRxClick(requireView().findViewById<AppCompatTextView>(R.id.tvShippingDetails)) {
            // Completion is decided by comparing the displayed status text with the
            // completed-voucher string; a missing order gives false.
            val isComplete =
                orderResp?.order
                    ?.let { OrderStatusHelper.getOrderFormStatusText(it, hashSeed) } == StringUtils.getString(R.string.txo_Completed_voucher)
            // The dialog receives one step per act entry from buildSteps and is shown through the
            // child fragment manager, tying it to this fragment.
            OrderDeliveryInformationDialog().create(requireContext(), buildSteps(orderResp), isComplete)
                .show(childFragmentManager, this::class.java.simpleName)
        }
        // The MapView's map may be null, in which case tencentMap stays null and no route is ever
        // drawn.
        tencentMap = requireView().findViewById<MapView>(R.id.tencentMapView).map?.apply {
            uiSettings.apply {
                isMyLocationButtonEnabled = false
                isScaleViewEnabled = false
                isCompassEnabled = false
            }
            // Multiple info windows are enabled so the start and end windows opened by drawRoute
            // can be shown together.
            enableMultipleInfowindow(true)
            setInfoWindowAdapter(this@ShopOrderFormFragment)
        }
        drawOrderRoute()
    }

    /**
     * Missing coordinates become 0.0 and a missing start city becomes "unknown", so a partial
     * order still draws. When order is null only fillOrderDetails runs, and when orderResp is null
     * nothing happens.
     */
    private fun drawOrderRoute() {
        orderResp?.let { resp ->
            val orderForm = resp.order
            orderForm?.let { order ->
                val startCity = order.b_city ?: "unknown"
                val endLatLng = order.latitude?.toDouble() ?: 0.0
                val endLatLong = order.longitude?.toDouble() ?: 0.0
                val startLatLng = order.b_latitude?.toDouble() ?: 0.0
                val startLatLong = order.b_longitude?.toDouble() ?: 0.0
                // This one status text becomes the end marker's title and also picks its icon and
                // title colour.
                val statusDes = OrderStatusHelper.getOrderFormStatusText(order, hashSeed)
                drawRoute(startCity, statusDes, startLatLng, startLatLong, endLatLng, endLatLong)
            }
            fillOrderDetails(resp)
        }
    }

    /**
     * Only the first act entry is shown: its event at 16 dp, a 10 px space, then its update time
     * at 12 dp. Both are grey when the order is complete and dark otherwise, and the entry's
     * content goes into the description view.
     */
    fun fillOrderDetails(resp: OrderFormResp) {
        val order = resp.order
        order?.let {
            val orderFormStatus = OrderStatusHelper.getOrderFormStatusText(order, hashSeed)
            val isComplete = orderFormStatus == StringUtils.getString(R.string.txo_Completed_voucher)
            // With a null or empty act list the status views keep whatever text they already had.
            if (!resp.act.isNullOrEmpty()) {
                val act = resp.act?.firstOrNull()
                act?.let {
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tvOrderStatus))
                        .append(act.event.orEmpty())
                        .setForegroundColor(
                            if (isComplete) {
                                ColorUtils.getColor(R.color.color_8d8d8d)
                            } else {
                                ColorUtils.getColor(R.color.color_393B3F)
                            }
                        )
                        .setFontSize(16, true)
                        .appendSpace(10)
                        .append(act.update_time.orEmpty())
                        .setForegroundColor(
                            if (isComplete) {
                                ColorUtils.getColor(R.color.color_8d8d8d)
                            } else {
                                ColorUtils.getColor(R.color.color_393B3F)
                            }
                        )
                        .setFontSize(12, true)
                        .create()
                    requireView().findViewById<AppCompatTextView>(R.id.tvOrderDes).text = act.content.toDisplayText()
                }
            }

            // The address parts follow a fixed prefix with no separators between them, and null
            // parts add nothing, so an order with no address fields shows the prefix alone.
            requireView().findViewById<TextView>(R.id.endAddressView).text = "送至" +
                    (order.province.orEmpty() +
                    order.city.orEmpty() +
                    order.district.orEmpty() +
                    order.town.orEmpty() +
                    order.address.orEmpty())
        }
    }

    /**
     * The route is one straight segment between the two points, not a road path. The start marker
     * gets a black title with the start city. The end marker's title is the status, grey when
     * complete and green otherwise, and it also carries the shop_address string. Both info windows
     * are opened immediately.
     */
    private fun drawRoute(
        startCity: String?,
        statusDes: String?,
        startLatLng: Double,
        startLatLong: Double,
        endLatLng: Double,
        endLatLong: Double
    ) {
        // 设置起点和终点Marker
        val startPosition = LatLng(startLatLng, startLatLong)
        val endPosition = LatLng(endLatLng, endLatLong)
        LogUtils.d("createStartEndPosition: startPosition = $startPosition,  endPosition = $endPosition")
        val latLngList = mutableListOf<LatLng>()
        latLngList.add(startPosition)
        latLngList.add(endPosition)
        tencentMap?.apply {
            addPolyline(
                PolylineOptions()
                    .addAll(latLngList)
                    .lineCap(true)
                    .color(ColorUtils.getColor(R.color.color_317EF0))
                    .width(10f)
            )
            addMarker(
                MarkerOptions(startPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher_round))
                    .tag(
                        MarkerTag(
                            R.drawable.ic_order_end,
                            startCity,
                            position = startPosition,
                            titleColor = ColorUtils.getColor(R.color.black)
                        )
                    )
            ).showInfoWindow()
            addMarker(
                MarkerOptions(endPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher_round))
                    .tag(
                        MarkerTag(
                            statusIconRes(statusDes),
                            statusDes,
                            StringUtils.getString(R.string.shop_address),
                            endPosition,
                            ColorUtils.getColor(
                                if (statusDes == StringUtils.getString(R.string.txo_Completed_voucher)) {
                                    R.color.color_8d8d8d
                                } else {
                                    R.color.color_28ad65
                                }
                            )
                        )
                    )
            ).showInfoWindow()
            // The camera is fitted to both points and centred on the last point in the list, which
            // is the end position.
            moveCamera(
                CameraUpdateFactory.newLatLngBoundsWithMapCenter(
                    LatLngBounds.Builder().include(latLngList).build(), latLngList.lastOrNull(),
                    300
                )
            )
        }
    }


    /**
     * Sets orderResp only when arguments exist; a Bundle without "_entity" leaves it null.
     */
    private fun restoreOrder(arguments: Bundle?) {
        arguments?.let {
            orderResp = it.getParcelable("_entity")
        }
    }

    // Picks the end marker icon for the given order status text
    private fun statusIconRes(
        statusDes: String?
    ): Int {
        // Matching compares against localized string resources. Any status text equal to none of
        // the four listed strings, null included, gets the end icon. For example, the
        // completed-voucher text yields ic_shop_order_status_start.
        return when (statusDes) {
            StringUtils.getString(R.string.txo_dispatched_tip),
            StringUtils.getString(R.string.txo_dispatched_tip_line) -> {
                R.drawable.ic_shop_order_status_home
            }

            StringUtils.getString(R.string.txo_order_shipped_room),
            StringUtils.getString(R.string.txo_Completed_voucher) -> {
                R.drawable.ic_shop_order_status_start
            }

            else -> {
                R.drawable.ic_shop_order_status_end
            }
        }
    }

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    /**
     * A new layout is inflated on every call. When the marker has no tag, or its tag is not a
     * MarkerTag, the view is returned unfilled. The snippet row is hidden whenever the subtitle is
     * null or empty.
     */
    override fun getInfoWindow(marker: Marker?): View {
        val inflate = View.inflate(requireContext(), R.layout.map_custom_info_window2, null)
        marker?.tag?.let {
            if (it is MarkerTag) {
                val tvTitle = inflate.findViewById<AppCompatTextView>(androidx.media.R.id.title)
                tvTitle.text = (it.title)
                tvTitle.setTextColor(it.titleColor)
                inflate.findViewById<AppCompatTextView>(R.id.snippet).apply {
                    text = it.subTitle
                    isVisible = !it.subTitle.isNullOrEmpty()
                }
                inflate.findViewById<AppCompatImageView>(androidx.media.R.id.icon)
                    .setImageResource(it.icon)
            }
        }
        return inflate
    }

    /**
     * Each act entry, in list order, becomes one OrderStep whose title is its event and update
     * time separated by a space; a null response or act list gives an empty list.
     */
    private fun buildSteps(orderResp: OrderFormResp?) = buildList {
        orderResp?.act?.forEach {
            add(OrderStep(it.event + " " + it.update_time, it.content.orEmpty()))
        }
    }


    override fun onFirstVisible() {

    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the MapView,
     * so the map follows the fragment's lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.tencentMapView).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.tencentMapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.tencentMapView).onResume()
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<MapView>(R.id.tencentMapView).onStart()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MapView>(R.id.tencentMapView).onStop()
    }

    /**
     * With a null bundle only the trailing drawOrderRoute runs, and it does nothing because
     * orderResp stays null.
     */
    private fun setupActionBar(bundle: Bundle?) {
        restoreOrder(bundle)
        val simpleActionBar: SimpleActionBar = requireView().findViewById(R.id.simpleActionBar)
        bundle?.let {
            // When "_show_map" is true, the map group is shown and the action bar is hidden
            // entirely. Otherwise the map group is hidden and the bar shows the main title and a
            // subtitle.
            val showMap = it.getBoolean("_show_map", false)
            if (showMap) {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                requireView().findViewById<Group>(R.id.mapGroup).isVisible = true
                simpleActionBar.isVisible = false
            } else {
                simpleActionBar.setBackgroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                val subTitle: String = it.getString("_sub_title", "")
                // pay_type 1 shows the raw subtitle. Any other value, including the -1 default
                // when the key is absent, falls through to the "_format_color" check.
                when (it.getInt("pay_type", -1)) {
                    1 -> {
                        simpleActionBar.setLeftSubTitle(subTitle)
                    }

                    else -> {
                        val isFormatMillise =
                            it.getBoolean("_format_color", false)
                        // With "_format_color" set, the subtitle is parsed as a deadline and the
                        // countdown is computed once here; nothing in this fragment refreshes it
                        // afterwards.
                        if (isFormatMillise) {
                            val remainingMillis =
                                subTitle.parseWithOffset() - nowMillis()
                            val leftSubTitleView = simpleActionBar.leftSubTitleView
                            when {
                                // A zero or negative difference goes to the overdue branch.
                                remainingMillis > 0 -> {
                                    // Whole days are dropped before splitting into hours, minutes and seconds
                                    val remainingWithoutDays =
                                        remainingMillis - (if (getOffsetMillis() > 0) remainingMillis / getOffsetMillis() else 0L) * 1000L * 60 * 60 * 24
                                    // For example, 3,725,000 ms gives 1 hour. Then (3,725,000 −
                                    // 3,600,000) / 60,000 = 2 minutes, and 5,000 / 1000 = 5
                                    // seconds. Each step is Long integer division, so leftover
                                    // milliseconds are dropped.
                                    val remainingHours = remainingWithoutDays / (1000 * 60 * 60)
                                    val remainingMinutes = (remainingWithoutDays - remainingHours * 1000 * 60 * 60) / (1000 * 60)
                                    val remainingSeconds =
                                        (remainingWithoutDays - remainingHours * 1000 * 60 * 60 - remainingMinutes * 1000 * 60) / 1000
                                    val durationStr = formatDuration(
                                        remainingHours,
                                        remainingMinutes,
                                        remainingSeconds
                                    )
                                    // The first and second parts of formatDuration's result appear
                                    // in red, followed by the hour and minute labels respectively.
                                    // The seconds value is only passed into formatDuration.
                                    SpanUtils.with(leftSubTitleView)
                                        .append(StringUtils.getString(R.string.remaining))
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                        .append(durationStr.first)
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                                        .append(StringUtils.getString(R.string.hour))
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                        .append(durationStr.second)
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                                        .append(StringUtils.getString(R.string.min))
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                        .append(StringUtils.getString(R.string.auto_cancel_info))
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                        .create()
                                }

                                else -> {
                                    // Fixed text replaces the countdown once the deadline has been
                                    // reached.
                                    SpanUtils.with(leftSubTitleView)
                                        .append("已超时")
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                                        .create()
                                }
                            }
                        } else {
                            simpleActionBar.setLeftSubTitle(subTitle)
                        }
                    }
                }

                // A missing main title defaults to an empty string, so the bar is still shown with
                // a blank title.
                val mainTitle: String = it.getString("_main_title", "")
                simpleActionBar.setTextTitle(mainTitle)
                simpleActionBar.showLeftSubTitle()
                requireView().findViewById<Group>(R.id.mapGroup).isVisible = false
                simpleActionBar.isVisible = true
            }
        }
        drawOrderRoute()
    }


}
