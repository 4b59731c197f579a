/*
 * Shows a dialog that asks for a new price, checks each edit against minPrice and maxPrice, and
 * passes the accepted value to priceCallback as a ChangePriceBean. The bounds, the current price,
 * productAllPrice and constraintPrice come from the constructor and are kept across re-creation
 * through the saved-state Bundle. The callback is not kept there, so it is null after re-creation
 * until setPriceCallback is called again. While the user types, a TextWatcher shows or hides a
 * hint; the confirm button repeats the same bound check before calling back.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ChangePriceBean
import java.math.BigDecimal
import app.clipboard.onClickThrottled
import app.util.formatPrice

/**
 * @Description: 修改价格 Dialog
 */
class ActingChangePriceDialog(
    private var nowPrice: Float = 0f,
    var minPrice: Float = Float.MIN_VALUE,
    var maxPrice: Float = Float.MAX_VALUE,
    var productAllPrice: Float = -1.0f,
    /*
    价格是否受约束
     */
    var constraintPrice: Boolean = true
) : DialogFragment() {
    /**
     * Receives the accepted price; when it is null, confirming a valid price does nothing visible.
     */
    private var priceCallback:((changePriceBean: ChangePriceBean) -> Unit) ? = null
    /**
     * Restores the constructor values when the fragment is rebuilt, falling back to the current
     * field values for any missing key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            nowPrice = it.getFloat("nowPrice", nowPrice)
            minPrice = it.getFloat("minPrice", minPrice)
            maxPrice = it.getFloat("maxPrice", maxPrice)
            productAllPrice = it.getFloat("productAllPrice", productAllPrice)
            constraintPrice = it.getBoolean("constraintPrice", constraintPrice)
        }
    }

    /**
     * Writes the same five keys that onCreate reads; a key renamed here must also be renamed
     * there.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("nowPrice", nowPrice)
        outState.putFloat("minPrice", minPrice)
        outState.putFloat("maxPrice", maxPrice)
        outState.putFloat("productAllPrice", productAllPrice)
        outState.putBoolean("constraintPrice", constraintPrice)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the dialog window transparent so that only the inflated layout's own background is
        // drawn.
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_acting_change_price_layout, container, false)

        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        // Shows the current price, formatted with formatPrice, inside the agent_now_price
        // template.
        requireView().findViewById<AppCompatTextView>(R.id.tv_now_price).text =
            StringUtils.getString(
                R.string.agent_now_price,
                nowPrice.toString().formatPrice()
            )

        val spannableString = SpannableString(StringUtils.getString(R.string.agent_price_input_dialog_hint))
        // The second argument makes 14 a size in dip, so the hint is 14dp whatever text size the
        // field itself uses.
        val absoluteSizeSpan = AbsoluteSizeSpan(14, true)
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<AppCompatEditText>(R.id.et_change_price_new).hint = SpannableString(spannableString)
        requireView().findViewById<AppCompatButton>(R.id.btn_acting_change_price_cancel).onClickThrottled {
            dismiss()
        }
        // 监听输入框变化
        requireView().findViewById<AppCompatEditText>(R.id.et_change_price_new)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Runs after every edit and only updates the warning line; it never blocks or
                // rewrites the input beyond the leading zero. Clearing the field leaves the
                // warning as it was.
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        if (s.isNotEmpty()) {
                            // Inserting into the Editable fires afterTextChanged again with ".5"
                            // turned into "0.5"; that inner pass no longer starts with "." and
                            // does the bound check, after which the outer pass checks the same
                            // value again.
                            if (it.toString().startsWith(".")) {
                                it.insert(0, "0")
                            }
                            // Commas are dropped before parsing, so "1,200" becomes 1200.0; text
                            // that still does not parse leaves the warning unchanged.
                            val newPrice = it.toString().replace(",","").toFloatOrNull() ?: return@let
                            LogUtils.d("newPrice==" + newPrice + "  minPrice=" + minPrice+"  maxPrice="+maxPrice)
                            if (constraintPrice) {
                                // The range is inclusive: with bounds 10..50, both 10 and 50 hide
                                // the warning and 9.9 shows the low-price text.
                                if (newPrice !in minPrice..maxPrice) {
                                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility =
                                        View.VISIBLE
                                    if (newPrice < minPrice) {
                                        requireView().findViewById<TextView>(R.id.tv_title_change_content).text =
                                            StringUtils.getString(
                                                R.string.wechat_price_change_hint_low,
                                                minPrice.toString().formatPrice()
                                            )
                                    } else if (newPrice > maxPrice) {
                                        requireView().findViewById<TextView>(R.id.tv_title_change_content).text =
                                            StringUtils.getString(
                                                R.string.wechat_price_change_hint_high,
                                                maxPrice.toString().formatPrice()
                                            )
                                    }
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility =
                                        View.GONE
                                }
                            } else {
                                // Without the constraint only the lower bound applies. With the
                                // default minPrice, Float.MIN_VALUE (the smallest positive float),
                                // an entry of 0 or below counts as too low.
                                if (!(newPrice >= minPrice)) {
                                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.tv_title_change_content).text =
                                        StringUtils.getString(
                                            R.string.wechat_price_change_hint_low,
                                            minPrice.toString().formatPrice()
                                        )
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility =
                                        View.GONE
                                }
                            }
                        }
                    }
                }
            })

        requireView().findViewById<AppCompatButton>(R.id.btn_acting_change_price_confirm).onClickThrottled {
            // Reads the field again at click time instead of reusing the watcher's last value.
            val newPrice = requireView().findViewById<AppCompatEditText>(R.id.et_change_price_new)
            // Empty text, or text of separators only, is refused with the same hint.
            val negativeNumber = newPrice.text.toString().replace(",","").toFloatOrNull()
            if (negativeNumber == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.price_hint))
                return@onClickThrottled
            }
            if (constraintPrice) {
                // Out of range, the warning line is shown again and a toast is raised, but the
                // callback is not called and the dialog stays open.
                if (negativeNumber !in minPrice..maxPrice) {
                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility = View.VISIBLE
                    ToastUtils.showLong(
                        StringUtils.getString(
                            R.string.wechat_price_confirm_input_hint
                        )
                    )
                } else {
                    // Each float goes through its decimal string, so 100.0 minus 80.5 gives
                    // exactly 19.5 instead of a binary float rest. With the default
                    // productAllPrice of -1.0 the difference comes out as -1 minus the new price.
                    val odlPrice = BigDecimal(productAllPrice.toString())
                    val newPrice = BigDecimal(negativeNumber.toString())

                    val subtract = StringUtils.getString(R.string.baoxian_price_hint,
                        odlPrice.subtract(newPrice).toString().formatPrice()
                    )
                    // Confirm never calls dismiss, so after a valid price the dialog stays open
                    // unless the callback closes it.
                    priceCallback?.invoke(ChangePriceBean(negativeNumber,subtract))
                }
            } else {
                // Same lower-bound-only rule as the watcher; an accepted price is sent with "0" in
                // place of the difference text.
                if (!(negativeNumber >= minPrice)) {
                    requireView().findViewById<TextView>(R.id.tv_title_change_content).visibility = View.VISIBLE
                    ToastUtils.showLong(
                        StringUtils.getString(
                            R.string.wechat_price_confirm_input_hint
                        )
                    )
                } else {
                    priceCallback?.invoke(ChangePriceBean(negativeNumber,"0"))
                }
            }
        }
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setPriceCallback(block:((changePriceBean: ChangePriceBean) -> Unit)) {
        priceCallback = block
    }

}
