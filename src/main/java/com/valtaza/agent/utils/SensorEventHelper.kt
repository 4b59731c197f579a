/*
 * registerSensorListener adds this listener on the default orientation sensor at normal delay and
 * unregisterSensorListener removes it. onSensorChanged throttles updates, adds the screen rotation
 * to the azimuth, wraps the sum to -180..180 and sets the marker's rotation to 360 minus it. Each
 * setter and each register or unregister method has two alias names that call it.
 */
package com.valtaza.agent.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import kotlin.math.abs

/**
 * Turns the map's location marker with the phone's heading while registered. The heading comes
 * from the orientation sensor and is corrected for the screen's rotation.
 */
class SensorEventHelper(private val context: Context) : SensorEventListener {

    /**
     * Null when the service is missing; then registering and unregistering do nothing.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    @Suppress("DEPRECATION")
    private val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
    private var lastTime = 0L
    private var angle = 0f
    private var marker: Marker? = null

    fun setCurrentMarker(marker: Marker?) {
        this.marker = marker
    }

    fun setMarker(marker: Marker?) = setCurrentMarker(marker)
    fun bindMarker(marker: Marker?) = setCurrentMarker(marker)

    fun registerSensorListener() {
        sensor?.let { sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    fun registerSensor() = registerSensorListener()
    fun start() = registerSensorListener()

    fun unregisterSensorListener() {
        sensorManager?.unregisterListener(this, sensor)
    }

    fun unregisterSensor() = unregisterSensorListener()
    fun stop() = unregisterSensorListener()

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // At most one update every 100 ms, and only for a turn of 3 degrees or more.
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) return
        @Suppress("DEPRECATION")
        if (event.sensor.type != Sensor.TYPE_ORIENTATION) return
        // Example: azimuth 300 with the screen turned 90 gives 390 % 360 = 30; azimuth 250 with no
        // rotation stays 250 and is wrapped below to -110.
        var x = (event.values[0] + screenRotationAngle()) % 360
        if (x > 180.0f) x -= 360.0f else if (x < -180.0f) x += 360.0f
        if (abs(angle - x) < 3.0f) return
        // A NaN heading fails the 3-degree test above, since the comparison is false, so it
        // reaches here and is stored as 0.
        angle = if (x.isNaN()) 0f else x
        // The marker turns opposite to the heading: a heading of 30 sets rotation 330.
        marker?.setRotation(360 - angle)
        // lastTime is set only after an update, so a skipped small turn does not restart the 100
        // ms wait.
        lastTime = System.currentTimeMillis()
    }

    private fun screenRotationAngle(): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return 0
        @Suppress("DEPRECATION")
        return when (wm.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> -90
            else -> 0
        }
    }

    private companion object {
        const val TIME_SENSOR = 100L
    }
}
