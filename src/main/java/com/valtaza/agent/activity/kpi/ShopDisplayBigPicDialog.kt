/*
 * Shows one shop display photo in a transparent dialog 90% of the screen wide, with tip lines and
 * a pass/fail banner set from the fragment arguments. onCreateView sizes the window, then
 * onViewCreated calls bindArguments, which reads the arguments, fills the tips, starts a Glide
 * load and picks the banner. The address, date and time overlay is filled only when the image
 * arrives, from dateTimeParts built beforehand by splitDateTime. The photo container's height
 * follows the image's aspect ratio at the dialog width.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.Status
import kotlin.math.roundToInt

class ShopDisplayBigPicDialog : DialogFragment() {

    /**
     * Stays null when create_date is empty or missing, and the image callback then shows empty
     * strings.
     */
    private var dateTimeParts: Pair<StringBuilder, StringBuilder>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_shop_display_big_pic, window?.findViewById<ViewGroup>(android.R.id.content), false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The 90% width is recomputed in onResourceReady to scale the image height, so the two
        // figures must change together.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.9).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
    }

    private fun bindArguments() {
        val args = arguments ?: return

        // getString with a default gives "" for a missing key but can still return null for a key
        // stored as null, hence the null-or-empty checks.
        val iconUrl   = args.getString("icon_url", "")
        val address   = args.getString("address", "")
        val createDate= args.getString("create_date", "")
        val evenTip   = args.getString("show_even_tip_info", "")
        val redTip    = args.getString("show_red_tip_info", "")

        if (!createDate.isNullOrEmpty()) {
            // Built before the Glide load starts, since onResourceReady reads it.
            dateTimeParts = splitDateTime(createDate)
        }

        val tvEven = requireView().findViewById<TextView>(R.id.tv_even_tip)
        tvEven.text = StringUtils.getString(R.string.tip_bg_area, evenTip)
        tvEven.visibility = if (evenTip.isNullOrEmpty()) View.GONE else View.VISIBLE

        val tvRed = requireView().findViewById<TextView>(R.id.tv_red_tip)
        tvRed.text = StringUtils.getString(R.string.tip_bg_area2, redTip)
        tvRed.visibility = if (redTip.isNullOrEmpty()) View.GONE else View.VISIBLE

        // A CustomTarget is used so that the texts, placeholder, failure image and container
        // height can be set by hand; the 30% thumbnail may reach onResourceReady first, with the
        // same ratio.
        Glide.with(this)
            .load(iconUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .thumbnail(0.3f)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    requireView().findViewById<TextView>(R.id.tv_phone_address).text = address
                    requireView().findViewById<TextView>(R.id.tv_phone_date)
                        .text = dateTimeParts?.first ?: ""
                    requireView().findViewById<TextView>(R.id.tv_phone_time)
                        .text = dateTimeParts?.second ?: ""

                    // compute height
                    val ratio = resource.intrinsicHeight.toFloat() / resource.intrinsicWidth
                    // Example: a 1080 px wide screen gives 972 px; an 800x600 image gives ratio
                    // 0.75, so the container becomes 729 px tall.
                    val height = ((ScreenUtils.getScreenWidth() * 0.9).roundToInt() * ratio).roundToInt()
                    requireView().findViewById<ShadowLayout>(R.id.iv_big_pic_sl)
                        .layoutParams.height = height

                    // set actual
                    requireView().findViewById<ImageView>(R.id.iv_big_pic)
                        .setImageDrawable(resource)

                    // The watermark overlay appears only after an image loads and when there is an
                    // address or date; it is never hidden here.
                    if (!address.isNullOrEmpty() || !createDate.isNullOrEmpty()) {
                        requireView().findViewById<View>(R.id.CL_display_water).visibility = View.VISIBLE
                    }
                }

                override fun onLoadStarted(p: Drawable?) {
                    requireView().findViewById<ImageView>(R.id.iv_big_pic)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_kpi_loading_bg))
                }

                override fun onLoadFailed(p: Drawable?) {
                    requireView().findViewById<ImageView>(R.id.iv_big_pic)
                        .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.mipmap.ic_device_boot_picfailed))
                }

                override fun onLoadCleared(p: Drawable?) { /* no-op */ }
            })

        // show tip OK/INFO
        val redStateArg   = args.getInt("red_state", Status.UNKNOWN.ordinal)
        val stateArg      = args.getInt("state",      Status.UNKNOWN.ordinal)
        // Mixed means one state decided and the other UNKNOWN; missing keys count as UNKNOWN, so
        // UNQUALIFIED alone is a fail and QUALIFIED alone a pass.
        val isMixedFail   = redStateArg == Status.UNQUALIFIED.ordinal && stateArg == Status.UNKNOWN.ordinal ||
                            stateArg    == Status.UNQUALIFIED.ordinal && redStateArg == Status.UNKNOWN.ordinal
        val isMixedPass   = redStateArg == Status.QUALIFIED.ordinal && stateArg    == Status.UNKNOWN.ordinal ||
                            stateArg    == Status.QUALIFIED.ordinal && redStateArg == Status.UNKNOWN.ordinal
        // Any pair not listed, such as QUALIFIED with UNQUALIFIED, matches no branch and leaves
        // both banners as the layout defines them.
        when {
            redStateArg == Status.QUALIFIED.ordinal && stateArg == Status.QUALIFIED.ordinal
                 || isMixedPass -> {
                requireView().findViewById<View>(R.id.CL_tip_info).visibility = View.GONE
                requireView().findViewById<View>(R.id.CL_tip_ok).visibility   = View.VISIBLE
            }
            redStateArg == Status.UNKNOWN.ordinal && stateArg == Status.UNKNOWN.ordinal -> {
                requireView().findViewById<View>(R.id.CL_tip_info).visibility = View.GONE
                requireView().findViewById<View>(R.id.CL_tip_ok).visibility   = View.GONE
            }
            isMixedFail ||
                (redStateArg == Status.UNQUALIFIED.ordinal && stateArg == Status.UNQUALIFIED.ordinal) -> {
                requireView().findViewById<View>(R.id.CL_tip_info).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.CL_tip_ok).visibility   = View.GONE
            }
        }
        // Runs after the when so that, with no tip text at all, the info banner stays hidden even
        // for a fail.
        if (evenTip.isNullOrEmpty() && redTip.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.CL_tip_info).visibility = View.GONE
        }
    }

    /** «Дата Время» -> (StringBuilder дата, StringBuilder время) */
    private fun splitDateTime(full: String): Pair<StringBuilder, StringBuilder> {
        val dateTxt = StringBuilder()
        val timeTxt = StringBuilder()

        val parts = full.split(" ")
        // Input without exactly one space yields two empty builders, so the overlay shows blank
        // date and time.
        if (parts.size != 2) return dateTxt to timeTxt

        // дата
        val dateParts = parts[0].split("-")
        // Each date part goes through toInt, so "05" becomes "5", and parts are joined with dots;
        // a non-numeric part throws NumberFormatException.
        dateParts.forEachIndexed { idx, v ->
            dateTxt.append(v.toInt())
            if (idx != dateParts.size - 1) dateTxt.append('.')
        }
        // время (без последней части)
        parts[1].split(":").dropLast(1).forEachIndexed { idx, v ->
            if (idx == 1) timeTxt.append(v) else timeTxt.append(v).append(':')
        }
        // The time keeps its first two fields joined by a colon, so "09:30:15" becomes "09:30".
        return dateTxt to timeTxt
    }

    companion object
}
