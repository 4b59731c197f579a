/*
 * Shows a shop's goods for one shelf state in a paged, searchable list where rows can be picked
 * singly or all at once, then sends the picked goods to the view model to change their shelf
 * state. preInit reads the shop and shelf type from the extras. initView2 builds the adapter,
 * wires refresh, search and buttons, then makes the first request. requestGoods resets the
 * selection and firstPage when it asks for page 1, and the goodsListLiveData observer in loadData2
 * then either replaces or appends rows. selectedGoods is shared by row clicks, the select-all
 * toggle and submitSelectedGoods.
 */
package com.valtaza.agent.activity.newStore

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.modle.GoodsShelfViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_goods_shelf.*
import app.clipboard.loadUrlWithTransform
import com.bumptech.glide.load.resource.bitmap.FitCenter
import app.util.addAfterTextChangedListener
import app.math.LoadMoreFooterView

class GoodsShelfActivity : AbBaseActivity<GoodsShelfViewModel>(),SimpleActionBar.SimpleActionBarBackListener {

    private var adapter : BaseQuickAdapter<GoodsEntity, BaseViewHolder>? = null

    private var shopId : Int = -1

    /**
     * 0 titles the page as on-sale goods with an off-shelf button, 1 uses on-shelf text for both;
     * it also sets isShelf in requestGoods and is sent unchanged to updateShelf.
     */
    private var shelfType : Int = 0

    // 填写搜索框 搜索关键字
    private var searchKeyword : String ?= null

    //获取货品列表时需要用到
    private var firstPage = true
    /**
     * Taken from the next field of the last page received and used only by loadNextPage.
     */
    private var nextPage = 1

    // 当前被选中的sku
    private val selectedGoods = mutableMapOf<String, GoodsEntity>()

