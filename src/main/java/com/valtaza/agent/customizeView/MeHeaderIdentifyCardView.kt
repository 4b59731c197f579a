/*
 * A compound ConstraintLayout that shows an avatar, a name, two description lines and a clickable
 * "personal" label. In init, the XML attributes are read into backing fields, the layout is
 * inflated into this view, its child views are bound, and refreshViews copies the fields onto
 * them. The public setters write straight to the child views and do not update the fields. A later
 * call to refreshViews therefore puts back the attribute values. Clicks on the personal label are
 * throttled and passed to a single optional listener.
 */
package com.valtaza.agent.customizeView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import app.clipboard.onClickThrottled
import com.bumptech.glide.request.RequestOptions

class MeHeaderIdentifyCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private lateinit var iconView: AppCompatImageView
    private lateinit var nameView: AppCompatTextView
    private lateinit var nameDesView: AppCompatTextView
    private lateinit var nameDesAreaView: AppCompatTextView
    private lateinit var personalView: AppCompatTextView
    private var headerClickListener: OnHeaderClickListener? = null

    /**
     * A value of -1 means that no resource was given, so refreshViews leaves the current
     * background or image untouched.
     */
    @DrawableRes
    var headerIconRes: Int = -1

    @DrawableRes
    var headerBackgroundRes: Int = -1
    private var headerName: String = ""
    private var headerNameDes: String = ""
    private var headerPersonalText: String = ""
    /**
     * This field is not read from XML. It stays empty unless assigned elsewhere, so refreshViews
     * clears the area text.
     */
    private var headerNameAreaDes: String = ""

    init {
        // The TypedArray has to be recycled once all the reads are finished. That is why recycle
        // is the last call in this block.
        context.obtainStyledAttributes(attrs, R.styleable.MeHeaderIdentifyCardView).apply {
            headerIconRes = getResourceId(
                R.styleable.MeHeaderIdentifyCardView_me_header_identify_card_icon,
                -1
            )
            headerBackgroundRes = getResourceId(
                R.styleable.MeHeaderIdentifyCardView_me_header_identify_card_icon_background,
                -1
            )
            headerName = getString(R.styleable.MeHeaderIdentifyCardView_me_header_identify_card_name)
                ?: ""
            headerNameDes =
                getString(R.styleable.MeHeaderIdentifyCardView_me_header_identify_card_name_des)
                    ?: ""
            headerPersonalText =
                getString(R.styleable.MeHeaderIdentifyCardView_me_header_identify_card_personal)
                    ?: ""
            recycle()
        }

        // Passing this as the root attaches the inflated children to this view. The returned view
        // is therefore the container that the finds below search.
        val view = View.inflate(context, R.layout.layout_me_header_identify_card, this)

        iconView = view.findViewById(R.id.meHeaderIdentifyCardIcon)
        nameView = view.findViewById(R.id.meHeaderIdentifyCardName)
        nameDesView = view.findViewById(R.id.meHeaderIdentifyCardNameDes)
        personalView = view.findViewById(R.id.meHeaderIdentifyCardPersonal)
        nameDesAreaView = view.findViewById(R.id.meHeaderIdentifyCardNameDesArea)

        // headerPersonalText 点击事件处理
        personalView.onClickThrottled {
            // The listener receives the tag of this view, or null if no tag was set. If no
            // listener is registered, the click does nothing.
            headerClickListener?.onClick(this.tag)
        }
        // This has to run after the lateinit views are assigned. Otherwise accessing them throws
        // UninitializedPropertyAccessException.
        refreshViews()
    }

    interface OnHeaderClickListener {
        fun onClick(any: Any?)
    }


    fun setHeaderClickListen(call: OnHeaderClickListener?) {
        headerClickListener = call
    }


    /**
     * The name, description, personal and area texts are always overwritten, while the background
     * and icon change only when they are not -1.
     */
    fun refreshViews() {
        if (headerBackgroundRes != -1)
            setBackgroundResource(headerBackgroundRes)

        if (headerIconRes != -1)
            iconView.setImageResource(headerIconRes)

        nameView.text = headerName

        nameDesView.text = headerNameDes

        personalView.text = headerPersonalText

        nameDesAreaView.text = headerNameAreaDes

    }

    /**
     * The triple is read as icon URL, name and description, in that order.
     */
    fun setDataByTriple(data: Triple<String, String, String>) {
        setHeaderIcon(data.first)
        setHeaderName(data.second)
        setHeaderNameDes(data.third)
    }

    /**
     * This updates only the view. A later refreshViews restores headerName.
     */
    fun setHeaderName(text: String) {
        nameView.text = text
    }

    fun setHeaderNameDes(text: String) {
        nameDesView.text = text
    }

    /**
     * An empty string hides the area line and leaves its old text in place, while any other text
     * shows the line again.
     */
    fun setHeaderNameAreaDes(text: String) {
        if (text.isEmpty()) {
            nameDesAreaView.visibility = View.GONE
        } else {
            nameDesAreaView.visibility = View.VISIBLE
            nameDesAreaView.text = text
        }
    }

    /**
     * The load is tied to this view's lifecycle and cropped to a circle. The default icon is shown
     * while loading and when the load fails.
     */
    fun setHeaderIcon(url: String) {
        Glide.with(this)
            .load(url)
            .apply(
                RequestOptions.circleCropTransform()
                    .placeholder(R.mipmap.img_me_default_icon)
                    .error(R.mipmap.img_me_default_icon)
            )
            .into(iconView)
    }

    fun setHeaderPersonalText(text: String) {
        personalView.text = text
    }

    /**
     * The background is applied to the personal label only, not to the card.
     */
    fun setHeaderPersonalTextBackground(@DrawableRes id: Int) {
        personalView.setBackgroundResource(id)
    }

}
