package com.valtaza.agent.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.valtaza.network.R
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Header that only supplies the head_load layout; every drag, animation and state hook is a no-op.
 */
class BaseHeader(context: Context) : LinearLayout(context), RefreshHeader {

    override fun setPrimaryColors(vararg colors: Int) {

    }


    /**
     * With this as the root, View.inflate attaches head_load to the header once and returns the
     * header itself.
     */
    override fun getView(): View {
        // 设置布局
        return if (childCount == 0) View.inflate(context, R.layout.head_load, this) else this
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
        //拖动时回调
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    //初始化头部刷新，只调用一次
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {


    }

    /**
     * 手指拖动中不停地调用
     * @param isDragging   手指是否拖动中
     * @param percent      整体的下拉百分比
     * @param offset       下拉偏移量
     * @param height       Header高度
     * @param maxDragHeight 最大拖动高度
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Only three states are told apart, and all branches are empty, so state changes have no
        // visible effect.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                // 下拉前
            }
            RefreshState.Refreshing -> {
                // 刷新中
            }
            RefreshState.RefreshFinish->{
                //下拉刷新完成
            }
            else->{

        }
        }
    }

    /**
     * Returns the same 500 whether or not the refresh succeeded.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 500
    }

    /** SmartRefreshLayout 3's RefreshComponent asks for this; the header opens only by dragging. */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

}
