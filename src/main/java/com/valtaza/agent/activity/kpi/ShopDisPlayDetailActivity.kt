/*
 * Shows one shop's display task for a chosen date and lets the salesperson photograph it. onCreate
 * builds three photo adapters, reads shop_id and dis_id, binds views and observers, then calls
 * loadPhotosForDate, which stores selectedDate and asks PromotionModule for that day's data. The
 * getShopDisplay observer redraws the header, status badge, apply buttons, goods strip and photo
 * rows. It calls bindRecordHeader first, so isToday is current when buildImageList decides whether
 * to add the take-photo placeholder. Tapping the placeholder asks for camera and location
 * permission, then picks, compresses and uploads an image with coordinates. A successful upload or
 * check reloads selectedDate.
 */
package com.valtaza.agent.activity.kpi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.net.toFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.compressFile
import app.util.hasValue
import app.util.TakePhotoLauncher.launchWithCallback
import app.util.CommonUtils.nullToDefaultInt
import app.util.CommonUtils.renderPeriodInfo

import app.clipboard.DateUtils
import network.NetworkUtils2.isNetworkConnected
import app.clipboard.GlideImageLoader.loadResIdPlain
import app.clipboard.GlideImageLoader.loadRoundedUrl
import app.clipboard.GlideImageLoader.loadUrlCropOrFit

import app.adapter.click.DebounceItemClickListener

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisRequestInfo
import com.valtaza.agent.api.data.ImgListBean
import com.valtaza.agent.api.data.ShopDisplayRecordResp
import com.valtaza.agent.api.data.ShopGoodsListBean
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.utils.SingleLiveEvent

import java.io.File
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_shopdisplay_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import permission.PermissionCallback
import permission.PermissionRequest

import permission.PermissionRationale

class ShopDisPlayDetailActivity : BaseExtendActivity() {
    /**
     * The keys written here are the ones readIntentArgs reads. No recordTime is passed, so a
     * screen opened this way starts on today's date.
     */
    companion object LAUNCHER {
        fun start(context: Context, shop_id: Int, dis_id: Int) {
            val intent = Intent(context, ShopDisPlayDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("shop_id", shop_id)
            bundle.putInt("dis_id", dis_id)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private lateinit var shopPic: ItemShopPicAdapter
    private lateinit var model: PromotionModule
    private var shop_id = 0
    private var dis_id = 0;
    private var locationHelper: LocationHelper? = null

    private lateinit var salesManPicAdapter: ItemPhotoPicAdapter

    private lateinit var visitAdapter: ItemPhotoPicAdapter
    /**
     * Set by bindRecordHeader when the shown date equals today's formatted date. buildImageList
     * and the tv_tip1 rule both read it, so it must be updated before they run.
     */
    private var isToday: Boolean = false
    private var shop_code: String = ""
    private var modifyIndex: Int = -1
    /**
     * Badge code from the display response: -1 hides the badge, and 0 to 3 each pick a background.
     */
    private var displayStatus = SingleLiveEvent<Int>()
    /**
     * Button state derived in the getShopDisplay observer: 0 hides both check buttons, 1 shows the
     * active one and 10 shows the gray one.
     */
    private var applyStatus = SingleLiveEvent<Int>()
    /**
     * Copy of the latest goods_list, so the ShopDisplayDialog opened from the goods strip gets the
     * data from the last response.
     */
    private var shopGoodsList: ArrayList<ShopGoodsListBean> = arrayListOf()
    /**
     * Optional date from the launching intent; when non-empty it replaces today's date as the
     * first date loaded.
     */
    private var recordTime:String=""

    /**
     * Date currently shown, in the form sent to get_check_display; reloads after a check or an
     * upload reuse it.
     */
    private var selectedDate: String = ""

    /**
     * Binds photo thumbnails whose label depends on item status; one instance serves the
     * salesperson photo row and another the visit photo row.
     */
    class ItemPhotoPicAdapter :
        BaseQuickAdapter<ImgListBean, BaseViewHolder>(R.layout.item_shop_photo_pic_with_label) {
        private var state: Int = 1
        fun setState(state: Int) {
            this.state = state
        }

        /**
         * Child click listeners set on this adapter fire only for these two view ids.
         */
        init {
            addChildClickViewIds(
                R.id.tv_jump_shop_tab,R.id.iv_upload_icon
            )
        }

        /**
         * Status -1 shows the thumbnail with no label, 0 adds a failure label, 1 adds an uploaded
         * label, and -100 is the add-photo placeholder with no thumbnail. A null thumb_url skips
         * the image load. Any other status rebinds nothing, so a recycled cell keeps its previous
         * content.
         */
        override fun convert(holder: BaseViewHolder, item: ImgListBean) {
            when (item.status) {
                -1 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, true)
                }

                0 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, false).setText(
                        R.id.tv_del,
                        StringUtils.getString(R.string.s_fail)
                    ).setTextColorRes(R.id.tv_del, R.color.c_ca1738)
                }

                1 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, false).setText(
                        R.id.tv_del,
                        StringUtils.getString(R.string.s_uploaded)
                    ).setTextColorRes(R.id.tv_del, R.color.c_26282a)
                }

