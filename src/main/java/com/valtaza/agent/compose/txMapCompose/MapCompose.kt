/*
 * Shows a map with gestures turned off, centred on latLng, with a shaded circle and a heading
 * marker, and keeps the view in step with the host lifecycle. The MapView and its map are created
 * once and reused across recompositions. Each AndroidView update clears all overlays, redraws the
 * circle and marker, moves the camera and passes the new marker to SensorEventHelper. The sensor
 * listener stays registered while MapCompose is in composition, and MapLifecycle forwards
 * lifecycle events to the view.
 */
package com.valtaza.agent.compose.txMapCompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.SensorEventHelper

@Composable
fun MapCompose(
    modifier: Modifier = Modifier,
    latLng: LatLng,
    options: () -> TencentMapOptions = {
        TencentMapOptions()
    }
) {
    val context = LocalContext.current
    // Remembered so that recomposition keeps the same MapView; options() is called only on the
    // first composition.
    val mMapView = remember { MapView(context, options()) }

    // Taken from the remembered view, with all gestures and the location button turned off once at
    // creation.
    val map = remember {
        mMapView.map.apply {
            uiSettings.apply {
                // 左下角
                isMyLocationButtonEnabled = false
                // 禁用地图手势
                setAllGesturesEnabled(false)
            }
        }
    }
    // A one-slot holder for the latest marker, kept across update calls so the next redraw can
    // read its rotation.
    val maker = remember { arrayOfNulls<Marker>(1) }
    //蓝点logo
    val layer = remember {
        SensorEventHelper(context = context)
    }
    // 当mapstate变化时清除所有覆盖物，重新绘制图标
    val mapstate by remember(latLng) { mutableStateOf(latLng) }
    // The factory returns the remembered view instead of building a new one, so the map and its
    // settings survive recomposition.
    AndroidView(
        factory = {
            mMapView
        },
        modifier = modifier,
        update = { _ ->
            map.apply {
                // Removes the previous circle and marker before redrawing, so each update leaves
                // exactly one of each.
                clearAllOverlays()
                // 精度
                addCircle(
                    CircleOptions()
                        .center(latLng)
                        .fillColor(
                            ColorUtils.getColor(
                                R.color.tx_circle_fill
                            )
                        )
                        .radius(200.0)
                        .strokeWidth(0f)
                )
                // The new marker starts at the old marker's rotation, or 0 on the first draw, so
                // the heading does not snap back after clearing.
                var mPreviousAngle = maker[0]?.rotation ?: 0F

                // An anchor of 0.5, 0.5 puts the icon's centre on latLng, so rotation turns it in
                // place.
                val markerOptions = MarkerOptions(
                    latLng
                ).icon(
                    BitmapDescriptorFactory.fromBitmap(
                        ImageUtils.getBitmap(
                            R.drawable
                                .navi_map_gps_locked
                        )
                    )
                ).anchor(
                    0.5f, 0.5f
                ).rotation(
                    mPreviousAngle
                )
                // Stored for the next update's rotation and handed to layer below.
                maker[0] = addMarker(
                    markerOptions
                )
                // 位置放中心
                moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        mapstate,
                        18F
                    )
                )
                //设置蓝色logo
                layer.setMarker(maker[0])
            }
        }
    )
    MapLifecycle(view = mMapView)

    // The Unit key runs the effect once: the listener is registered when MapCompose enters
    // composition and unregistered when it leaves.
    DisposableEffect(key1 = Unit, effect = {
        layer.registerSensorListener()
        onDispose {
            layer.unregisterSensorListener()
        }
    })
}

/**
 * 生命周期关联
 */
@Composable
fun MapLifecycle(view: MapView) {
    OnLifecycleEventChange {
        // ON_CREATE and ON_ANY fall to else and are ignored, so the view first hears of the
        // lifecycle at ON_START.
        when (it) {
            Lifecycle.Event.ON_START -> view.onStart()
            Lifecycle.Event.ON_RESUME -> view.onResume()
            Lifecycle.Event.ON_PAUSE -> view.onPause()
            Lifecycle.Event.ON_STOP -> view.onStop()
            Lifecycle.Event.ON_DESTROY -> view.onDestroy()
            else -> {}
        }
    }
}
