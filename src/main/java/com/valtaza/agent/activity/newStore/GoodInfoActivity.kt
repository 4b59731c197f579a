/*
 * Shows one product's details and offers a menu that opens the edit screen. preInit reads the
 * product id and key type from the launching intent, and the user type from PrefsCache. Each
 * onResume asks the view model for the product. The observer registered in loadData2 stores the
 * result and rebuilds two sections of the page: the base info (picture and name) and one block per
 * SKU. The menu hands the stored entity to GoodEditActivity, and the menu is hidden for user types
 * 3 and 305.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.GoodInfoViewModels
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.ProductReset
import com.valtaza.agent.modules.SkuEntity
import com.valtaza.agent.modules.SpuEntity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.GoodItemInfoView
import com.valtaza.agent.view.customs.GoodItemTotalView
import com.valtaza.base.view.SimpleActionBar

class GoodInfoActivity : AbBaseActivity<GoodInfoViewModels>(), SimpleActionBar.SimpleActionBarListener {

    /**
     * Last entity delivered by the view model observer. It stays null until the first delivery, so
     * a menu tap before loading finishes passes a null "_entity" to the edit screen.
     */
    private var productReset: ProductReset? = null

    /**
     * Stays empty when the intent has no "_gid"; loadGood then shows a toast and sends no request.
     */
    private var gid: String = ""

    /**
     * Defaults to 1 when the "_key_type" extra is absent, and is forwarded to the view model as
     * the shelf argument.
     */
    private var keyType: Int = 1

    /**
     * Holds -1 until preInit stores the user type from PrefsCache; initView2 compares it against 3
     * and 305.
     */
    private var entryType: Int = -1

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_info
    }

    override fun initView2() {
        super.initView2()
        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        actionBar.setSimpleActionBarListener(this)

        // These user types may not edit the goods, so the menu is hidden
        if (entryType == 3 || entryType == 305) {
            findViewById<SimpleActionBar>(R.id.simpleActionBar).setVisibilityTextMenu(false)
        }
    }

    override fun preInit() {
        super.preInit()
        // With no extras at all, gid and keyType keep their defaults.
        intent.extras?.apply {
            this@GoodInfoActivity.gid = this.getString("_gid") ?: ""
            this@GoodInfoActivity.keyType = this.getInt("_key_type", 1)
        }
        this.entryType = PrefsCache.getUserType()
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            // Null emissions are ignored, so whatever was rendered before stays on screen.
            this.productResetEvent.observe(this@GoodInfoActivity) { entity ->
                if (entity == null) return@observe
                this@GoodInfoActivity.productReset = entity
                // Stores the entity before rendering so the menu always forwards the same data
                // that is displayed.
                this@GoodInfoActivity.renderBaseInfo(entity.spu)
                this@GoodInfoActivity.renderSpecifications(entity.sku)
            }
        }
    }

    /**
     * Guards the request; an empty gid stops here before the view model is called.
     */
    private fun loadGood(gid: String, shelf: Int) {
        if (gid.isEmpty()) {
            ToastUtils.showShort("gid为空")
            return
        }
        // Does nothing if the view model is null.
        viewModel?.resetProduct(gid, shelf)
    }

    /**
     * Clears the SKU list and adds one block per SKU. Each block has a picture row, then one row
     * per valid attribute pair, then price and stock rows. For example, attr_str
     * [["Color","Red"],["Size"]] gives picture, Color/Red, price and stock; ["Size"] is dropped.
     */
    private fun renderSpecifications(skus: List<SkuEntity>) {
        val layout = findViewById<LinearLayoutCompat>(R.id.goodSpecificationsListLayout)
        // Clearing first matters because this runs on every reload from onResume, and new blocks
        // would otherwise be appended after the old ones.
        layout.removeAllViews()
        skus.forEach { spec ->
            val skuLayout = findViewById<LinearLayoutCompat>(R.id.goodSpecificationsListLayout)
            val view = GoodItemTotalView(this@GoodInfoActivity)
            view.id = View.generateViewId()
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            view.layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
            val titleRow = view.newTitleLayout(false)
            val list = mutableListOf(
                GoodItemTotalView.ItemRow(
                    GoodItemInfoView.ViewType.IMG, rowTitle = StringUtils.getString(R.string.title_picture),
                    rowTitleColor = ColorUtils.getColor(R.color.text_9c9c9c),
                    rowTitleSize = SizeUtils.sp2px(12f),
                    rowValue = "", rowValueColor = ColorUtils.getColor(R.color.text_434343),
                    rowValueSize = SizeUtils.sp2px(12f),
                    imgUrl = spec.icon, imgSize = SizeUtils.dp2px(52f)
                )
            )
            spec.attr_str.forEach {
                // Only the first two elements, taken as title and value, are used; null, empty or
                // one-element entries add no row.
                if (!it.isNullOrEmpty() && it.size >= 2) {
                    list.add(
                        GoodItemTotalView.ItemRow(
                            GoodItemInfoView.ViewType.TEXT,
                            rowTitle = it[0],
                            rowTitleColor = ColorUtils.getColor(R.color.text_4a4a4a),
                            rowTitleSize = SizeUtils.sp2px(12f),
                            rowValue = it[1],
                            rowValueColor = ColorUtils.getColor(R.color.text_434343),
                            rowValueSize = SizeUtils.sp2px(12f),
                            imgUrl = ""
                        )
                    )
                }
            }
            list.add(
                GoodItemTotalView.ItemRow(
                    GoodItemInfoView.ViewType.TEXT,
                    rowTitle = StringUtils.getString(R.string.price),
                    rowTitleColor = ColorUtils.getColor(R.color.text_4a4a4a),
                    rowTitleSize = SizeUtils.sp2px(12f),
                    rowValue = spec.price, rowValueColor = ColorUtils.getColor(R.color.text_434343),
                    rowValueSize = SizeUtils.sp2px(12f)
                )
            )
            list.add(
                GoodItemTotalView.ItemRow(
                    GoodItemInfoView.ViewType.TEXT,
                    rowTitle = StringUtils.getString(R.string.string_in_stock_title),
                    rowTitleColor = ColorUtils.getColor(R.color.text_4a4a4a),
                    rowTitleSize = SizeUtils.sp2px(12f),
                    rowValue = spec.stock.toString(), rowValueColor = ColorUtils.getColor(R.color.text_434343),
                    rowValueSize = SizeUtils.sp2px(12f)
                )
            )

            view.setData(GoodItemTotalView.ItemData("", titleRow, list))
            // Keeps the SkuEntity on its view so the block can be traced back to its SKU.
            view.tag = spec

            // Rows are set through setData but only appear after refresh.
            view.refresh()
            skuLayout.addView(view)
        }
    }

    /**
     * Keeps the child at index 0 of the base info layout and removes all later children. It then
     * appends a picture row and a name row. With three existing children, index 1 is removed
     * twice, leaving only the first.
     */
    private fun renderBaseInfo(spu: SpuEntity) {
        var layout = findViewById<ViewGroup>(R.id.goodBaseInfoLayout)
        while (layout.childCount >= 2) {
            layout.removeViewAt(1)
        }

        layout = findViewById(R.id.goodBaseInfoLayout)
        layout.addView(GoodItemInfoView(this@GoodInfoActivity).also {
            it.layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
            it.setViewType(GoodItemInfoView.ViewType.IMG)
            // For the image type, the value size is the picture size, here 80dp.
            it.setValueSize(SizeUtils.dp2px(80f))
            it.setImageUrl(spu.icon)
            it.setLabelText(StringUtils.getString(R.string.good_edit_title_product_picture))
            it.setLabelColor(ColorUtils.getColor(R.color.text_4a4a4a))
            it.setLabelSize(SizeUtils.sp2px(12f))
            it.refresh()
        })

        layout = findViewById(R.id.goodBaseInfoLayout)
        layout.addView(GoodItemInfoView(this@GoodInfoActivity).also {
            it.layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
            it.setViewType(GoodItemInfoView.ViewType.TEXT)
            it.setLabelText(StringUtils.getString(R.string.good_edit_title_trade_name))
            it.setLabelColor(ColorUtils.getColor(R.color.text_4a4a4a))
            it.setLabelSize(SizeUtils.sp2px(12f))

            it.setValueText(spu.name)
            it.setValueColor(ColorUtils.getColor(R.color.text_434343))
            it.setValueTextSize(SizeUtils.sp2px(14f))
            it.refresh()
        })
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Opens the editor with "_edit_sku" set to 1 and the current productReset as a parcelable.
     */
    override fun onClickMenu(view: View) {
        startActivity(Intent(this, GoodEditActivity::class.java).also {
            it.putExtras(Bundle().also { b ->
                b.putInt("_edit_sku", 1)
                b.putParcelable("_entity", productReset)
            })
        })
    }

    /**
     * Reloading on every resume also refreshes the page after returning from the edit screen.
     */
    override fun onResume() {
        super.onResume()
        loadGood(this.gid, this.keyType)
    }
}
