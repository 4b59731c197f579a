/*
 * A bottom-anchored selection dialog that lists the strings in items in a RecyclerView, full
 * width, using the dialog_anim window animation. items must be assigned before the view is
 * created, because onViewCreated passes it to a new adapter and reading an unset lateinit throws.
 * A child click on a row passes its position to onItemSelected, closes the dialog and shows that
 * row's text in a long toast.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.order.ui.TextDialogAdapter

class TextDialog : DialogFragment() {

    /**
     * Replaced with a fresh adapter every time the view is created, so an adapter read before then
     * throws.
     */
    lateinit var adapter: TextDialogAdapter
    private var onItemSelected: ((Int) -> Unit)? = null
    private val viewCache = mutableMapOf<Int, View>()

    lateinit var items: List<String>

    // 缓存 findViewById 的结果
    private fun <T : View> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) {
            (view?.findViewById(id) ?: return null)
        } as T?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val myDialog = dialog
        // The !! requires the dialog to have a window while the view is inflated.
        val window = myDialog?.window!!
        val view = inflater.inflate(
            R.layout.dialog_select, window.findViewById(android.R.id.content), false
        )

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.dialog_anim)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        adapter = TextDialogAdapter()
        // The first lookup caches the RecyclerView, so the next line reuses it.
        findCachedView<RecyclerView>(R.id.dialog_select_RV)!!.layoutManager = LinearLayoutManager(context)
        findCachedView<RecyclerView>(R.id.dialog_select_RV)!!.adapter = adapter
        adapter.setList(items)
        // position indexes items, the same list given to setList. Example: a click at position 2
        // reports 2 and toasts items[2].
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemSelected?.invoke(position)
            dismiss()
            ToastUtils.showLong(items[position])
        }
    }
}
