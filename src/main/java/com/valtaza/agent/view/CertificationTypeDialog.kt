/*
 * Presents a bottom-anchored sheet with three merchant-type rows, highlights the row matching the
 * type given at construction, and returns the user's choice to a listener before closing. Each
 * type number maps to a row whose resource suffix differs: 1 uses the _01 views, 2 the _03 views
 * and 3 the _02 views, and the click handlers use the same mapping in reverse. onCreateView sizes
 * and places the window, then onViewCreated styles the rows and wires the clicks. Neither type nor
 * the listener is written to saved state, so a re-created instance starts at -1 with no listener.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import viewext.throttleClick

/**
 * 商家入驻类型弹框
 * @constructor
 * type 为当前选中的类型 1、2、3，默认 -1 不选中
 */
class CertificationTypeDialog (var type:Int=-1) : DialogFragment(){

    /**
     * Receives 1, 2 or 3 according to the row tapped; it stays null until setOnSelectListener is
     * called, and in that case taps only close the dialog.
     */
    private var selectCallback : ((Int) -> Unit)? = null


    private fun bindViews(view: View) {

        // Every branch repaints all three instruction texts, not only the selected one. Each text
        // gets a shared prefix in color_666 followed by its row's own text, and only the selected
        // row's tail uses color_e3001b while the others use color_999. Any other type, including
        // the default -1, matches no branch and leaves the layout's own icons and colors.
        when(type){
            1->{
                // Row 01 is selected: its icon background becomes ic_choice and its title turns
                // color_333.
                requireView().findViewById<AppCompatImageView>(R.id.img_merchant_start_01).setBackgroundResource(
                    R.drawable.ic_choice)
                val tvTitle = requireView().findViewById<TextView>(R.id.tv_merchant_type_content_01)
                tvTitle.setTextColor(
                    ColorUtils.getColor(R.color.color_333)
                )
                val tvContent01 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_01)
                // SpanUtils builds the text as two spans and create() writes it into tvContent01;
                // each setForegroundColor applies to the span appended just before it.
                SpanUtils.with(
                    tvContent01
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_wechat))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            com.valtaza.network.R.color.color_e3001b
                        )
                    )
                    .create()

                // Row 02's tail is the shared ali string, shown in grey here because row 02 is not
                // selected.
                val tvContent02 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_02)
                SpanUtils.with(
                    tvContent02
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()

                val tvContent03 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_03)
                SpanUtils.with(
                    tvContent03
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()


            }

            // Type 2 highlights row 03, not row 02, so the icon and title lookups use the _03 ids.
            2->{
                requireView().findViewById<AppCompatImageView>(R.id.img_merchant_start_03).setBackgroundResource(
                    R.drawable.ic_choice)
                val tvTitle = requireView().findViewById<TextView>(R.id.tv_merchant_type_content_03)
                tvTitle.setTextColor(
                    ColorUtils.getColor(R.color.color_333)
                )

                val tvContent01 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_01)
                SpanUtils.with(
                    tvContent01
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_wechat))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()

                val tvContent02 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_02)
                SpanUtils.with(
                    tvContent02
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()

                // Row 03 is the selected row for type 2, so its tail is the only one in
                // color_e3001b.
                val tvContent03 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_03)
                SpanUtils.with(
                    tvContent03
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            com.valtaza.network.R.color.color_e3001b
                        )
                    )
                    .create()

            }
            // Type 3 highlights row 02; the same two-span pattern follows, with row 02's tail in
            // color_e3001b and rows 01 and 03 in color_999.
            3->{
                requireView().findViewById<AppCompatImageView>(R.id.img_merchant_start_02).setBackgroundResource(
                    R.drawable.ic_choice)

                val tvTitle = requireView().findViewById<TextView>(R.id.tv_merchant_type_content_02)
                tvTitle.setTextColor(
                    ColorUtils.getColor(R.color.color_333)
                )


                val tvContent02 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_02)
                SpanUtils.with(
                    tvContent02
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            com.valtaza.network.R.color.color_e3001b
                        )
                    )
                    .create()

                val tvContent01= requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_01)
                SpanUtils.with(
                    tvContent01
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_wechat))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()

                val tvContent03 = requireView().findViewById<AppCompatTextView>(R.id.tv_merchant_type_content_instruction_03)
                SpanUtils.with(
                    tvContent03
                )
                    .append(StringUtils.getString(R.string.certification_type_merchant))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_666
                        )
                    )
                    .append(StringUtils.getString(R.string.certification_type_merchant_content_ali))
                    .setForegroundColor(
                        ColorUtils.getColor(
                            R.color.color_999
                        )
                    )
                    .create()

            }
        }

        // Tapping the _01 container reports 1, matching branch 1 above; each handler invokes the
        // listener first and then dismisses.
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_merchant_type_01)){
            selectCallback?.invoke(1)
            this.dismiss()
        }
        // The _03 container reports 2, consistent with branch 2 highlighting row 03.
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_merchant_type_03)){
            selectCallback?.invoke(2)
            this.dismiss()
        }
        // The _02 container reports 3.
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_merchant_type_02)){
            selectCallback?.invoke(3)
            this.dismiss()
        }

    }

    /**
     * Replaces any earlier listener; call it before the user can tap a row, since taps with no
     * listener still dismiss.
     */
    fun setOnSelectListener(block: (Int) -> Unit) {
        selectCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The dialog and its window must already exist here, because the !! below throws if dialog
        // is null. Inflating against the window's content frame with attachToRoot false lets the
        // root's layout params resolve against that frame without attaching the view to it.
        val window = dialog?.window
        // 设置布局
        val view = inflater.inflate(
            com.valtaza.agent.R.layout.dialog_certification_type,
            window!!.findViewById(Window.ID_ANDROID_CONTENT), false
        )
        // A transparent background leaves only the layout's own drawing visible around the sheet.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Bottom gravity, together with full width and wrapped height, makes the window span the
        // screen width and sit against the bottom edge, only as tall as its content.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // The bottomDialog style supplies the window's enter and exit animations.
        window.setWindowAnimations(com.valtaza.agent.R.style.bottomDialog)
        return view

    }

    /**
     * bindViews must run here rather than in onCreateView because it reads through requireView(),
     * which only returns a view once onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }




}