                -100 -> {
                    // 拍照占位项
                    holder.setGone(R.id.tv_del, true)

                    loadResIdPlain(
                        context,
                        R.drawable.ic_lab_add_pic,
                        holder.getView(R.id.iv_shop_img)
                    )
                }
            }
        }

        /**
         * Payloads are ignored, and the binding is the same as the full convert above, so a
         * partial refresh redraws the whole cell.
         */
        override fun convert(holder: BaseViewHolder, item: ImgListBean, payloads: List<Any>) {
            when (item.status) {
                -1 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, true)
                }

                0 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, false).setText(
                        R.id.tv_del,
                        StringUtils.getString(R.string.s_fail)
                    ).setTextColorRes(R.id.tv_del, R.color.c_ca1738)
                }

                1 -> {
                    val thumb_url = item.thumb_url
                    if (thumb_url != null) {
                        loadRoundedUrl(
                            context,
                            thumb_url,
                            holder.getView(R.id.iv_shop_img),
                            4
                        )
                    }
                    holder.setGone(R.id.tv_del, false).setText(
                        R.id.tv_del,
                        StringUtils.getString(R.string.s_uploaded)
                    ).setTextColorRes(R.id.tv_del, R.color.c_26282a)
                }

                -100 -> {
                    // 拍照占位项
                    holder.setGone(R.id.tv_del, true)

                    loadResIdPlain(
                        context,
                        R.drawable.ic_lab_add_pic,
                        holder.getView(R.id.iv_shop_img)
                    )
                }
            }
        }
    }

    /**
     * The -100 placeholder starts the permission and capture flow; any other item opens its full
     * image in ShopDisplayBigPicDialog.
     */
    private fun onPhotoItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val imgBean = adapter.data[position] as ImgListBean

        if (imgBean.status == -100) {
            postBuriedClickEvent("take")
            requestCameraPermission()
        } else {
            postBuriedClickEvent("cat_take")

            val remote_url = imgBean.img_url
            // An item without img_url still logs the analytics event but opens nothing.
            if (remote_url != null) {
                val detailDialog = ShopDisplayBigPicDialog()
                val bundle = Bundle()
                // City, area and address are joined with no separator and nulls are skipped, so
                // city X, area null and address Y give XY.
                var address = ""

                bundle.putString("icon_url", remote_url)
                if (imgBean.city != null) {
                    address += imgBean.city
                }
                if (imgBean.area != null) {
                    address += imgBean.area
                }
                if (imgBean.address != null) {
                    address += imgBean.address
                }

                bundle.putString("address", address)
                bundle.putString("create_date", imgBean.create_time)
                bundle.putInt("state", imgBean.status)
                bundle.putString("show_even_tip_info", imgBean.ai_cause)


                detailDialog.arguments = bundle
                detailDialog.show(supportFragmentManager, "bigPic")
            }
        }
    }

    /**
     * Opens the same big-picture dialog as onPhotoItemClick but has no placeholder branch, because
     * the visit list is set straight from co_img_list and never goes through buildImageList.
     */
    private fun onVisitItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val imgBean = adapter.data[position] as ImgListBean

        postBuriedClickEvent("cat_take")

        val remote_url = imgBean.img_url
        if (remote_url != null) {
            val detailDialog = ShopDisplayBigPicDialog()
            val bundle = Bundle()
            var address = ""

            bundle.putString("icon_url", remote_url)
            if (imgBean.city != null) {
                address += imgBean.city
            }
            if (imgBean.area != null) {
                address += imgBean.area
            }
            if (imgBean.address != null) {
                address += imgBean.address
            }

            bundle.putString("address", address)
            bundle.putString("create_date", imgBean.create_time)
            bundle.putInt("state", imgBean.status)
            bundle.putString("show_even_tip_info", imgBean.ai_cause)


            detailDialog.arguments = bundle
            detailDialog.show(supportFragmentManager, "bigPic")
        }
    }
    /**
     * Sets isToday by comparing the requested date with today's date formatted the same way. The
     * cycle label is shown only for periodic_type 0 or 2: week 3 shows as cycle 3, and a week of 0
     * or below shows as cycle 1.
     */
    private fun bindRecordHeader(dateStr: String, dis: ShopDisplayRecordResp?) {
        if (DateUtils.formatDate(Date()) == dateStr) {
            tv_today_date.text = "今天"
            isToday = true
        } else {
            isToday = false
            tv_today_date.text = ""
        }

        // A null record leaves the cycle label as it was.
        if (dis != null) {
            if (dis.periodic_type == 0 || dis.periodic_type == 2) {
                val week = dis.week
                tv_periodic_date_info.text = "（第${if (week > 0) week else 1}周期）"
            } else {
                tv_periodic_date_info.text = ""
            }
        }
    }
    /**
     * Registers every click listener and LiveData observer once, from onCreate. The model and all
     * three adapters must already exist when it runs.
     */
    fun observeViewModels() {
        salesManPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPhotoItemClick(adapter, view, position)
        }
        visitAdapter.setOnItemChildClickListener { adapter, view, position ->
            onVisitItemClick(adapter, view, position)
        }
        // Starts a check for the shown date. The getDisplayTempResult observer below dismisses the
        // loading and reloads the date on success.
        tv_check_bt.bindRxClick {
            loading?.showWithDelay()
            model.load_check_display(shop_id, dis_id, selectedDate)
        }

        // A record picked elsewhere arrives with a dotted date, which is converted to dashes
        // before loading; loadPhotosForDate turns it back into dots for tv_photo_date. A null or
        // empty date is ignored.
        val disRecordLiveData = sharedViewModel?.disRecordLiveData
        disRecordLiveData?.observe(this) { record ->
            val newDate = record.date
            if (!newDate.isNullOrEmpty()) {
                val date = newDate.replace(".", "-")
                loadPhotosForDate(date)
            }
        }

        mRecordLayout.bindRxClick {
            ShopDisplayRecordActivity.Launcher.launch(this@ShopDisPlayDetailActivity,shop_id,dis_id)
        }
        tv_shop_name.bindRxClick {
            val intent = Intent(this@ShopDisPlayDetailActivity, KpiShopDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("shop_id", shop_id)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Every tap logs an analytics event, by view id or as item when the id is -1. Only
        // tv_jump_shop_tab opens the goods dialog.
        shopPic.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                if (view.id == -1) {
                    postBuriedClickEvent("item")
                } else {
                    postBuriedClickEventById(view.id)
                }

                when (view.id) {
                    R.id.tv_jump_shop_tab -> {
                        val dialog = ShopDisplayDialog()
                        val bundle = Bundle()
                        // Passes the shopGoodsList copy, so the dialog lists the goods from the
                        // latest response.
                        bundle.putParcelableArrayList("shopList", shopGoodsList)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager,"display");
                        return
                    }
                    else -> return
                }
            }
        })

        //提交商陈列数据之后的返回
        model.getDisplayTempResult().observe(this, {

            loading?.dismissWithDelay()
            if (it == null) return@observe
            // Code 1 reloads the same date so the new check state is drawn; the server message is
            // toasted whatever the code.
            if (it.code == "1") {
                loadPhotosForDate(selectedDate)
            }
            ToastUtils.showLong(it.msg)
        })

        // Values other than 0, 1 and 10 leave both buttons unchanged.
        applyStatus.observe(this, {
            when (it) {
                0 -> {
                    tv_check_bt.visibility = View.GONE
                    tv_check_gray_bt.visibility = View.GONE
                }
                1 -> {
                    tv_check_gray_bt.visibility = View.GONE
                    tv_check_bt.visibility = View.VISIBLE
                }

                10 -> {
                    tv_check_gray_bt.visibility = View.VISIBLE
                    tv_check_bt.visibility = View.GONE
                }
            }

        })
        // Any value other than -1 shows the badge, but only 0 to 3 set its background, so any
        // other code keeps the last background drawn.
        displayStatus.observe(this, {
            if (it == -1) {
                tv_display_state.visibility = View.GONE
            } else {
                tv_display_state.visibility = View.VISIBLE
            }
            when (it) {
                0 -> {
                    tv_display_state.setBackgroundResource(R.drawable.ic_zyls_status_opportunity)
                }
                1 -> {
                    tv_display_state.setBackgroundResource(R.drawable.ic_zyls_status_item_1)
                }
                2 -> {
                    tv_display_state.setBackgroundResource(R.drawable.ic_zyls_status_item_2)
                }
                3 -> {
                    tv_display_state.setBackgroundResource(R.drawable.ic_zyls_status_item_3)
                }
            }
        })

        // The returned image opens in the big-picture dialog at once. After that, code 1 reloads
        // the date so the new photo appears in the row, and code 0 toasts the message. The
        // response address is shown as sent, not joined from parts as the click handlers do.
        model.getUpLoadImg().observe(this, { r ->
            loading?.dismissWithDelay()
            if (r == null) return@observe
            val resp = r.data
            if (resp != null) {
                val remote_url = resp.img_url
                if (remote_url != null) {
                    val detailDialog = ShopDisplayBigPicDialog()
                    val bundle = Bundle()

                    bundle.putString("icon_url", remote_url)
                    bundle.putString("address", resp.address)
                    bundle.putString("create_date", resp.create_time)
                    bundle.putInt("state", resp.status)
                    bundle.putString("show_even_tip_info", resp.ai_cause)


                    detailDialog.arguments = bundle
                    detailDialog.show(this.supportFragmentManager, "bigPic")
                }
            }
            if (r.code == "1") {
                loadPhotosForDate(selectedDate)
            } else if (r.code == "0") {
                ToastUtils.showLong(r.msg)
            }
        })


        // Main render of the day's data. When the response, data or dis is null, the only effect
        // is dismissing the loading.
        model.getShopDisplay()
            .observe(this, {
                loading?.dismissWithDelay()
                if (it == null) return@observe
                val resp = it.data
                if (resp != null) {
                    val disResp = resp.dis
                    if (disResp != null) {
                        displayStatus.value = disResp.status
                        // Apply state is derived only when status is 0 or below: is_apply 1 gives
                        // 1, is_apply 0 with apply_status 1 gives 10, and is_apply 0 otherwise
                        // gives 0. Other is_apply values and positive statuses leave the buttons
                        // as they were.
                        if (disResp.status <= 0) {
                            when (disResp.is_apply) {
                                0 -> {
                                    if (disResp.apply_status == 1) {
                                        applyStatus.value = 10
                                    } else {
                                        applyStatus.value = 0
                                    }
                                }

                                1 -> {
                                    applyStatus.value = 1
                                }
                            }
                        }

                            // periodic_type 1 hides this image; every other type shows it.
                            iv_lab_pg.visibility = if (disResp.periodic_type != 1) View.VISIBLE else View.GONE


                            // Falls back to type_name when dis_name is null or empty.
                            tv_title_name.text = if (disResp.dis_name.isNullOrEmpty()) disResp.type_name.orEmpty() else disResp.dis_name
                            val disRequestInfo = DisRequestInfo(
                                disResp.periodic_type,disResp.periodic,disResp.date_num,
                                disResp.need_num,disResp.periodic_date,disResp.periodic_times,
                                disResp.period_list)
                            // Fills LL_tip_view from these period fields, replacing the empty
                            // version that initView drew before any data arrived.
                            renderPeriodInfo(disRequestInfo,LL_tip_view,this)




                            tip1.text = "${disResp.type_name.orEmpty()}："
                            tip2.text = disResp.label.orEmpty()

                            // 直接绑定 record header
                            bindRecordHeader(selectedDate, disResp)

                            // shop_pro_status 3 hides the record entry; the same status also stops
                            // buildImageList from adding a capture placeholder.
                            if(disResp.shop_pro_status == 3){
                                mRecordLayout.visibility = View.GONE
                            }else{
                                mRecordLayout.visibility = View.VISIBLE

                            }


                       salesManPicAdapter.setState(disResp.shop_pro_status)
                            val goods_list = disResp.goods_list
                            // A null goods_list leaves both the strip and shopGoodsList as they
                            // were.
                            if (goods_list != null) {
                                shopPic.setList(goods_list)
                                shopGoodsList.clear()
                                shopGoodsList.addAll(goods_list)
                            }
                            val picture = resp.picture
                            if (picture != null) {
                                loadUrlCropOrFit(
                                    this,
                                    picture,
                                    iv_shop_pic,
                                    4,
                                    0,
                                    false
                                )
                            }
                            tv_shop_name.text = resp.name.orEmpty()
                            tv_shop_address.text = resp.address.orEmpty()
                            // A null type_id becomes -1, which takes the non-zero path in both
                            // helpers: the info group stays visible and the linear layout is kept.
                            updateShopInfoViews(nullToDefaultInt(disResp.type_id, -1))
                            setupFlexLayout(disResp.shop_pro_status, nullToDefaultInt(disResp.type_id, -1))
                            val img_list = disResp.img_list
                            // buildImageList may append the placeholder to disResp.img_list
                            // itself, so the emptiness check below sees the list after that
                            // change. A null list leaves the adapter's old items in place.
                            if (img_list != null) {
                                salesManPicAdapter.setList(
                                    buildImageList(disResp.shop_pro_status,
                                        img_list,
                                        nullToDefaultInt(disResp.type_id, -1)
                                    )
                                )}

                        // The condition reduces to status 3 or a day other than today; in that
                        // case the tip shows only when there are photos. For today with a status
                        // other than 3, the tip always shows.
                        if(
                            (disResp.shop_pro_status !=3 && !isToday) || (disResp.shop_pro_status ==3)
                        ){
                            if(disResp.img_list.isNullOrEmpty()){
                                tv_tip1.visibility = View.GONE

                            }else{
                                tv_tip1.visibility = View.VISIBLE

                            }
                        }else{
                            tv_tip1.visibility = View.VISIBLE
                        }


                            // Visit photos are always bound with state 3 and no placeholder. An
                            // empty co_img_list hides the group but leaves the adapter's previous
                            // list in place.
                            visitAdapter.setState(3)
                            if(disResp.co_img_list.isNullOrEmpty()){
                                group_visit_info.visibility = View.GONE
                            }else{
                                group_visit_info.visibility = View.VISIBLE
                                visitAdapter.setList(
                                    disResp.co_img_list)
                            }
                    }
                }

            })
    }

    private fun prepareState() {
    }

    /**
     * Mutates and returns the same list. It appends the -100 placeholder only when the date is
     * today, currentProState is not 3, and the list is either empty or under the cap with a last
     * item whose status is not 1. The cap is 9 for typeID 0 and 4 for other types. For example,
     * typeID 0 with 9 items and a last status of 0 grows to 10 items, while 10 items get nothing.
     * Any other typeID with 4 items and a last status of 1 also stays at 4.
     */
    fun buildImageList(
        currentProState: Int,
        img_list: ArrayList<ImgListBean>?,
        typeID: Int
    ):List<ImgListBean> {

        // A null list gives a new empty list, so no placeholder appears for it.
        if (img_list == null) return listOf()

        // 当天可继续拍照时在末尾追加拍照占位项（status = -100）
        if(currentProState != 3) {
            when (typeID) {
                0 -> {
                    val size = img_list.size
                    when {
                        size == 0 -> {
                            if(isToday) {
                                img_list.add(
                                    ImgListBean(
                                        "", "", -1, -100
                                    )
                                )
                            }
                        }

                        // A last item with status 1 closes the capture slot even below the cap.
                        size in 1..9 && img_list[img_list.size - 1].status != 1 ->{
                            if(isToday) {
                                img_list.add(
                                    ImgListBean(
                                        "", "", -1, -100
                                    )
                                )
                            }
                        }


                    }
                }

                else -> {
                    val size = img_list.size
                    when {
                        size == 0 -> {
                            if(isToday) {
                                img_list.add(
                                    ImgListBean(
                                        "", "", -1, -100
                                    )
                                )
                            }
                        }

                        size in 1..4 && img_list[img_list.size - 1].status != 1 ->{
                            if(isToday) {
                                img_list.add(
                                    ImgListBean(
                                        "", "", -1, -100
                                    )
                                )
                            }
                        }


                    }
                }
            }
        }
        return img_list

    }

    /**
     * Must run after the three adapters are created in onCreate. setupFlexLayout may later replace
     * the salesperson row's layout manager.
     */
    fun initView() {
        mBackLayout.bindRxClick {
            finish()
        }

        RV_shop_display_tag.adapter = salesManPicAdapter
        RV_shop_display_tag.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        RV_shop_display_visit.adapter = visitAdapter
        RV_shop_display_visit.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        RV_Shop_display.adapter = shopPic
        RV_Shop_display.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Draws the period tip with no data until the first response supplies a DisRequestInfo.
        renderPeriodInfo(null, LL_tip_view, this)
    }

    /**
     * When offline, it returns before touching selectedDate, so the screen stays on its previous
     * date. Otherwise it stores the date for later reloads, shows it with dots instead of dashes
     * and requests that day's display data. The loading shown here stays up until an observer in
     * observeViewModels dismisses it.
     */
    private fun loadPhotosForDate(dateStr: String) {

        if (!isNetworkConnected()) {
            ToastUtils.showLong(R.string.s_netowrk_error)
            return
        }
        loading?.showWithDelay()
        selectedDate = dateStr
        tv_photo_date.text = dateStr.replace("-", ".")


        model.get_check_display(shop_id, dis_id, dateStr)

    }

    /**
     * For typeID 0, the salesperson row switches to a flexbox manager. Here 0 and 1 are the
     * library's row direction and wrap values, so photos flow in wrapping rows. Other types keep
     * the current manager, and nothing switches the row back on a later load.
     */
    private fun setupFlexLayout(currentProState: Int, typeID: Int) {
        if (typeID == 0) {
            val flexboxLayoutManager = FlexboxLayoutManager(this)
            flexboxLayoutManager.flexDirection = 0
            flexboxLayoutManager.flexWrap = 1
            RV_shop_display_tag.layoutManager = flexboxLayoutManager
        }
    }

    /**
     * tv_cl_tip2 is written only for type 0, so other types keep the text already in the layout.
     */
    private fun updateShopInfoViews(typeID: Int) {
        // 1. 处理tv_cl_tip2文本（只有当typeID=0时才修改）
        if (typeID == 0) {
            tv_cl_tip2.text = StringUtils.getString(R.string.tips_dis_request)
        }

        // 2. 处理整个布局的可见性（typeID=0要隐藏整个布局）
        groupDisShopInfo.visibility = if (typeID == 0) View.GONE else View.VISIBLE
    }
    /**
     * Compresses on the IO dispatcher, then uploads from the main thread. A cached position is
     * used at once; otherwise the helper requests a location and locateAndSend uploads from the
     * result. The uncompressed file is used when compressFile returns null, and a null uri only
     * shows a toast.
     */
    fun uploadPhoto(uri: Uri?){
                lifecycleScope.launch(Dispatchers.IO) {
                    uri?.let {
                        loading?.showWithDelay()
                        // toFile accepts only file-scheme Uris and throws for any other scheme.
                        val file = it.toFile()
                        val resultFile = file.compressFile()
                        withContext(Dispatchers.Main) {
                            val compressedFile = resultFile ?: file
                            val activity = this@ShopDisPlayDetailActivity
                            val helper = LocationHelper(activity, supportFragmentManager)
                            val cached = LocationHelper.getCachedLatLng()

                            if (cached != null) {
                                model.uploadShopImage(
                                    shop_id.toString(), dis_id.toString(), shop_code,
                                    cached.latitude.toString(), cached.longitude.toString(), compressedFile
                                )
                            } else {
                                helper.requestLocation {
                                    locateAndSend(helper, activity, compressedFile)
                                }
                            }
                            // Keeps a reference to the newest helper; each upload replaces it.
                            locationHelper = helper

                            LogUtils.e("pikIma path = " + compressedFile.absolutePath + " size = " + compressedFile.length())
                        }
                    } ?: withContext(Dispatchers.Main) {
                        ToastUtils.showLong("图片获取失败，请重新尝试")
                    }
                }
    }

    /**
     * Reads the helper's current location inside the requestLocation callback. If either
     * coordinate fails hasValue, the upload is dropped, the loading shown by uploadPhoto is
     * dismissed and a failure toast appears.
     */
    private fun locateAndSend(
        helper: LocationHelper,
        activity: ShopDisPlayDetailActivity,
        file: File,
    ) {
                val lat = helper.getCurrentLocation()?.latitude
                val lng = helper.getCurrentLocation()?.longitude
                if (lat.hasValue() && lng.hasValue()) {
                    activity.model.uploadShopImage(
                        activity.shop_id.toString(), activity.dis_id.toString(), activity.shop_code,
                        lat.toString(), lng.toString(), file
                    )
                } else {
                    activity.loading?.dismissWithDelay()
                    ToastUtils.showLong("定位失败，请重新尝试")
                }

    }


    /**
     * Missing extras leave shop_id and dis_id at 0, which is getInt's default. selectedDate stays
     * at today's date, which onCreate sets before calling this.
     */
    fun readIntentArgs() {
        val bundle = intent.extras
        if (bundle != null) {
            shop_id = bundle.getInt("shop_id")
            dis_id = bundle.getInt("dis_id");
            recordTime = bundle.getString("recordTime", "")
            if (recordTime.isNotEmpty()) {
                selectedDate = recordTime
            }
        }
    }

    /**
     * Camera and fine location are requested together, and the upload that follows sends
     * coordinates. Only a grant opens the picker, whose callback hands the image to uploadPhoto.
     * The denial paths just log and defer to the base callback.
     */
    private fun requestCameraPermission() {
        PermissionRequest.create().requestCode(1024)
            .permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .showRationale(true)
            .rationale(PermissionRationale(StringUtils.getString(R.string.permission_camera_tip), StringUtils.getString(R.string.permission_location_tip)))
            .callback(object : PermissionCallback() {
                override fun onDismissAsk(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                    firstDenied: Boolean,
                ): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDismissAsk(requestCode, deniedPermissions, firstDenied)
                }

                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    launchWithCallback(ImagePickCallback(this@ShopDisPlayDetailActivity))

                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                ) {
                    super.onPermissionsDismiss(requestCode, deniedPermissions)
                    LogUtils.d("权限被拒绝")
                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }


            })
            .request()
    }

    /**
     * Order matters here. The model and adapters must exist before initView and observeViewModels
     * use them. selectedDate is set to today before readIntentArgs can replace it with recordTime.
     * Observers are registered before the first loadPhotosForDate, so its result has somewhere to
     * go.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopdisplay_detail)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(PromotionModule::class.java)
        selectedDate = DateUtils.formatDate(Date())
        shopPic = ItemShopPicAdapter()
        salesManPicAdapter = ItemPhotoPicAdapter()
        visitAdapter = ItemPhotoPicAdapter()
        prepareState()
        readIntentArgs()
        initView()
        observeViewModels()
        loadPhotosForDate(selectedDate)


    }

}
