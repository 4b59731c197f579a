/*
 * Lets the user set new per-box prices for a shop's SKUs and submit only the ones they edited.
 * preInit reads the shop id array from the intent extras. initData builds the row adapter, the
 * header and the buttons, then starts loading. loadData2 fills the list from the view model's
 * SKU-list event. Each row's edit box gets a SkuPriceWatcher that writes typed text back into its
 * SkuItem and records the sku_id in selectedSkuMap. The confirm button uses that map to filter the
 * adapter data before calling submitPriceUpdate, and a response with code "1" shows its message
 * and closes the screen.
 */
package com.valtaza.agent.activity.secondarypage

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.secondarypage.viewModels.PriceEditSettingViewModel
import com.valtaza.agent.api.data.SkuItem
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar
import app.clipboard.GlideImageLoader
import inputfilter.MinMaxInputFilter
import kotlin.LazyThreadSafetyMode

class PriceEditSettingActivity:AbBaseActivity<PriceEditSettingViewModel>() ,
    SimpleActionBar.SimpleActionBarBackListener{

    private var adapter : BaseQuickAdapter<SkuItem,BaseViewHolder>? = null
    private var shopIds : IntArray? = null
    /**
     * Stays -1 when there are no extras or no id array, and the header span then shows that -1.
     */
    private var shopCount = -1
    /**
     * Key and value are both sku_id, so the map acts as a set of edited SKUs; editing the same SKU
     * again only overwrites its entry.
     */
    private val selectedSkuMap by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<Int,Int>()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_price_edit_setting
    }

    override fun initData() {
        super.initData()
        // Cleared so ids from an earlier list cannot make unedited items count as edited.
        if (selectedSkuMap.isNotEmpty()){
            selectedSkuMap.clear()
        }

        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        adapter = object :BaseQuickAdapter<SkuItem,BaseViewHolder>(R.layout.item_price_edit){
            override fun convert(holder: BaseViewHolder, item: SkuItem){
                holder.setText(R.id.titleView, item.short_name)
                    .setText(R.id.priceView,"原价：¥${item.price}/箱")

                holder.getView<AppCompatImageView>(R.id.imageView).also {
                    GlideImageLoader.loadUrlWithKey(context,item.icon,it)
                }

                holder.getView<AppCompatEditText>(R.id.input).let{
                    // Old filters are dropped before setText, because a recycled view's previous
                    // bounds would otherwise apply to the new item's price text.
                    val previous = it.filters
                     if (previous.isNotEmpty()){
                         it.filters = arrayOf()
                     }

                    // a recycled view still carries the watcher of its previous item
                    val oldWatcher = it.tag
                    // Removed before setText, or the new text would be written into the previous
                    // item and mark it as edited.
                    if (oldWatcher is TextWatcher){
                        it.removeTextChangedListener(oldWatcher)
                    }

                    // The bargain price wins when present: price "50" and b_price "45" shows 45,
                    // while b_price "" shows 50.
                    val price = if (item.b_price.isNullOrEmpty()) item.price else item.b_price!!
                    it.setText(price)

                    val min = (item.other?.m_price ?:0.0f ).toString()
                    // Without "other", the range is 0.0 to Float.MAX_VALUE, passed to the filter
                    // as strings.
                    val max = (item.other?.max_price ?: Float.MAX_VALUE).toString()
                    it.filters = arrayOf(MinMaxInputFilter(min,max))

                    // Added only after setText, so binding a row does not mark its item as edited.
                    val textWatcher = SkuPriceWatcher(item,this@PriceEditSettingActivity)
                    it.addTextChangedListener(textWatcher)

                    // The watcher is kept in the tag so the next bind of this view can find and
                    // remove it.
                    it.tag = textWatcher
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewStoreNumber))
            .append("已选店铺").setFontSize(14,true).setForegroundColor(ColorUtils.getColor(R.color.color_f7900a))
            .append("(家)").setFontSize(12,true).setForegroundColor(ColorUtils.getColor(R.color.color_B3B3B3))
            .appendSpace(6)
            .append("$shopCount").setFontSize(16,true).setForegroundColor(ColorUtils.getColor(R.color.color_F55454))
            .setBold()
            .create()

        findViewById<AppCompatTextView>(R.id.cancelView).onRxClick {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.cancelAffirm).onRxClick {
             adapter?.apply {
                 // only the items whose price was edited are submitted
                 val skuList = data.toMutableList().filter {  sku ->
                     selectedSkuMap.containsKey(sku.sku_id)
                 }.toMutableList()

                 if (skuList.isEmpty()){
                     ToastUtils.showShort(R.string.please_select_sku)
                 }else{
                     // A missing shop id array submits an empty shop list.
                     val shopIdList = shopIds?.toMutableList() ?: mutableListOf()
                     saveSelection(shopIdList,skuList)
                 }

            }
        }

        loadSkuList()
    }

    override fun preInit() {
        super.preInit()
        intent.extras?.also{
            shopIds = it.getIntArray("_key_sid")
            shopCount = shopIds?.size ?: -1
        }
    }

    override fun loadData2() {
        super.loadData2()

        getViewModel()?.apply {
          getSkuListEvent().observe(this@PriceEditSettingActivity) {
              // Dismissed before the null check, so the spinner also closes when the event carries
              // null.
              loading?.dismissWithDelay()

              if (it == null)
                  return@observe


              val list = it.sku_list
              if (list.isNullOrEmpty()){
                  showEmpty()
              }else{
                  adapter?.setList(list)
              }
          }

          getResponseEvent().observe(this@PriceEditSettingActivity) {
              loading?.dismissWithDelay()

              // Only code "1" is handled; any other code leaves the screen open without a message.
              if (it.code == "1"){
                  ToastUtils.showShort(it.msg)
                 finish()
              }
          }
        }
    }

    private class SkuPriceWatcher( private val item: SkuItem,
                                   private val  activity:PriceEditSettingActivity
    ):TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){}

        override fun afterTextChanged(s: Editable?){
            // Same rule as the binding: the text goes into b_price when that is shown, otherwise
            // into price. Cleared text is stored as "" and the item still counts as edited.
            val input = if (s.isNullOrEmpty()) "" else s.toString()

            if (item.b_price.isNullOrEmpty()){
                item.price = input
            }else{
                item.b_price =input
            }

            activity.selectedSkuMap[item.sku_id] = item.sku_id
        }
    }

    private fun loadSkuList(){
        loading?.showWithDelay()

        // More than one shop loads without an id. Otherwise shopIds?.last() is passed, which is
        // the single shop's id, or null when no array was supplied.
        if (shopIds?.size ?: 0 > 1){
            getViewModel()?.loadSkuList()
        }else{
            getViewModel()?.loadSkuList(shopIds?.last())
        }
    }

    private fun saveSelection(shopID:MutableList<Int>,list: MutableList<SkuItem>){
        loading?.showWithDelay()
        getViewModel()?.submitPriceUpdate(shopID,list)
    }

    private fun showEmpty(){
        adapter?.apply {
            isUseEmpty = true
            setEmptyView(R.layout.layout_empty)

            // tapping the empty view retries the load
            emptyLayout?.onRxClick {
                getViewModel()?.also {
                    loadSkuList()
                }
            }
        }
    }

    override fun onBack(view: View) {
        finish()
    }
}
