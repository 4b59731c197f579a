/*
 * Three-step progress indicator that inflates a layout with store-code, audio-code and success
 * text views and keeps one of them selected. Steps 0, 1 and 2 map to those views in that order.
 * setSelect sets currentStep, moves the selection and notifies the listener. resetStep and
 * getSelectType work on the same selection state without notifying anyone.
 */
package com.valtaza.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.valtaza.base.R

class ProcessProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    /** 当前步骤 */
    var currentStep = 0
    private var callStepListener: OnStepListener? = null
    /**
     * Declared before init, so the map already exists when init runs initLayout and setSelect(0)
     * looks views up.
     */
    private var viewCache = mutableMapOf<Int, View>()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProcessProgressView)
        typedArray.recycle()
        initLayout()
    }

    //取出缓存控件，如果没有则从布局里取出控件，并加入缓存
    fun findCachedView(id: Int): View? {
        // Only found views are cached; a missing id is searched again on every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Clearing all three before selecting the given view leaves at most one selected; the casts
     * require each id to exist in the layout as an AppCompatTextView.
     */
    fun updateSelection(view: View?) {
        (findCachedView(R.id.scantAudioCode) as AppCompatTextView).isSelected = false
        (findCachedView(R.id.scantStoreCode) as AppCompatTextView).isSelected = false
        (findCachedView(R.id.scantSuccess) as AppCompatTextView).isSelected = false
        view?.isSelected = true
    }

    fun initLayout() {
        View.inflate(context, R.layout.layout_process_progress_view, this)
        // Runs from init, before any listener can be set, so this first step change reaches no
        // listener.
        setSelect(0)
    }

    fun resetStep() {
        currentStep = 0
        updateSelection(findCachedView(R.id.scantStoreCode) as AppCompatTextView)
    }

    fun getSelectType(): Int {
        // Store code is checked first; if none is selected the result is 0, the same as step 0.
        return when {
            (findCachedView(R.id.scantStoreCode) as AppCompatTextView).isSelected -> 0
            (findCachedView(R.id.scantAudioCode) as AppCompatTextView).isSelected -> 1
            (findCachedView(R.id.scantSuccess) as AppCompatTextView).isSelected -> 2
            else -> 0
        }
    }

    fun setCallStepListener(call: OnStepListener) {
        callStepListener = call
    }

    fun setSelect(type: Int) {
        // Any value other than 0, 1 or 2 throws before currentStep, the selection or the listener
        // is touched.
        when (type) {
            0 -> {
                currentStep = type
                updateSelection(findCachedView(R.id.scantStoreCode) as AppCompatTextView)
            }
            1 -> {
                currentStep = type
                updateSelection(findCachedView(R.id.scantAudioCode) as AppCompatTextView)
            }
            2 -> {
                currentStep = type
                updateSelection(findCachedView(R.id.scantSuccess) as AppCompatTextView)
            }
            else -> throw Exception("非法参数")
        }
        callStepListener?.onStepChanged(currentStep)
    }

    fun interface OnStepListener {
        fun onStepChanged(step: Int)
    }
}
