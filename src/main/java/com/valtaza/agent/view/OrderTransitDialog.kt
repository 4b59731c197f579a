/*
 * Shows a transparent dialog whose single button closes it, finding that button through a small
 * per-fragment view cache.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import modifier.click

class OrderTransitDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val root = inflater.inflate(
            R.layout.dialog_order_transit_layout,
            container,
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    fun initListeners() {
        // This runs from onViewCreated, when this.view is already set, so the lookup can find the
        // button.
        findCachedView<AppCompatTextView>(R.id.tv_transit_btn)?.click{
            dismiss()
        }
    }

    // View缓存
    private val viewCache = mutableMapOf<Int, View>()

    // 获取缓存View，未缓存时从根View中查找
    fun <T : View> findCachedView(id: Int): T? {
        // Returns the cached view if there is one, otherwise searches the current root view. A
        // miss is not cached, so a call made before the view exists returns null and a later call
        // searches again.
        @Suppress("UNCHECKED_CAST")
        var view = viewCache[id] as? T
        if (view == null) {
            view = this.view?.findViewById<T>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }
}
