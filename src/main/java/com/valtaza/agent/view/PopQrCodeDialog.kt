/*
 * Dialog fragment that shows a shop's owner, id, name, address, QR code and optional paper-code
 * id, fetched through OfflineViewModel for the shop id passed in. onViewCreated fixes the order:
 * create the view model, read the id, attach the click handler and start the fetch, then observe
 * the result. Tapping the QR image asks for storage permission, then a confirmation dialog, and on
 * confirm renders the save layout to a PNG in the album. Views are memoized by id. showSafely adds
 * the fragment with commitAllowingStateLoss after setting DialogFragment's shown flags by
 * reflection.
 */
package com.valtaza.agent.view

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.clipboard.loadUrl
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopCodeBean
import com.valtaza.agent.viewmodel.OfflineViewModel
import app.util.PermissionRequests

/**
 * 门店二维码弹窗
 * 展示门店信息和二维码，点击二维码可将整块内容保存到相册
 */
class PopQrCodeDialog : DialogFragment() {

    companion object Factory {
        private const val KPI_SHOP_ID = "kpi_shop_id"

        fun newInstance(shopId: Int): PopQrCodeDialog =
            PopQrCodeDialog().apply {
                arguments = Bundle().apply {
                    putInt(KPI_SHOP_ID, shopId)
                }
            }
    }

    private lateinit var viewModel: OfflineViewModel
    private var shopId = 0
    private val viewCache = mutableMapOf<Int, View>()

    private fun findCachedView(id: Int): View? {
        // A missing view or id returns null without being cached, so the lookup is retried next
        // time; found views are kept.
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.pop_shop_code, container, false)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds the view model through its no-argument constructor, scoped to
        // this fragment, so it outlives a configuration change and is cleared with the fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            OfflineViewModel::class.java
        )
        readArguments()
        setupViews()
        observeShopCode()
    }

    private fun readArguments() {
        arguments?.let {
            shopId = it.getInt(Factory.KPI_SHOP_ID, 0)
        }
    }

    private fun setupViews() {
        (findCachedView(R.id.img_shop_code_qr) as AppCompatImageView).onClickThrottled {
            requestStoragePermission()
        }
        // The fetch starts before observeShopCode subscribes.
        viewModel.fetchShopCode(shopId)
    }

    private fun requestStoragePermission() {
        PermissionRequests.requestStoragePermission {
            showSaveDialog()
        }
    }

    private fun observeShopCode() {
        // Null results are ignored; code "1" binds the data when present, "0" shows the server
        // message, and any other code is dropped without feedback.
        viewModel.shopCodeResult.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { bean ->
                        bindShopInfo(bean)
                    }
                }
                "0" -> ToastUtils.showLong(it.msg)
            }
        }
    }

    private fun bindShopInfo(bean: ShopCodeBean) {
        bean.member?.let { member ->
            if (member.isEmpty()) return@let
            (findCachedView(R.id.tv_shop_code_name) as AppCompatTextView).text = member[0].nick_name
            if (member[0].avatar_url.isNullOrEmpty()) {
                // With no avatar URL the image view keeps whatever the layout sets and only a
                // toast is shown.
                ToastUtils.showShort("获取头像失败")
            } else {
                context?.let {
                    it.loadUrl(member[0].avatar_url ?: "",
                        findCachedView(R.id.img_shop_code_avatar) as AppCompatImageView)
                }
            }
        }
        (findCachedView(R.id.tv_shop_code_id) as AppCompatTextView).text = "店铺ID：${bean.id}"
        (findCachedView(R.id.tv_shop_code_shop_name_title) as AppCompatTextView).text =
            "门店名称：${bean.shop_name}"
        (findCachedView(R.id.tv_shop_code_address) as AppCompatTextView).text =
            "门店地址：${bean.address}"
        // The QR image is whatever Glide loads from qr_code; until it finishes, a save would
        // capture the view without it.
        Glide.with(this)
            .load(bean.qr_code)
            .into(findCachedView(R.id.img_shop_code_qr) as AppCompatImageView)
        // An alias_id of 0 hides both the paper-code image and its label; any other value shows
        // them, e.g. 305 gives "纸质码ID：305".
        if (bean.alias_id != 0) {
            (findCachedView(R.id.img_paper_code_images) as AppCompatImageView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_shop_paper_id) as AppCompatTextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_shop_paper_id) as AppCompatTextView).text =
                "纸质码ID：${bean.alias_id}"
        } else {
            (findCachedView(R.id.img_paper_code_images) as AppCompatImageView).visibility = View.GONE
            (findCachedView(R.id.tv_shop_paper_id) as AppCompatTextView).visibility = View.GONE
        }
    }

    private fun showSaveDialog() {
        // The dialog is shown through parentFragmentManager, so it sits beside this dialog rather
        // than inside its child manager.
        val dialog = CustomizeDialog(
            StringUtils.getString(R.string.kind_tips),
            "确定保存到相册？",
            "取消",
            false,
            "确定"
        )
        dialog.onCancelListener {
            dialog.dismiss()
        }
        dialog.onConfirmListener {
            dialog.dismiss()
            // The layout is captured at confirm time, so the image holds exactly what is currently
            // bound in cons_save_layout.
            val img = ImageUtils.view2Bitmap(findCachedView(R.id.cons_save_layout) as ConstraintLayout)
            val imgUri = ImageUtils.save2Album(img, Bitmap.CompressFormat.PNG)
            // save2Album returns null when saving fails, in which case no message is shown.
            if (imgUri != null) {
                ToastUtils.showLong("保存成功")
            }
        }
        dialog.show(parentFragmentManager, "save_order")
    }

    /**
     * 通过反射修改 DialogFragment 的内部显示状态，再以 commitAllowingStateLoss 添加；
     * 反射失败时退回普通的 show。
     */
    fun showSafely(manager: FragmentManager, tag: String?) {
        try {
            // These are the flags show() sets before its commit; with them in place the add can
            // use commitAllowingStateLoss, which tolerates a manager whose state is already saved.
            DialogFragment::class.java.getDeclaredField("mDismissed").apply {
                isAccessible = true
                set(this@PopQrCodeDialog, false)
            }
            DialogFragment::class.java.getDeclaredField("mShownByMe").apply {
                isAccessible = true
                set(this@PopQrCodeDialog, true)
            }
        } catch (e: Exception) {
            // Any reflection failure falls back to the normal show path and its regular commit.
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
