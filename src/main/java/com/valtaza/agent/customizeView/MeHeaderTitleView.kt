/*
 * A compound title bar with a left icon, a title and two right icons, inflated into this
 * ConstraintLayout. In init, the XML attributes are read, and only non-default values are applied
 * through the same setters used by callers. Each icon setter also turns a GONE icon visible. Each
 * icon's throttled click reports a fixed index to one listener: 0 for the left icon, 1 for the
 * first right icon and 2 for the second right icon. The public fields are read only during init,
 * so changing them later does not update the views.
 */
package com.valtaza.agent.customizeView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

class MeHeaderTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private lateinit var leftIconView: AppCompatImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var rightFirstIconView: AppCompatImageView
    private lateinit var rightSecondIconView: AppCompatImageView


    private var clickCallListener: OnTitleClickListener? = null

    /**
     * A value of -1 means no icon was configured, so init leaves that icon's visibility as defined
     * in the layout.
     */
    var leftIconRes: Int = -1
    var rightFirstIconRes: Int = -1
    var rightSecondIconRes: Int = -1
    var title: String = ""

    init {
        context.obtainStyledAttributes(attrs, R.styleable.MeHeaderTitleView).apply {
            title = getString(R.styleable.MeHeaderTitleView_me_header_title) ?: ""
            leftIconRes = getResourceId(
                R.styleable.MeHeaderTitleView_me_header_title_left_icon,
                -1
            )
            rightFirstIconRes = getResourceId(
                R.styleable.MeHeaderTitleView_me_header_title_right_first_icon,
                -1
            )
            rightSecondIconRes = getResourceId(
                R.styleable.MeHeaderTitleView_me_header_title_right_second_icon,
                -1
            )
            // The TypedArray is recycled only after all four attributes have been read.
            recycle()
        }
        val view = View.inflate(context, R.layout.layout_me_header_title, this)

        leftIconView = view.findViewById(R.id.meHeaderTitleCustomerService)
        titleView = view.findViewById(R.id.meHeaderTitle)
        rightFirstIconView = view.findViewById(R.id.meHeaderTitleScanIt)
        rightSecondIconView = view.findViewById(R.id.meHeaderTitleVerificationCode)

        // An empty title leaves any text set in the layout file unchanged.
        if (title.isNotEmpty()) setHeaderTitleText(title)
        if (leftIconRes != -1) setHeaderLeftIcon(leftIconRes)
        if (rightFirstIconRes != -1) setHeaderRightFirstIcon(rightFirstIconRes)
        if (rightSecondIconRes != -1) setHeaderRightSecondIcon(rightSecondIconRes)


        // titleLeft 点击事件处理
        leftIconView.onClickThrottled {
            // The listener is called only while the icon is VISIBLE. If no listener is set, the
            // tap is ignored.
            if (leftIconView.visibility == View.VISIBLE)
                clickCallListener?.onItemClick(0)
        }
        // rightSecondIcon 点击事件处理
        rightSecondIconView.onClickThrottled {
            if (rightSecondIconView.visibility == View.VISIBLE)
                // Index 2 belongs to the second right icon, even though its handler is registered
                // before the first right icon's.
                clickCallListener?.onItemClick(2)
        }
        // rightFirstIcon 点击事件处理
        rightFirstIconView.onClickThrottled {
            if (rightFirstIconView.visibility == View.VISIBLE)
                clickCallListener?.onItemClick(1)
        }
    }

    interface OnTitleClickListener {
        fun onItemClick(type: Int)
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setClickCallListen(call: OnTitleClickListener) {
        clickCallListener = call
    }

    fun setHeaderTitleText(text: String) {
        titleView.text = text
    }

    @SuppressLint("ResourceType")
    fun setHeaderLeftIcon(@DrawableRes id: Int) {
        leftIconView.setImageResource(id)
        if (leftIconView.visibility == View.GONE)
            leftIconView.visibility = View.VISIBLE
    }

    /**
     * If this icon was GONE, it becomes visible and clickable, which means index 1 can then be
     * reported.
     */
    fun setHeaderRightFirstIcon(@DrawableRes id: Int) {
        rightFirstIconView.setImageResource(id)
        if (rightFirstIconView.visibility == View.GONE)
            rightFirstIconView.visibility = View.VISIBLE
    }

    /**
     * The image is set first, so the icon never becomes visible with its old drawable.
     */
    fun setHeaderRightSecondIcon(@DrawableRes id: Int) {
        rightSecondIconView.setImageResource(id)
        if (rightSecondIconView.visibility == View.GONE)
            rightSecondIconView.visibility = View.VISIBLE
    }


}
