/*
 * A header bar that inflates its own layout and shows or hides a back area, title, withdrawal text
 * and line, description, right-hand icon and refresh icon. Which parts appear comes from XML
 * attributes read once in init. bindViews applies the attribute values right after they are read,
 * through the same id-to-view cache used in this package's dialogs, so later attribute changes
 * have no effect.
 */
package com.valtaza.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtaza.comment.R

class CommentHeaderBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This map must be declared above the init block. Property initializers and init blocks run in
     * source order, so it exists before bindViews uses it; below init it would still be null
     * there.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private fun <T : View> getCachedView(id: Int): T? {
        return viewCache.getOrPut(id) {
            findViewById<T>(id)
        } as? T
    }

    private var isShowBackButton = true // 是否显示返回键

    private var isShowRightButton = false //是否显示右方按钮

    private var isShowCancelButton = false //是否显示取消按钮

    private var title: String? = null

    private var rightText: String? = null

    private var isWithdrawal: Boolean = false // 是否显示提现

    private var isWithdrawalImage: Boolean = false // 是否显示右侧图标

    private var isDescription: Boolean = false // 是否显示说明


    private var isRefresh: Boolean = false // 是否显示刷新

    init {
        // Attributes are read into the fields first and bindViews applies them next; recycle runs
        // last, once the typed array is no longer read.
        context.obtainStyledAttributes(attrs, R.styleable.CommentHeaderBar).apply {
            isShowRightButton = getBoolean(R.styleable.CommentHeaderBar_isShowRight, false)
            isShowCancelButton = getBoolean(R.styleable.CommentHeaderBar_isShowCancel, false)
            title = getString(R.styleable.CommentHeaderBar_titleText)
            rightText = getString(R.styleable.CommentHeaderBar_rightText)
            isWithdrawal = getBoolean(R.styleable.CommentHeaderBar_isWithdrawal, false)
            isWithdrawalImage = getBoolean(R.styleable.CommentHeaderBar_isWithdrawalImage, false)
            isDescription = getBoolean(R.styleable.CommentHeaderBar_description, false)
            isRefresh = getBoolean(R.styleable.CommentHeaderBar_isRefresh, false)
            bindViews()
            recycle()
        }
    }

    private fun bindViews() {
        // Inflates the layout into this FrameLayout itself, so findViewById on this view finds the
        // ids used below.
        inflate(context, R.layout.comment_head_layout, this)

        //判断是否显示返回键图标
        getCachedView<FrameLayout>(R.id.comment_BackLayout)!!.visibility =
            if (isShowBackButton) VISIBLE else GONE

        //判断是否显示标题
        if (title != null) {
            // Without a titleText attribute, the title view keeps whatever text the layout gives
            // it.
            getCachedView<TextView>(R.id.comment_TitleTv)!!.text = title
        }

        //判断是否显示右方文字
        if (isWithdrawal)
        {
            // The withdrawal text and its divider line are always shown or hidden together.
            getCachedView<TextView>(R.id.comment_Withdrawal)!!.visibility = VISIBLE
            getCachedView<TextView>(R.id.comment_WithdrawalLine)!!.visibility = VISIBLE
        }
        else
        {
            getCachedView<TextView>(R.id.comment_Withdrawal)!!.visibility = GONE
            getCachedView<TextView>(R.id.comment_WithdrawalLine)!!.visibility = GONE
        }

        if (isDescription)
        {
            getCachedView<TextView>(R.id.comment_Withdrawal_description)!!.visibility = VISIBLE

        }
        else
        {
            getCachedView<TextView>(R.id.comment_Withdrawal_description)!!.visibility = GONE
        }



        //判断是否显示右侧图标
        if (isWithdrawalImage)
        {
            getCachedView<FrameLayout>(R.id.comment_WithdrawalImage)!!.visibility = VISIBLE
        }
        else
        {
            getCachedView<FrameLayout>(R.id.comment_WithdrawalImage)!!.visibility = GONE
        }

        if (isRefresh)
        {
            getCachedView<ImageView>(R.id.comment_header_refreshImg)!!.visibility = VISIBLE

        }
        else
        {
            getCachedView<ImageView>(R.id.comment_header_refreshImg)!!.visibility = GONE

        }


    }

}
