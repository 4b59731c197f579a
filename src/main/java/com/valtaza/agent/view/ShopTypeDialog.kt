/*
 * Shows a centred dialog, 90% of the screen wide, where the user picks one of four shop types laid
 * out as clickable rows. Each row or initial selection checks its radio button and unchecks the
 * other three. It also gives that row's label its own background and colour, and resets the other
 * labels to bg_gride in black. selectedType holds the chosen index 0..3; confirm hands it to the
 * callback and dismisses, while cancel just dismisses. The starting choice comes from the
 * "shop_type" argument, which is read once in initView after the view exists.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.agent.R
import viewext.throttleClick
import kotlin.math.roundToInt

/**
 * Selection styling is written out twice, in the row click handlers and in selectShopType, so a
 * change to one style must be made in both places.
 */
class ShopTypeDialog : DialogFragment() {

    /**
     * Selection index 0..3, one below the shop type; it starts at 0, so confirming without any
     * selection reports 0.
     */
    private var selectedType = 0
    /**
     * Receives the Int selection boxed as Any, so the receiver has to cast it.
     */
    private var callback:((Any)->Unit)? = null
    fun getSelectedType(): Int = selectedType


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the window's content view as parent only for layout params, without
        // attaching.
        val window = dialog?.window
        val root = inflater.inflate(R.layout.dialog_shop_type, window?.findViewById(android.R.id.content), false)
        // Requires a dialog window; if dialog is null, the !! throws NullPointerException.
        window!!.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is 90% of the screen rounded to whole pixels, for example 1080 px gives 972
            // px, and the height wraps content.
            setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return root
    }

    /**
     * initView runs here because every lookup goes through requireView, which throws before a view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Applies the initial selection first and then attaches the row, confirm and cancel handlers.
     */
    fun initView() {
        // With no arguments or no "shop_type" key, the value is 0, which matches no branch in
        // selectShopType, so the layout's own checked state and selectedType 0 remain.
        selectShopType(arguments?.getInt("shop_type") ?: 0)
        // Each row listens on its LinearLayout container; the isChecked guard makes a tap on the
        // already-selected row do nothing.
        requireView().findViewById<LinearLayout>(R.id.rb1_tip).setOnClickListener {
            if (!requireView().findViewById<RadioButton>(R.id.rb1).isChecked) {
                // Index 0 corresponds to shop type 1.
                selectedType = 0
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                // Only the first option uses bg_gride2 with a blue text colour as its highlight;
                // the others use bg_gride_select2..4.
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride2)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#0055FF"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
        }
        // Second row: index 1, highlighted with bg_gride_select2 and a green text colour.
        requireView().findViewById<LinearLayout>(R.id.rb2_tip).setOnClickListener {
            if (!requireView().findViewById<RadioButton>(R.id.rb2).isChecked) {
                selectedType = 1
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride_select2)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#05A787"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
        }
        // Third row: index 2, highlighted with bg_gride_select3 and an orange text colour.
        requireView().findViewById<LinearLayout>(R.id.rb3_tip).setOnClickListener {
            if (!requireView().findViewById<RadioButton>(R.id.rb3).isChecked) {
                selectedType = 2
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride_select3)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#FFA000"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
        }
        // Fourth row: index 3, highlighted with bg_gride_select4 and a magenta text colour.
        requireView().findViewById<LinearLayout>(R.id.rb4_tip).setOnClickListener {
            if (!requireView().findViewById<RadioButton>(R.id.rb4).isChecked) {
                selectedType = 3
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride_select4)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#F01CFF"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
            }
        }

        // Passes the current index, for example 2 after tapping the third row, to the callback if
        // one is set, then closes the dialog.
        requireView().findViewById<TextView>(R.id.tv_st_confirm).throttleClick {
            callback?.invoke(getSelectedType())
            dismiss()
        }
        // Closes without calling the callback, so the selection made in the dialog is dropped.
        requireView().findViewById<TextView>(R.id.tv_cancel_bt).throttleClick {
            dismiss()
        }


    }

    /**
     * Replaces any previous callback, and it must be set before confirm is tapped for the choice
     * to be delivered.
     */
    fun setCallback(block:(Any)->Unit){
        callback = block
    }

    // Shop types 1..4 map to the selection indexes 0..3
    fun selectShopType(type: Int) {
        // Unlike the click handlers, there is no isChecked guard, so styles are always reapplied;
        // for example, type 3 sets selectedType to 2, checks rb3 and styles tv3 with
        // bg_gride_select3 in orange, while any value outside 1..4 changes nothing.
        when (type) {
            // Shop type 1 gives index 0, matching the first row's click handler.
            1 -> {
                selectedType = 0
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride2)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#0055FF"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
            // Shop type 2 gives index 1, matching the second row's click handler.
            2 -> {
                selectedType = 1
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride_select2)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#05A787"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
            // Shop type 3 gives index 2, matching the third row's click handler.
            3 -> {
                selectedType = 2
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride_select3)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#FFA000"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#000000"))
            }
            // Shop type 4 gives index 3, matching the fourth row's click handler.
            4 -> {
                selectedType = 3
                requireView().findViewById<RadioButton>(R.id.rb4).setChecked(true)
                requireView().findViewById<RadioButton>(R.id.rb3).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb1).setChecked(false)
                requireView().findViewById<RadioButton>(R.id.rb2).setChecked(false)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setBackgroundResource(R.drawable.bg_gride_select4)
                requireView().findViewById<TextView>(R.id.tv4_st_enable).setTextColor(Color.parseColor("#F01CFF"))
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv3_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv1_st_enable).setTextColor(Color.parseColor("#000000"))
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setBackgroundResource(R.drawable.bg_gride)
                requireView().findViewById<TextView>(R.id.tv2_st_enable).setTextColor(Color.parseColor("#000000"))
            }
        }
    }


}
