/*
 * Android screen for editing a product's SKUs: price, moq, add_num and stock for each one. The
 * product comes in through a static companion field set by launch() and is passed to the view
 * model at the end of initData. Each emission of productResetEvent refreshes the header views and
 * the SKU list. Each row writes its edits straight into its SkuEntity, and price edits toggle the
 * action bar's submit menu through setMenuEnabled. The menu calls submitEdit, and any messageEvent
 * emission closes the screen.
 */
package com.valtaza.agent.activity.inventory

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.inventory.model.InventorEditViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.ProductReset
import com.valtaza.agent.modules.SkuEntity
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.base.view.SimpleActionBar

/**
 * Acts as its own action bar listener, so the back and menu clicks of inventoryEditSimpleActionBar
 * land in onBack and onClickMenu.
 */
class InventorEditActivity : AbBaseActivity<InventorEditViewModel>(), SimpleActionBar.SimpleActionBarListener {
    companion object {
        // Product handed over by launch() before the activity starts
        private var currentProduct: ProductReset? = null

        /**
         * The value stays in the companion until the next call replaces it, so it is shared by
         * every instance of this activity.
         */
        fun storeProduct(product: ProductReset?) {
            currentProduct = product
        }

        /**
         * The product is stored before startActivity and not put into the Intent, so initData
         * finds it in currentProduct.
         */
        fun launch(activity: Activity, product: ProductReset?) {
            storeProduct(product)
            activity.startActivity(
                Intent(activity, InventorEditActivity::class.java)
            )
        }
    }

    private var skuAdapter: BaseQuickAdapter<SkuEntity, BaseViewHolder>? = null
    /**
     * Shared by the row icons and the header icon: the default drawable is shown while loading and
     * on failure, and corners are rounded with a 5 pixel radius.
     */
    private var imageOptions = RequestOptions().error(R.drawable.icon_default)
        .placeholder(R.drawable.icon_default).transform(RoundedCorners(5))

    override fun getLayoutId(): Int {
        return R.layout.activity_inventor_edit
    }

