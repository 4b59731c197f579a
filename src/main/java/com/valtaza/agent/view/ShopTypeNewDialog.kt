/*
 * A dialog fragment that lets the user pick one of four shop types, numbered 1 to 4, and reports
 * the pick through a callback before closing itself. The type passed to the constructor shows a
 * marker image beside its row. That value is written to the saved state and read back in
 * onViewCreated, so a recreated dialog marks the same row. Views are looked up through a per-view
 * cache that is emptied each time the view is created.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valtaza.agent.R
import viewext.throttleClick

class ShopTypeNewDialog(private var selectedType: Int = 0) : DialogFragment() {
    /**
     * Stays null until setCallback runs; taps still dismiss the dialog then, because the invoke is
     * null-safe.
     */
    private var onTypeSelected: ((Int) -> Unit)? = null

    fun setCallback(block: (Int) -> Unit) {
        onTypeSelected = block
    }
    private val viewCache = mutableMapOf<Int, View>()

    // 缓存 findViewById 的结果
    private fun <T : View> findCachedView(id: Int): T? {
        // The return inside getOrPut leaves the function with null and stores nothing, so a
        // missing id or an absent view is looked up again on the next call. A found view is
        // stored, and later calls skip findViewById.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            (view?.findViewById(id) ?: return null)
        } as T?
    }

    private fun initViews() {
        // Only values 1 to 4 reveal a marker; the default 0 or any other value leaves every marker
        // as the layout defines it. For example, selectedType 3 makes img_type_path visible.
        when (selectedType) {
            1 -> findCachedView<AppCompatImageView>(R.id.img_type_tradition)!!.visibility = View.VISIBLE
            2 -> findCachedView<AppCompatImageView>(R.id.img_type_present)!!.visibility = View.VISIBLE
            3 -> findCachedView<AppCompatImageView>(R.id.img_type_path)!!.visibility = View.VISIBLE
            4 -> findCachedView<AppCompatImageView>(R.id.img_type_special)!!.visibility = View.VISIBLE
        }

        // Each row reports its own fixed number and then dismisses; the tapped value is not
        // written back into selectedType.
        findCachedView<AppCompatTextView>(R.id.tv_type_tradition)!!.throttleClick {
            onTypeSelected?.invoke(1)
            dismiss()
        }

        findCachedView<AppCompatTextView>(R.id.tv_type_present)!!.throttleClick {
            onTypeSelected?.invoke(2)
            dismiss()
        }

        findCachedView<AppCompatTextView>(R.id.tv_type_path)!!.throttleClick {
            onTypeSelected?.invoke(3)
            dismiss()
        }

        findCachedView<AppCompatTextView>(R.id.tv_type_special)!!.throttleClick {
            onTypeSelected?.invoke(4)
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val myDialog = dialog
        val window = myDialog?.window
        val view = inflater.inflate(R.layout.d_pick_neworc_type, container, false)
        // Paints the dialog window white; this relies on dialog already having a window when the
        // view is inflated.
        window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved value overrides the constructor argument; with no saved key, getInt falls back
        // to the current selectedType.
        savedInstanceState?.let { selectedType = it.getInt("selected_type", selectedType) }
        // Emptied because views cached from an earlier hierarchy would no longer belong to this
        // view.
        viewCache.clear()
        initViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_type", selectedType)
    }
}
