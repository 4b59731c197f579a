/*
 * Sets up a camera scan fragment that decodes only QR codes, with its layout and the ML Kit
 * analyzer. initUI looks up the viewfinder and an optional flashlight toggle by IDs that
 * subclasses can override, then hands off to the base setup. An ID of 0 or View.NO_ID skips that
 * lookup.
 */
package com.valtaza.scant

import android.view.View
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.mlkit.vision.barcode.BarcodeCameraScanFragment
import com.king.mlkit.vision.barcode.ViewfinderView
import com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer
import com.king.mlkit.vision.camera.analyze.Analyzer
import app.clipboard.onClickThrottled
import com.valtaza.agent.R

abstract class BaseQRCodeScanFragment : BarcodeCameraScanFragment() {

    /**
     * Left unassigned when viewfinderViewId is 0 or View.NO_ID, so reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewfinderView: ViewfinderView

    open val viewfinderViewId: Int
        get() = R.id.viewfinderView

    val views: MutableMap<Int, View> = LinkedHashMap()

    fun clearViews() {
        views.clear()
    }

    open val flashlightId: Int
        get() = R.id.ivFlashlight

    override fun createAnalyzer(): Analyzer<List<Barcode>> = BarcodeScanningAnalyzer(Barcode.FORMAT_QR_CODE)

    override fun getLayoutId(): Int = R.layout.fragment_base_qr_code_scan

    override fun initUI() {
        val viewfinderViewId = viewfinderViewId
        if (viewfinderViewId != View.NO_ID && viewfinderViewId != 0) {
            viewfinderView = rootView.findViewById(viewfinderViewId)
        }
        val flashlightId = flashlightId
        if (flashlightId != View.NO_ID && flashlightId != 0) {
            val view = rootView.findViewById<View>(flashlightId)
            // May be null if the layout lacks this ID; the safe call below then attaches no click
            // handler.
            ivFlashlight = view
            // Toggle the flashlight through the click helper's default interval
            view?.onClickThrottled { onClickFlashlight() }
        }
        super.initUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the base teardown so no View references outlive the destroyed view
        // hierarchy.
        clearViews()
    }
}
