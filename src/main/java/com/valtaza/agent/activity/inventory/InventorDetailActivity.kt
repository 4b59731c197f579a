/*
 * Shows one product's details and its SKU list. preInit reads gid from the intent extras, and
 * initView2 then sets up the action bar and list and asks the view model to load that gid, so a
 * missing gid closes the screen instead. loadData2 observes productResetEvent, filling the header
 * views and replacing the list on each emission. It also listens on the bus for
 * "edit_sku_after_refresh", whose payload becomes the new gid to reload. The menu button opens
 * InventorEditActivity with whatever product value is currently held.
 */
package com.valtaza.agent.activity.inventory

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.network.LiveDataBus as MessageBus
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.inventory.model.InventorDetailViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.SkuEntity
import com.valtaza.base.view.SimpleActionBar
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class InventorDetailActivity : AbBaseActivity<InventorDetailViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    private var gid: String? = null
    private lateinit var adapter: BaseQuickAdapter<SkuEntity, BaseViewHolder>

    /**
     * The same options serve the header icon and every row icon: the default mipmap shows while
     * loading and on failure, and corners are rounded with a 5 px radius.
     */
    private val iconOptions = RequestOptions()
        .placeholder(R.mipmap.img_default_icon)
        .error(R.mipmap.img_default_icon)
        .transform(RoundedCorners(5)) as RequestOptions

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_inventory_detail
    }

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.inventoryDetailSimpleActionBar).apply {
            setSimpleActionBarListener(this@InventorDetailActivity)
        }
        // If the event holds no value yet, the adapter starts with null data and is filled later
        // by setList in the observer.
        val sku = viewModel?.productResetEvent?.value?.sku
        adapter = object : BaseQuickAdapter<SkuEntity, BaseViewHolder>(
            R.layout.inventory_detail_style_item,
            sku
        ) {
            override fun convert(holder: BaseViewHolder, item: SkuEntity) {
                // One line per attribute group, its values separated by ':'
                val stringBuilder = StringBuilder()
                for (attr in item.attr_str) {
                    for (s in attr) {
                        stringBuilder.append(s).append(":")
                    }
                    // Drops the trailing ':' of the group before the newline, so
                    // [["Color","Red"],["Size","M"]] becomes "Color:Red\nSize:M\n".
                    stringBuilder.deleteCharAt(stringBuilder.lastIndex).append('\n')
                }
                holder.getView<AppCompatTextView>(R.id.inventoryStyleItemInfo).text =
                    stringBuilder.toString()
                Glide.with(context).applyDefaultRequestOptions(iconOptions).load(item.icon).into(
                    holder.getView<ImageView>(
                        R.id.itemIcon
                    )
                )
            }
        }
        findViewById<RecyclerView>(R.id.inventoryDetailStyleRecyclerView).apply {
            this.layoutManager = LinearLayoutManager(this.context)
            this.adapter = this@InventorDetailActivity.adapter
        }
        // A null gid means the launcher passed no "gid" extra, so the user gets a toast and the
        // activity finishes without requesting anything.
        gid.let {
            if (it == null) {
                showErrorAndFinish(StringUtils.getString(R.string.illegal_parameter))
            } else {
                requestData(it)
            }
        }
    }

    override fun loadData2() {
        super.loadData2()
        // Inside spu.run, this is the spu while it is still the whole emitted value, so the header
        // comes from spu and the list from sku.
        viewModel?.productResetEvent?.observe(this) {
            it.spu.run {
                Glide.with(this@InventorDetailActivity).applyDefaultRequestOptions(iconOptions).load(this.icon).into(
                    findViewById<AppCompatImageView>(
                        R.id.inventoryDetailIcon
                    )
                )
                findViewById<AppCompatTextView>(R.id.inventoryDetailName).text = this.name
                findViewById<AppCompatTextView>(R.id.inventoryDetailStyle).text =
                    StringUtils.getString(
                        R.string.inventory_detail_style,
                        this.sku_num.toString()
                    )

                findViewById<AppCompatTextView>(R.id.inventoryDetailInventoryNumber).text =
                    StringUtils.getString(
                        R.string.inventory_detail_inventory_number,
                        this.stock.toString()
                    )
                adapter.setList(it.sku)
            }
        }
        // Storing the received gid keeps later reloads on the product that was just edited.
        MessageBus.observe(
            this,
            "edit_sku_after_refresh",
            String::class.java,
            Observer<String> {
                this.gid = it
                requestData(it)
            })
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.apply {
            // Defaults to null, so an absent key falls through to the error path in initView2.
            gid = getString("gid", null)
        }
    }


    private fun showErrorAndFinish(text: String) {
        ToastUtils.showShort(text)
        finish()
    }

    private fun requestData(gid: String) {
        LogUtils.d("requestData gid: $gid")
        viewModel?.loadProduct(gid)
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        // Passes the latest loaded value, which is null if the load has not finished yet.
        InventorEditActivity.launch(this, viewModel?.productResetEvent?.value)
    }
}
