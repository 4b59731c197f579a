/*
 * Builds a general notice dialog with a title, content text, an optional image, and either one
 * center button or a left/right pair. Constructor values are copied into fields, saved in
 * onSaveInstanceState and restored in onCreate. bindViews then writes them to the inflated layout
 * from onViewCreated, and onResume loads the image. The click listeners are kept only in memory,
 * and the setters that touch views only work once the view exists.
 */
package com.valtaza.agent.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import modifier.click
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Every parameter defaults to an empty string or false, so a no-argument instance shows empty text
 * and only the center button.
 */
class UniteStyleDialog(textTitle:String = "", textContent:String = "", isGoneLeft:Boolean = false, textRightOrCenter:String = "", textLeft:String = "") : DialogFragment() {

    private var titleText: String = ""
    private var contentText: String = ""
    private var leftGone: Boolean = false
    private var rightOrCenterText: String = ""
    private var leftText: String = ""
    private var leftClickListener: ((Any) -> Unit)? = null
    private var rightClickListener: ((Any) -> Unit)? = null
    private var context:Context ?= null
    private var imageUrl: String? = null

    init {
        titleText = textTitle
        contentText = textContent
        leftGone = isGoneLeft
        rightOrCenterText = textRightOrCenter
        leftText = textLeft
    }

    fun bindViews(view: View) {
        val titleTextView = view.findViewById<TextView>(R.id.tv_unite_style_title)
        val contentTextView = view.findViewById<TextView>(R.id.tv_unite_style_content)
        titleTextView.text = titleText
        contentTextView.text = contentText
        // True shows the group holding the left and right buttons and hides the center one. False
        // shows only the center button, labelled with rightOrCenterText, so that text lands on
        // whichever button is visible.
        if (leftGone) {
            view.findViewById<Group>(R.id.group_unite_style).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tv_unite_center_btn).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tv_unite_left_btn).text = leftText
            view.findViewById<AppCompatTextView>(R.id.tv_unite_right_btn).text = rightOrCenterText
        } else {
            view.findViewById<Group>(R.id.group_unite_style).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tv_unite_center_btn).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tv_unite_center_btn).text = rightOrCenterText
        }
        // The center and right buttons both call the right listener and leave the dialog open;
        // only the left button dismisses, after running its listener.
        view.findViewById<AppCompatTextView>(R.id.tv_unite_center_btn).click {
            rightClickListener?.invoke("")
        }
        view.findViewById<AppCompatTextView>(R.id.tv_unite_left_btn).click {
            leftClickListener?.invoke("")
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_unite_right_btn).click {
            rightClickListener?.invoke("")
        }
    }

    fun setRightClickListener(listener: (Any) -> Unit) {
        rightClickListener = listener
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    /**
     * Like the other style setters, this does nothing until onCreateView has produced the view,
     * because view is null before then. It must be called again after the view is recreated.
     */
    fun setContentBold(bold: Boolean) {
        view?.findViewById<TextView>(R.id.tv_unite_style_content)?.paint?.isFakeBoldText = bold
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved values take precedence over constructor values. A missing string key keeps the
        // current field, and leftGone uses its current value as the default.
        savedInstanceState?.let {
            titleText = it.getString("titleText") ?: titleText
            contentText = it.getString("contentText") ?: contentText
            leftGone = it.getBoolean("leftGone", leftGone)
            rightOrCenterText = it.getString("rightOrCenterText") ?: rightOrCenterText
            leftText = it.getString("leftText") ?: leftText
            imageUrl = it.getString("imageUrl") ?: imageUrl
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("titleText", titleText)
        outState.putString("contentText", contentText)
        outState.putBoolean("leftGone", leftGone)
        outState.putString("rightOrCenterText", rightOrCenterText)
        outState.putString("leftText", leftText)
        // putString with a null imageUrl stores null, which onCreate then treats as missing.
        outState.putString("imageUrl", imageUrl)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        val window = dialog?.window

        val root = inflater.inflate(R.layout.layout_common_notice_style, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the image is reloaded each time. The 4 is the corner radius in
        // pixels for RoundedCorners, and a null URL leaves the icon as the layout defines it.
        imageUrl?.let {
            Glide.with(this)
                .applyDefaultRequestOptions(RequestOptions().transform(RoundedCorners(4)))
                .load(it)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_unite_style_icon))
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun setTitleColor(color: Int) {
        view?.findViewById<TextView>(R.id.tv_unite_style_title)?.setTextColor(color)
    }

    fun setTitleSize(unit: Int, size: Float) {
        view?.findViewById<TextView>(R.id.tv_unite_style_title)?.setTextSize(unit, size)
    }

    fun setContentColor(color: Int) {
        view?.findViewById<TextView>(R.id.tv_unite_style_content)?.setTextColor(color)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df");
    }

}