    override fun initData() {
        super.initData()
        findViewById<SimpleActionBar>(R.id.inventoryEditSimpleActionBar).setSimpleActionBarListener(this)
        // The starting list is the view model's current product SKUs, which may still be null
        // here; loadData2 later replaces it with setList on every emission.
        skuAdapter =
            object : BaseQuickAdapter<SkuEntity, BaseViewHolder>(R.layout.item_inventory_edit_layout, getViewModel()?.productResetEvent?.value?.sku) {
                override fun convert(holder: BaseViewHolder, item: SkuEntity) {
                    // Each inner group of attr_str becomes one line: every element gets a trailing
                    // colon, then the last colon is removed and a newline is added, so elements x
                    // and y give "x:y\n".
                    val attr_str = StringBuilder()
                    item.attr_str.forEach { map ->
                        map.forEach {
                            attr_str.append(it).append(":")
                        }
                        attr_str.deleteCharAt(attr_str.lastIndex)
                        attr_str.append('\n')
                    }
                    holder.getView<AppCompatTextView>(R.id.itemInventoryEditSkuName).text = attr_str.toString()
                    Glide.with(context).applyDefaultRequestOptions(imageOptions).load(item.icon).into(holder.getView<ImageView>(R.id.itemInventoryEditIcon))
                    // Hidden again on every bind because holders are recycled and may still show a
                    // previous row's error.
                    val errorView = holder.getView<AppCompatTextView>(R.id.itemInventoryEditPriceError).apply {
                        visibility = View.GONE
                    }
                    // Checks the bound price against f_price so a row scrolled into view updates
                    // the menu state right away. For example, price "8" with f_price 10 disables
                    // the menu and shows the error.
                    item.other?.let { other ->
                        if (item.price.toFloat() >= other.f_price) {
                            errorView.let {
                                it.visibility = View.GONE
                            }
                            setMenuEnabled(true)
                        } else {
                            setMenuEnabled(false)
                            errorView.let {
                                it.text = StringUtils.getString(R.string.text_price_must_bigger_then_f, other.f_price)
                                it.visibility = View.VISIBLE
                            }
                        }
                    }
                    // The previous watcher, kept in the view's tag, must be removed before
                    // setText. Otherwise setText on a recycled view would fire it and write this
                    // text into another row's SkuEntity.
                    holder.getView<AppCompatEditText>(R.id.itemInventoryEditPriceInput).let {
                        val tag = it.tag
                        if (tag is TextWatcher) {
                            it.removeTextChangedListener(tag)
                        }
                        it.setText(item.price)
                        val textWatcher = object : TextWatcher {
                            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                            }

                            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                            }

                            // Empty or unparsable text counts as 0, and the price is stored in
                            // float form, so "12" is saved as "12.0" and "" as "0.0".
                            override fun afterTextChanged(editable: Editable?) {
                                editable?.apply {
                                    var price = 0F
                                    if (editable.toString().isNotEmpty())
                                        price = editable.toString().toFloatOrNull() ?: 0F
                                    item.price = price.toString()
                                    // When a threshold exists, price and f_price alone decide the
                                    // result. The return leaves afterTextChanged so the prompt
                                    // below is skipped.
                                    item.other?.let { other ->
                                        if (price >= other.f_price) {
                                            errorView.let {
                                                it.visibility = View.GONE
                                            }
                                            setMenuEnabled(true)
                                        } else {
                                            setMenuEnabled(false)
                                            errorView.let {
                                                it.text = StringUtils.getString(R.string.text_price_must_bigger_then_f, other.f_price)
                                                it.visibility = View.VISIBLE
                                            }
                                        }
                                        return
                                    }
                                    // Without a price threshold any entered price is accepted.
                                    if (editable.toString().toFloatOrNull() != null) {
                                        errorView.visibility = View.GONE
                                        setMenuEnabled(true)
                                        return
                                    }
                                }
                                // No usable price entered: ask for a price
                                setMenuEnabled(false)
                                errorView.let {
                                    it.text = StringUtils.getString(R.string.text_price_input)
                                    it.visibility = View.VISIBLE
                                }
                            }
                        }
                        it.addTextChangedListener(textWatcher)
                        it.tag = textWatcher
                    }
                    // Same tag-and-replace pattern as the price field, so a recycled number input
                    // reports only to the SkuEntity bound now. The initial setNumber runs before
                    // the new listener is added.
                    holder.getView<AdditionSubtractionInputView>(R.id.itemInventoryEditWMNumberInput).let {
                        val tag = it.tag
                        if (tag is AdditionSubtractionInputView.NumberChangeListener) {
                            it.removeListener(tag)
                        }
                        it.setNumber(item.moq)
                        val l = object : AdditionSubtractionInputView.NumberChangeListener {
                            override fun onNumberChanged(view: View, number: Int) {
                                item.moq = number
                            }
                        }
                        it.addListener(l)
                        it.tag = l
                    }

                    // The added-stock control writes its value into add_num.
                    holder.getView<AdditionSubtractionInputView>(R.id.itemInventoryEditAddStockInput).let {
                        val tag = it.tag
                        if (tag is AdditionSubtractionInputView.NumberChangeListener) {
                            it.removeListener(tag)
                        }
                        it.setNumber(item.add_num)
                        val l = object : AdditionSubtractionInputView.NumberChangeListener {
                            override fun onNumberChanged(view: View, number: Int) {
                                item.add_num = number
                            }
                        }
                        it.addListener(l)
                        it.tag = l
                    }

                    // The stock control writes its value into stock.
                    holder.getView<AdditionSubtractionInputView>(R.id.itemInventoryEditStockInput).let {
                        val tag = it.tag
                        if (tag is AdditionSubtractionInputView.NumberChangeListener) {
                            it.removeListener(tag)
                        }
                        it.setNumber(item.stock)
                        val l = object : AdditionSubtractionInputView.NumberChangeListener {
                            override fun onNumberChanged(view: View, number: Int) {
                                item.stock = number
                            }
                        }
                        it.addListener(l)
                        it.tag = l
                    }
                }
            }
        // Vertical list with a divider_sp divider between rows. It uses the adapter built above.
        findViewById<RecyclerView>(R.id.inventoryEditStyleRecyclerView).apply {
            val divider = DividerItemDecoration(this@InventorEditActivity, DividerItemDecoration.VERTICAL)
            divider.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_sp))
            layoutManager = LinearLayoutManager(context)
            adapter = skuAdapter
            addItemDecoration(divider)
        }
        // Row clicks only log the clicked SkuEntity.
        skuAdapter?.setOnItemClickListener { adapter, view, position ->
            LogUtils.d("initData: ${adapter.data[position]}")
        }
        // Runs last, after the adapter and list exist.
        currentProduct?.let { getViewModel()?.updateProduct(it) }
    }

    /**
     * Disabling is unconditional. Enabling rechecks every SKU that has other against its f_price,
     * so one row can't enable submit while another is still below its threshold. For example,
     * prices "12" and "8" against f_price 10 each keep the menu disabled. If no product value is
     * set, enabling changes nothing.
     */
    private fun setMenuEnabled(enable: Boolean) {
        if (enable) {
            getViewModel()?.productResetEvent?.value?.let { product ->
                var canSubmit = true
                product.sku.forEach { sku ->
                    if (sku.other != null && sku.price.toFloat() < sku.other!!.f_price) {
                        canSubmit = false
                        // This only skips to the next SKU and does not end the loop, but canSubmit
                        // stays false once set.
                        return@forEach
                    }
                }
                if (canSubmit) {
                    findViewById<SimpleActionBar>(R.id.inventoryEditSimpleActionBar).setMenuTextEnable(true)
                } else {
                    findViewById<SimpleActionBar>(R.id.inventoryEditSimpleActionBar).setMenuTextEnable(false)
                }
            }
        } else {
            findViewById<SimpleActionBar>(R.id.inventoryEditSimpleActionBar).setMenuTextEnable(false)
        }
    }

    /**
     * Observers are tied to this activity's lifecycle, so updates stop once it is destroyed.
     */
    override fun loadData2() {
        super.loadData2()
        // Each new product value rewrites the header icon, name, style count and stock total, and
        // replaces the whole SKU list.
        getViewModel()?.productResetEvent?.observe(this@InventorEditActivity, Observer { data ->
            data.spu.let { spu ->
                Glide.with(this@InventorEditActivity).applyDefaultRequestOptions(imageOptions).load(spu.icon)
                    .into(findViewById<AppCompatImageView>(R.id.inventoryEditIcon))
                findViewById<AppCompatTextView>(R.id.inventoryEditName).text = spu.name
                findViewById<AppCompatTextView>(R.id.inventoryEditStyle).text =
                    StringUtils.getString(R.string.text_product_style_string_n, spu.sku_num)
                findViewById<AppCompatTextView>(R.id.inventoryEditInventoryNumber).text =
                    StringUtils.getString(R.string.text_product_inventory_count_string_n, spu.stock)
                skuAdapter?.setList(data.sku)
            }
        })
        // The message text is not used: any emission closes the screen.
        getViewModel()?.messageEvent?.observe(this@InventorEditActivity, Observer<String?> { message ->
            finish()
        })
    }

    /**
     * Leaves without submitting. Row edits already written into SkuEntity objects stay in the view
     * model's product.
     */
    override fun onBack(view: View) {
        finish()
    }

    /**
     * The activity itself does not close here. It closes only when the view model emits
     * messageEvent.
     */
    override fun onClickMenu(view: View) {
        getViewModel()?.submitEdit()
    }
}
