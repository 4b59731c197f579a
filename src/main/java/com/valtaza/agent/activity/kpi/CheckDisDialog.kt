/*
 * Shows a dialog that loads a list of pictures through PromotionModule and lets the user pick
 * exactly one, then hands the picked id to a listener the caller sets. onCreateView inflates the
 * layout and sizes the window, and onViewCreated creates the view model, wires the list and
 * buttons, and only then starts the load. The parcelable under "checkKey" is the request. The
 * observer fills the adapter or shows an empty view. Item clicks keep at most one item selected
 * and mirror it in selectedId, which the confirm button reads.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.GlideImageLoader
import viewext.throttleClick
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CheckDisBean
import com.valtaza.agent.api.data.DisCheckPicReq
import com.valtaza.agent.viewmodel.PromotionModule
import kotlin.math.roundToInt

class CheckDisDialog : DialogFragment() {
    companion object {}

    private lateinit var viewModel: PromotionModule

    /**
     * -1 means nothing is picked; confirm treats any value of 0 or less as no selection.
     */
    private var selectedId = -1

    // Views found by id are kept here so later lookups skip findViewById
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * getOrPut treats a stored null as missing, so an id that was not found is looked up again
     * next time instead of staying cached as null.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    private var onSelectListener: ((selectedId: Int) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window's content view is passed only as a parent for layout params (attachToRoot is
        // false), so the root's own layout attributes are kept.
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_check_picture,
            window?.findViewById(android.R.id.content),
            false
        )
        // The transparent background lets the layout's own shape show, and the width is 90% of the
        // screen, e.g. 1080 px gives 972 px.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val width = (ScreenUtils.getScreenWidth() * 0.9).roundToInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory needs a no-argument constructor and scopes the view model to this
        // dialog. It must exist before initViews, which observes it.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PromotionModule::class.java]
        initViews(view)
        // Without a "checkKey" argument no request is sent, so the list stays blank with no empty
        // view.
        arguments?.let {
            it.getParcelable<DisCheckPicReq>("checkKey")?.let {
                viewModel.checkDisplayPicture(it)
            }
        }
    }

    private fun initViews(view: View) {
        val adapter = PicCheckAdapter()
        (findCachedView(R.id.Rv_dis_list) as RecyclerView).let { rv ->
            rv.adapter = adapter

        }

        (findCachedView(R.id.tv_cancel) as TextView).let { tv ->
            tv.throttleClick {
                dismiss()
            }
        }

        (findCachedView(R.id.tv_sure) as TextView).let { tv ->
            tv.throttleClick {
                // If no listener has been set, the confirm click does nothing, not even dismiss.
                onSelectListener?.let {
                    if (selectedId > 0) {
                        it(selectedId)
                        dismiss()
                    } else {
                        ToastUtils.showLong("请选择申请复核的照片")
                    }
                }
            }
        }

        // This fires only for the child views registered in PicCheckAdapter's init. Trace with ids
        // 5, 7, 9 and 7 selected: tapping 9 clears 7, selects 9 and sets selectedId to 9. Tapping
        // 9 again deselects it and resets selectedId to -1.
        adapter.setOnItemChildClickListener { baseQuickAdapter, _, i ->
            (baseQuickAdapter.data as List<CheckDisBean>).let { list ->
                val item = list[i]
                list.forEach {
                    if (item.id == it.id) {
                        it.isSelect = !it.isSelect
                        selectedId = if (it.isSelect) {
                            it.id
                        } else {
                            -1
                        }
                    } else {
                        it.isSelect = false
                    }
                }
                // Rebinds every row so convert redraws the check mark on both the old and new
                // item.
                baseQuickAdapter.notifyDataSetChanged()
            }

        }



        viewModel.disCheckPic.observe(this) {
            // Both a null result and an empty or null list show the empty view. Otherwise null
            // entries are dropped before display.
            if (it == null) {
                setEmptyView(adapter)
            } else {
                if (it.list.isNullOrEmpty()) {
                    setEmptyView(adapter)
                } else {
                    adapter.setList(it.list.filterNotNull())
                }
            }
        }
    }

    private fun setEmptyView(adapter: PicCheckAdapter) {
        val emptyView = ViewUtils.layoutId2View(R.layout.empty_view_default)
        val tvEmpty = emptyView.findViewById<AppCompatTextView>(R.id.tv_empty)
        tvEmpty.text = StringUtils.getString(R.string.empty_kpi)
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 14dp.
        tvEmpty.setTextSize(1, 14F)
        adapter.setEmptyView(emptyView)
    }

    fun setOnSelectListener(function: (selectedId: Int) -> Unit) {
        onSelectListener = function
    }

    private class PicCheckAdapter :
        BaseQuickAdapter<CheckDisBean, BaseViewHolder>(R.layout.item_check_picture) {
        init {
            // Registering these ids is what makes the item-child click listener in initViews
            // receive taps on them.
            addChildClickViewIds(R.id.iv_dis, R.id.rv_hot_label)
        }

        override fun convert(holder: BaseViewHolder, item: CheckDisBean) {
            // The iv_selected mark is visible only when isSelect is true, so it follows the flags
            // set in the click listener.
            if (item.isSelect) {
                holder.setGone(R.id.iv_selected, false)
            } else {
                holder.setGone(R.id.iv_selected, true)
            }

            // With no thumb_url no image load is started for the row.
            item.thumb_url?.let { url ->
                GlideImageLoader.loadRoundedUrlWithDefault(
                    context,
                    url,
                    holder.getView(R.id.iv_pic),
                    6
                )
            }
        }
    }
}
