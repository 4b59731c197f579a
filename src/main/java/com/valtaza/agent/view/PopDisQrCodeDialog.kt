/*
 * Dialog fragment that shows an avatar, a name and a QR code encoding an app URL plus the id it
 * was created with. newInstance packs the id, name and picture URL into the arguments, and
 * onViewCreated reads them back before binding, so the fields hold their defaults until then.
 * Views are looked up once and memoized by id. showSafely sets DialogFragment's internal shown
 * flags by reflection and adds the fragment with commitAllowingStateLoss, falling back to the
 * plain show when reflection throws.
 */
package com.valtaza.agent.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.clipboard.BitmapLoader
import app.clipboard.loadUrl
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import config.ServerUrls
import storage.SpHelper

/**
 * 二维码弹窗
 * 显示头像、名称以及根据 uid 生成的二维码
 */
class PopDisQrCodeDialog : DialogFragment() {

    companion object Factory {
        private const val KPI_DIS_ID = "kpi_dis_id"
        private const val KPI_DIS_NAME = "kpi_dis_name"
        private const val KPI_DIS_PICTURE = "kpi_dis_picture"

        fun newInstance(disId: Int, dis_name: String, dis_picture: String): PopDisQrCodeDialog =
            PopDisQrCodeDialog().apply {
                arguments = Bundle().apply {
                    putInt(KPI_DIS_ID, disId)
                    putString(KPI_DIS_NAME, dis_name)
                    putString(KPI_DIS_PICTURE, dis_picture)
                }
            }
    }

    private var disId = 0
    private var disName = ""
    private var disPicture = ""
    private val viewCache = mutableMapOf<Int, View>()

    private fun findCachedView(id: Int): View? {
        // The non-local return skips getOrPut's insert, so a missing view or an absent id gives
        // null without caching anything, and a later call retries the lookup; only found views are
        // stored.
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.pop_shop_dis_code, container, false)
        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews()
    }

    private fun readArguments() {
        arguments?.let {
            // Each read supplies a default, so a missing key leaves 0 or an empty string rather
            // than null.
            disId = it.getInt(Factory.KPI_DIS_ID, 0)
            disName = it.getString(Factory.KPI_DIS_NAME, "")
            disPicture = it.getString(Factory.KPI_DIS_PICTURE, "")
        }
    }

    private fun bindViews() {
        context?.let {
            it.loadUrl(disPicture, findCachedView(R.id.img_shop_code_avatar) as AppCompatImageView)
        }
        (findCachedView(R.id.tv_shop_code_shop_name_title) as AppCompatTextView).text = disName
        // The cast binds tighter than the plus, so the stored value (with ServerUrls.appUrl() as
        // the default) is cast to String first and then "S/?uid=" and the id are appended; for id
        // 12 the suffix is "S/?uid=12". A stored non-String value makes the cast throw.
        val str = SpHelper.get("app_url", ServerUrls.appUrl()) as String + "S/?uid=${disId}"
        val loader = BitmapLoader()
        val bitmap = loader.createQrBitmap(str)
        // Glide is tied to this fragment's lifecycle, so the load of the generated bitmap is
        // dropped if the fragment goes away first.
        Glide.with(this)
            .load(bitmap)
            .into(findCachedView(R.id.img_shop_code_qr) as AppCompatImageView)
    }

    /**
     * 通过反射修改 DialogFragment 的内部显示状态，再以 commitAllowingStateLoss 添加；
     * 反射失败时退回普通的 show。
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            // show() itself sets mDismissed to false and mShownByMe to true before committing;
            // setting them here keeps dismiss bookkeeping consistent while the add goes through
            // commitAllowingStateLoss, which does not throw after the manager has saved its state.
            DialogFragment::class.java.getDeclaredField("mDismissed").apply {
                isAccessible = true
                set(this@PopDisQrCodeDialog, false)
            }
            DialogFragment::class.java.getDeclaredField("mShownByMe").apply {
                isAccessible = true
                set(this@PopDisQrCodeDialog, true)
            }
        } catch (e: Exception) {
            // Any reflection failure, such as a missing field or denied access, routes to the
            // ordinary show, which commits normally.
            show(manager, tag)
            return
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
