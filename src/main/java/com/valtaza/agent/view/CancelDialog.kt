/*
 * A bottom-anchored dialog that lists cancel reasons and reports the index of the chosen one. The
 * list comes from the constructor and is saved to and restored from the instance state as a
 * parcelable list. onViewCreated gives the list to a CancelListAdapter. Tapping a row marks only
 * that CancelBean as selected. The confirm button then looks for the selected index, sends it to
 * the callback and closes the dialog, or shows a toast if nothing is selected.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Nullable
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CancelListAdapter
import com.valtaza.agent.api.data.CancelBean
import viewext.throttleClick

/**
 * Defaults to an empty list so the fragment can be created without arguments; the reasons then
 * come only from restored state.
 */
class CancelDialog(private var mCancelData: List<CancelBean> = emptyList()) : DialogFragment() {

    private var selectionCallback: ((index: Int) -> Unit)? = null

    fun setSelectionCallback(block: (index: Int) -> Unit) {
        this.selectionCallback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // If the saved list is missing, the current list is kept; storing it this way requires
            // CancelBean to be Parcelable.
            mCancelData = it.getParcelableArrayList<CancelBean>("mCancelData") ?: mCancelData
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // putParcelableArrayList takes an ArrayList, so the list is copied into one before saving.
        outState.putParcelableArrayList("mCancelData", ArrayList(mCancelData))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assumes the fragment is shown as a dialog; if dialog is null, the !! throws.
        val window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(0))
        // The window's content view is passed as the parent with attachToRoot false, so the root's
        // layout params are resolved without attaching the view.
        val view: View = inflater.inflate(
            R.layout.dialog_cancel,
            window.findViewById(android.R.id.content), false
        )
        // Anchored to the bottom, full width and content height, using the StyledDialog
        // animations.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.StyledDialog)

        return view
    }

    private lateinit var mAdapter: CancelListAdapter

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = CancelListAdapter()

        requireView().findViewById<RecyclerView>(R.id.rw_list_instructions).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rw_list_instructions).adapter = mAdapter
        // The adapter holds these same beans, so the selected flags set by taps are visible
        // through mAdapter.data.
        mAdapter.setList(mCancelData)
        adapterClickSetup()

        requireView().findViewById<AppCompatButton>(R.id.btn_cancel_ins)
            .throttleClick {
                // The loop keeps the last selected index. For example, with three reasons and the
                // second one tapped, isSelect becomes 1; with none tapped it stays -1.
                var isSelect = -1
                for(index in 0 .. mAdapter.data.size-1 ){
                    if((mAdapter.data[index] as CancelBean).selected == true)
                        isSelect = index
                }
                if(isSelect != -1){
                    this.selectionCallback?.invoke(isSelect)
                    dismiss()
                }else{
                    ToastUtils.showLong(StringUtils.getString(R.string.register_01))
                }

            }
    }

    private fun adapterClickSetup() {
        // Only the tapped reason stays selected
        mAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            // On each tap, every selected flag is cleared before the tapped row is set, so at most
            // one row is selected.
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                for(model in mAdapter.data as List<CancelBean>)
                    model.selected = false

                (mAdapter.data[position] as CancelBean).selected = true

                // A full refresh is used because both the old and the new selected rows need
                // redrawing.
                mAdapter.notifyDataSetChanged()
            }
        })
    }

}
