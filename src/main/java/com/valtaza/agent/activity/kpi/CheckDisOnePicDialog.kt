/*
 * Displays a single picture record passed under "checkPicKey" in a dialog 80% of the screen wide.
 * It shows the record's period number, thumbnail, a review status text coloured by outcome, and
 * the upload time with uploader name. onViewCreated reads the argument and hands it to bindRecord.
 * With no record only the close icon is wired.
 */
package com.valtaza.agent.activity.kpi

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.clipboard.DateUtils
import app.clipboard.GlideImageLoader
import viewext.throttleClick
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisPlayRecordItem
import kotlin.math.roundToInt

class CheckDisOnePicDialog : DialogFragment() {
    companion object {}

    private var record: DisPlayRecordItem? = null

    // Views found by id are kept here so later lookups skip findViewById
    private val viewCache = mutableMapOf<Int, View?>()
    private fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_check_one_picture,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val width = (ScreenUtils.getScreenWidth() * 0.8).roundToInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached views belong to a previous view hierarchy once the view is recreated, so the
        // cache is emptied before any lookup.
        viewCache.clear()
        arguments?.let {
            record = it.getParcelable("checkPicKey")
        }
        bindRecord(view, record)
    }

    private fun bindRecord(view: View, record: DisPlayRecordItem?) {
        if (record != null) {
            (findCachedView(R.id.tv1_week_info) as TextView).let { tv ->
                val week = if (record.week <= 0) {
                    1
                } else {
                    record.week
                }
                tv.text = "第${week}周期申请复核照片"
            }

            record.img?.let {
                it.thumb_url?.let { url ->
                    val context = requireContext()
                    (findCachedView(R.id.iv_shop_pic1) as ImageView).let { iv ->
                        GlideImageLoader.loadRoundedUrlWithDefault(context, url, iv, 6)
                    }
                }
            }

            // Default is an empty string in the red color taken from the network module's R class.
            var statusStr = ""
            var colorId = com.valtaza.network.R.color.color_e3001b

            // recheck_status takes precedence. 0 gives the failure text in red, 1 gives the
            // success text in green, and any other non-null value leaves the text empty. Only when
            // it is null does apply_status 1 give the in-progress text in orange.
            if (record.recheck_status != null) {
                if (record.recheck_status == 0) {
                    statusStr = StringUtils.getString(R.string.string_check_dis_fails)
                } else if (record.recheck_status == 1) {
                    statusStr = StringUtils.getString(R.string.string_check_dis_success)
                    colorId = R.color.green
                }
            } else {
                if (record.apply_status == 1) {
                    statusStr = StringUtils.getString(R.string.string_check_dis_ing)
                    colorId = R.color.orange
                }
            }

            // The second lookup of the same id is served from viewCache.
            R.id.tv_check_state.let { id ->
                (findCachedView(id) as TextView).text = statusStr
                (findCachedView(id) as TextView).setTextColor(ColorUtils.getColor(colorId))
            }

            var time = ""
            var name = ""
            // create_time is parsed with getYMDDate and re-formatted with dateToDateStr1; if it is
            // null the time part stays empty.
            record.img?.create_time?.let {
                time = DateUtils.dateToDateStr1(DateUtils.getYMDDate(it))
            }

            record.img?.name?.let {
                name = it
            }


            (findCachedView(R.id.tv_check_info) as TextView).let { tv ->
                tv.text = "$time $name" + "最后上传"
            }


        }

        (findCachedView(R.id.iv_dis) as ImageView)
            .throttleClick {
                dismiss()
            }
    }
}