    override fun preInit() {
        super.preInit()
        intent.extras?.apply {
            // Missing extras or keys leave shopId at -1 and shelfType at 0.
            shopId = getInt("_key_sid", -1)
            shelfType = getInt("_key_type", 0)
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_shelf
    }

    override fun initView2() {
        super.initView2()
        simpleActionBar.setSimpleActionBarListener(this)

        if (shelfType == 0){
            simpleActionBar.setTextTitle(StringUtils.getString(R.string.goods_on_sale))
            goodsShelf.text = StringUtils.getString(R.string.goods_off_shelf)
        }else if (shelfType == 1){
            simpleActionBar.setTextTitle(StringUtils.getString(R.string.goods_on_shelf))
            goodsShelf.text = StringUtils.getString(R.string.goods_on_shelf)
        }

        adapter = object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.layout_item_goods_shelf, null),LoadMoreModule{
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.goodsName,item.name)
                    .setText(R.id.goodsPrice,StringUtils.getString(R.string.string_price_interval,item.min,item.max))
                    .setText(R.id.goodsSkuNumber,StringUtils.getString(R.string.string_sku_number,item.sku_num))
                    .setEnabled(R.id.checkBox,item.isSelect)
                    .setGone(R.id.flagNew,false)

                item.icon?.apply {
                    this@GoodsShelfActivity.loadUrlWithTransform(
                        this,
                        holder.getView<ImageView>(R.id.goodsImage),
                        15,
                        crop = FitCenter()
                    )
                }
            }
        }.apply {
            loadMoreModule.apply {
                setOnLoadMoreListener { loadNextPage() }
                // A first page too short to fill the screen does not trigger load-more on its own.
                isEnableLoadMoreIfNotFullPage = false
                loadMoreView = LoadMoreFooterView()
            }

            setOnItemClickListener { adapter, view, position ->
                postBuriedClickEvent("item")
                val goodsEntity = adapter.data[position] as GoodsEntity
                // Flips the row's flag, redraws only that row, then adds or removes the entry in
                // selectedGoods to match.
                goodsEntity.isSelect = !goodsEntity.isSelect
                adapter.notifyItemChanged(position)

                if (goodsEntity.isSelect){
                    selectedGoods[goodsEntity.s_no] = goodsEntity.copy()
                }else{
                    selectedGoods.remove(goodsEntity.s_no)
                }

                // Compares only loaded rows with the map size, e.g. 10 rows loaded and 10 selected
                // checks the box.
                findViewById<AppCompatCheckBox>(R.id.checkAll).isChecked  = adapter.data.size == selectedGoods.size
            }
        }

        recyclerView.apply {

            val manager = LinearLayoutManager(this@GoodsShelfActivity)

            val itemDecoration = DividerItemDecoration(this@GoodsShelfActivity,DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourceUtils.getDrawable(R.drawable.hei_view_divider))
            }

            addItemDecoration(itemDecoration)

            layoutManager = manager
            this.adapter = this@GoodsShelfActivity.adapter
        }

        smartRefreshLayout.setOnRefreshListener {
            // 请求货品列表
            adapter?.loadMoreModule?.isEnableLoadMore = false
            requestGoods()
        }

        searchEditText.addAfterTextChangedListener {
            searchKeyword = it.let {
                // Blank text becomes a null keyword; each text change requests page 1 again, which
                // clears the selection.
                if (it.isEmpty()) null else it
            }
            requestGoods()
        }

        checkAllLinearLayout.clickWithTrigger{
            // The box is flipped first and its new state decides the branch: checked selects every
            // loaded row and copies each into the map, unchecked empties the map and clears every
            // flag.
            checkAll.isChecked = !checkAll.isChecked
            if (checkAll.isChecked){
                adapter?.data?.apply {
                    forEach {
                        it.isSelect = true
                        selectedGoods[it.s_no] = it.copy()
                    }
                }
            }else {
                selectedGoods.clear()
                adapter?.data?.forEach {
                    it.isSelect = false
                }
            }
            adapter?.notifyDataSetChanged()
        }

        goodsShelf.clickWithTrigger{
            // 上下架
            submitSelectedGoods()
        }
        requestGoods()
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            goodsListLiveData.observe(this@GoodsShelfActivity) {
                //商品列表
                loading?.dismissWithDelay()
                smartRefreshLayout.finishRefresh()
                it?.apply {
                    // The server's next value becomes the page that loadNextPage will request.
                    nextPage = this.next
                    adapter?.apply {
                        loadMoreModule.isEnableLoadMore = true
                        // requestGoods sets firstPage for page 1, so page 1 replaces the list and
                        // later pages are appended.
                        if (firstPage) {
                            // 需要刷新或第一次加载
                            firstPage = false
                            setList(list)
                        } else {
                            // 列表加载更多
                            addData(list)
                        }
                        // A page shorter than the limit is the last one, e.g. 7 rows with a limit
                        // of 20 ends load-more.
                        if (list.size < it.limit)  loadMoreModule.loadMoreEnd() else loadMoreModule.loadMoreComplete()
                        if (data.isEmpty()) showEmptyLayout() else {
                            // Rows added by load-more are unselected, so the select-all box clears
                            // once data outgrows the map.
                            findViewById<AppCompatCheckBox>(R.id.checkAll).isChecked = data.size == selectedGoods.size
                        }
                    }
                } ?: run {
                    // A null result still re-enables and completes load-more so the footer is not
                    // left spinning, then shows the empty view.
                    adapter?.apply {
                        loadMoreModule.isEnableLoadMore = true
                        loadMoreModule.loadMoreComplete()
                    }
                    firstPage = false
                    showEmptyLayout()
                }
            }

            shelfResultLiveData.observe(this@GoodsShelfActivity) {
                loading?.dismissWithDelay()
                it?.run {
                    if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
                    // Only code "1" closes the page; any other code just shows msg if present.
                    if (code == "1") finish()//上下架成功 退出当前页面
                }
            }
        }
    }

    /**
     * Passes the current keyword and a stored page, so the selection is kept unless that page is
     * 1.
     */
    private fun loadNextPage() = requestGoods(searchKeyword, nextPage)

    private fun requestGoods(
        keyword : String ?= searchKeyword,
        next : Int = 1,
        isShelf : Int ?= if (shelfType == 0) 1 else 0,
        isRec : Int = 0
    ){
        // Page 1 means a fresh list, so the selection, the select-all box and firstPage are reset
        // before the request.
        if (next == 1) {
            selectedGoods.clear()
            findViewById<AppCompatCheckBox>(R.id.checkAll).isChecked = false
            firstPage = true
        }
        viewModel?.loadGoodsList(
            shopId,
            keyword,
            isShelf,
            isRec,
            next
        )
    }

    private fun showEmptyLayout(){
        adapter?.apply {
            isUseEmpty = true
            // The empty view is inflated anew on each call, with a transparent background.
            setEmptyView(ViewUtils.layoutId2View(R.layout.layout_empty_tip).apply {
                setBackgroundColor(Color.TRANSPARENT)
            })
        }
    }

    private fun submitSelectedGoods(){
        //1.判空
        if (selectedGoods.isEmpty()) return

        // The loading dialog is shown only after the empty check and is dismissed by the
        // shelfResultLiveData observer.
        loading?.showWithDelay()

        //2.上架 下架
        val goodsIds = mutableListOf<String>()
        // Each selected entry adds its gid as a string; shelfType is sent alongside as the
        // operation.
        selectedGoods.values.forEach {
            goodsIds.add(it.gid.toString())
        }
        viewModel?.updateShelf(
            goodsIds,
            shelfType
        )
    }
}
