/*
 * Shows a collapsible white card. Its header row holds a title and an arrow, and tapping it fades
 * a container in or out. That container holds a grid of photo slots and one GoodLayout per group
 * of Vivid data. Photo taps go to the take-click callback with the slot position and projectType.
 * Quantity edits from each GoodLayout are written back into dataList. The layoutModel property
 * snapshots and restores the whole card, and edit-mode changes are passed down to every GoodLayout
 * child.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.activity.kpi.visit.model.ALinearExpansionItem
import com.valtaza.agent.activity.kpi.visit.model.AnimationsLayoutModel
import com.valtaza.agent.activity.kpi.visit.model.ExpansionStatus
import com.valtaza.agent.activity.kpi.visit.model.LayoutModel
import com.valtaza.agent.activity.kpi.visit.model.LinearExpansionItem
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.network.R
import app.clipboard.fadeIn
import app.clipboard.fadeOut
import app.clipboard.loadUrlWithDrawable
import app.clipboard.loadUrlWithTransform
import app.clipboard.onClickThrottled

class AnimationsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    /*最大数量*/
    private var maxCount = 5

    /*卡片背景颜色*/
    private var cardBackgroundColor = Color.WHITE

    /*圆角*/
    private var cornerRadius = SizeUtils.dp2px(15f).toFloat()

    private var title = ""

    /*可折叠布局状态*/
    private var packStatus = ExpansionStatus.PACK

    /*向下的图标*/
    private lateinit var arrowDownDrawable: Drawable

    /*向上的图标*/
    private lateinit var arrowUpDrawable: Drawable

    /*根布局*/
    private var rootLayout: LinearLayoutCompat? = null

    /*可折叠的容器*/
    private var expansionContainer: LinearLayoutCompat? = null

    /*adapter可视化数据容器*/
    private var listContainer: LinearLayoutCompat? = null

    /*列表显示适配器*/
    private var adapter: BaseQuickAdapter<LinearExpansionItem, BaseViewHolder>? = null

    /*标题*/
    private var titleView: AppCompatTextView? = null

    /*折叠布局标题*/
    private var headerRow: LinearLayoutCompat? = null

    /*可视化拍照点击监听*/
    private var takeClickListener: ((layout: AnimationsLayout, pos: Int, projectType: ProjectType) -> Unit)? = null

    /**
     * 模式
     * */
    private var editModel: Model = Model.EDIT

    /*可视化数据*/
    val dataList: MutableList<List<Vivid>> = ArrayList()

    /**项目类型*/
    var projectType: ProjectType = ProjectType.UNKNOWN

    companion object

    /**
     * Adjusts the trailing photo slot to the mode, then propagates the mode. In EDIT with 3 photos
     * that have paths and maxCount 5, a blank fourth slot is appended. With 5 photos, nothing is
     * added.
     */
    fun setEditModel(model: Model) {
        editModel = model
        if (model == Model.EDIT) {
            adapter?.apply {
                if (data.isEmpty()) {
                    addData(LinearExpansionItem(""))
                } else {
                    // A last item with a localResourceID is replaced by a copy with resourceID
                    // cleared, rather than appending another slot.
                    val lastIndex = data.last()
                    if (lastIndex.localResourceID != null) {
                        val item = lastIndex.copy(resourceID = null)
                        setData(data.size - 1, item)
                    } else if (lastIndex.path.isNotEmpty() && data.size < maxCount) addData(LinearExpansionItem(""))
                }
            }
        } else if (model == Model.ONLY_READ) {
            adapter?.apply {
                if (data.isEmpty()) {
                    addData(LinearExpansionItem("", resourceID = R.mipmap.icon_add_photo))
                } else {
                    // In read-only mode, only a trailing item with an empty path gets the
                    // add-photo icon. Real photos are left unchanged.
                    val lastIndex = data.last().copy(resourceID = R.mipmap.icon_add_photo)
                    if (lastIndex.path.isEmpty()) setData(data.size - 1, lastIndex)
                }
            }
        }
        /*操作*/
        expansionContainer?.run {
            // Every GoodLayout child receives the same mode, so the grid and the Vivid rows stay
            // consistent.
            repeat(childCount) {
                val view = getChildAt(it)
                if (view is GoodLayout) view.setEditModel(model)
            }
        }
    }

    /**
     * 图片列表
     * ALinearExpansionItem
     * */
    var items: List<LinearExpansionItem>
        get() {
            // Returns the adapter's own data list. Before the adapter exists, it returns a new
            // empty list.
            adapter?.let { return it.data }
            return mutableListOf()
        }
        set(list) {
            var mList = list
            adapter?.run {
                // Example: a list of 7 with maxCount 5 shows only the first 5. The extra items are
                // dropped, not stored.
                if (list.size > maxCount) mList = list.subList(0, maxCount)
                setList(mList)
            }
        }

    /**
     * 折叠布局折叠状态
     * */
    var currentPackStatus: ExpansionStatus
        get() {
            return packStatus
        }
        set(status) {
            // Never assigns packStatus directly. It simulates a header tap, which toggles the
            // arrow, the animation and the state together. With two states, one tap always reaches
            // the requested one.
            if (packStatus != status) headerRow?.performClick()
        }

    var layoutModel: LayoutModel
        get() {
            // Enums are stored by ordinal, and the setter reverses them with values()[ordinal].
            // Reordering ProjectType or Model constants would therefore restore the wrong values.
            return AnimationsLayoutModel(
                title = title,
                currentModel = editModel.ordinal,
                maxCount = maxCount,
                projectType = projectType.ordinal,
                items.toMutableList(),
                dataList.map { it.toMutableList() }.toMutableList()
            )
        }
        set(model) {
            // The order matters. maxCount is set before items so the new cap trims the list.
            // setEditModel runs last so the trailing slot and the new GoodLayouts end in the
            // restored mode. Models of any other type are ignored.
            if (model is AnimationsLayoutModel) {
                maxCount = model.maxCount
                setTitle(model.title)
                projectType = ProjectType.values()[model.projectType]
                items = model.listPhoto
                LogUtils.d("setLayoutModel: ${GsonUtils.toJson(model.mVivifyList)}")
                setVivifyItems(model.mVivifyList)
                setEditModel(Model.values()[model.currentModel])
            }
        }

    /**
     * 创建列表显示视图
     * <T : ALinearExpansionItem>
     * */
    fun <T : ALinearExpansionItem> createMatrixPhotosView(dataList: MutableList<T>, spanCount: Int = 5, minHeightValue: Int = SizeUtils.dp2px(58f)): Pair<RecyclerView, BaseQuickAdapter<T, BaseViewHolder>> {
        // Slots with a url show the image and hide the take button. With no localUrl the image
        // loads remotely. Otherwise the local file's bitmap, or the launcher icon if the file is
        // missing, is passed along as the drawable for the remote load.
        val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.ta_recycler_item, dataList) {
            override fun convert(holder: BaseViewHolder, item: T) {
                if (item.url.isNotEmpty()) {
                    val image = holder.getView<AppCompatImageView>(R.id.imageView)
                    if (item.localUrl.isEmpty()) {
                        context.loadUrlWithTransform(
                            item.url,
                            image,
                            6
                        )
                    } else {
                        val imageView =
                            if (FileUtils.isFileExists(item.localUrl)) {
                                ImageUtils.bitmap2Drawable(ImageUtils.getBitmap(item.localUrl))
                            } else ResourceUtils.getDrawable(R.mipmap.ic_launcher)
                        context.loadUrlWithDrawable(item.url, image, 6, imageView)
                    }
                    holder.setGone(R.id.takeImageView, true)
                } else {
                    // Slots without a url show only the take button, using localResourceID as its
                    // icon when one is set.
                    if (item.localResourceID != null) {
                        holder.setGone(R.id.deleteImageView, true)
                            .setVisible(R.id.takeImageView, true)
                            .setImageResource(R.id.takeImageView, item.localResourceID!!)
                    } else {
                        holder.setGone(R.id.deleteImageView, true)
                            .setVisible(R.id.takeImageView, true)
                    }
                }
            }
        }
        adapter.addChildClickViewIds(R.id.takeImageView, R.id.imageView)
        // Taps on the image or take button are forwarded only for items without a localResourceID,
        // so icon-only placeholder slots do nothing.
        adapter.setOnItemChildClickListener { ad, view, pos ->
            @Suppress("UNCHECKED_CAST")
            val item = ad.data[pos] as T
            if (item.localResourceID == null) {
                when (view.id) {
                    R.id.imageView, R.id.takeImageView -> {
                        takeClickListener?.invoke(this@AnimationsLayout, pos, projectType)
                    }
                }
            }
        }
        // Builds a full-width, wrap-height grid with spanCount columns, the given minimum height
        // and 10dp margins above and below. Over-scroll effects are disabled.
        val recyclerView = RecyclerView(context)
        val layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
        recyclerView.minimumHeight = minHeightValue
        val margin = SizeUtils.dp2px(10f)
        layoutParams.bottomMargin = margin
        layoutParams.topMargin = margin
        recyclerView.layoutParams = layoutParams
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, spanCount)
        recyclerView.adapter = adapter
        return Pair(recyclerView, adapter)
    }

    /**
     * 创建文本框
     * */
    fun createTextView(str: String = "", textSizeSp: Int = SizeUtils.sp2px(16f), colorValue: Int = ColorUtils.getColor(R.color.colorPrimary), isBold: Boolean = true): AppCompatTextView {
        val rowTextView = AppCompatTextView(context)
        rowTextView.layoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rowTextView.text = str
        val textPaint = rowTextView.paint
        textPaint.isFakeBoldText = isBold
        rowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSp.toFloat())
        rowTextView.setTextColor(colorValue)
        return rowTextView
    }

    /**
     * Arrows are loaded before initView because the header's initial arrow and the click handler
     * both read them.
     */
    init {
        arrowDownDrawable =
            ResourceUtils.getDrawable(R.drawable.ic_round_arrow_down_24)
        arrowUpDrawable =
            ResourceUtils.getDrawable(R.drawable.ic_round_arrow_up_24)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val top = SizeUtils.dp2px(0f)
        val bottom = SizeUtils.dp2px(20f)
        // setContentPadding takes left, top, right, bottom, so this gives 0 left and right and
        // 20dp top and bottom.
        setContentPadding(top, bottom, top, bottom)
        setCardBackgroundColor(cardBackgroundColor)
        cardElevation = 0f
        maxCardElevation = 0f
        radius = cornerRadius
        useCompatPadding = false
        preventCornerOverlap = false
        initView()
    }


    /**
     * Builds rootContainer with the header row and then the collapsible container. The local
     * listContainer becomes the field expansionContainer, while the field listContainer is the
     * inner divided row holding the RecyclerView.
     */
    private fun initView() {
        /*这个是需要动画可折叠视图的容器*/
        val rootContainer = LinearLayoutCompat(context)
        rootContainer.orientation = LinearLayoutCompat.VERTICAL
        rootContainer.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        val startEndSpace = SizeUtils.dp2px(15f)
        /*这个点击后能展示
        * 表头*/
        val rowHeader = LinearLayoutCompat(context)
        rowHeader.orientation = LinearLayoutCompat.HORIZONTAL
        rowHeader.setPadding(startEndSpace, 0, startEndSpace, 0)
        rowHeader.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        /*标题左边*/
        val textView = createTextView(
            title,
            isBold = false
        )
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            if (packStatus == ExpansionStatus.PACK) arrowDownDrawable else arrowUpDrawable,
            null
        )
        titleView = textView
        rowHeader.addView(textView)
        // Toggles between PACK and EXPANSION. packStatus changes at once, not when the animation
        // ends.
        rowHeader.onClickThrottled(block = {
            when (packStatus) {
                ExpansionStatus.EXPANSION -> {
                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        arrowDownDrawable,
                        null
                    )
                    // The view becomes GONE only after the fade finishes, so it animates out
                    // before leaving the layout.
                    expansionContainer?.fadeOut(
                        onEnd = {
                            it.second.visibility = View.GONE
                        })
                    packStatus = ExpansionStatus.PACK
                }
                else -> {
                    titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        arrowUpDrawable,
                        null
                    )
                    // The view is made VISIBLE as the fade starts, otherwise the fade-in would run
                    // on a hidden view.
                    expansionContainer?.fadeIn(
                        onStart = {
                            it.second.visibility = View.VISIBLE
                        })
                    packStatus = ExpansionStatus.EXPANSION
                }
            }
            LogUtils.d("initView: $packStatus")
        })
        headerRow = rowHeader
        rootContainer.addView(rowHeader)
        /*可折叠的视图容器*/
        val listContainer = LinearLayoutCompat(context)
        listContainer.orientation = LinearLayoutCompat.VERTICAL
        listContainer.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        )
        val adapterList = LinearLayoutCompat(context)
        adapterList.dividerDrawable = ResourceUtils.getDrawable(R.drawable.recycler_photos_divider)
        adapterList.setPadding(startEndSpace, 0, startEndSpace, 0)
        adapterList.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        this.listContainer = adapterList
        /*这个是可视化的数据容器*/
        listContainer.addView(adapterList)
        /*使用RecyclerView来显示数据*/
        val view = createMatrixPhotosView(ArrayList<LinearExpansionItem>(), maxCount)
        adapter = view.second
        this.listContainer?.addView(view.first)
        // Matches the initial state, so a card starting in PACK shows only the header.
        listContainer.visibility =
            if (packStatus == ExpansionStatus.EXPANSION) View.VISIBLE else View.GONE
        expansionContainer = listContainer
        rootContainer.addView(listContainer)
        rootLayout = rootContainer
        addView(rootContainer)
    }

    /**
     * 拍摄监听
     * */
    fun setTakeClick(call: ((layout: AnimationsLayout, pos: Int, projectType: ProjectType) -> Unit)) {
        takeClickListener = call
    }

    /**
     * 设置标题
     * */
    fun setTitle(str: String) {
        title = str
        titleView?.text = str
    }

    /**
     * 设置可视化数据
     * */
    fun setVivifyItems(list: List<List<Vivid>>) {
        // An empty list returns early, leaving the previous data and GoodLayout views in place.
        if (list.isEmpty()) return
        this.dataList.clear()
        this.dataList.addAll(list)
        val container = expansionContainer
        if (container != null) {
            val count = container.childCount
            if (count > 0)
                // Walks backward so removals do not shift indices still to be visited. Only
                // GoodLayout children are removed, so the photo row stays.
                for (i in count - 1 downTo 0) {
                    val goodView = container.getChildAt(i)
                    if (goodView is GoodLayout) container.removeView(goodView)
                }
            for (item in dataList) {
                val layout = GoodLayout(context)
                // Finds the first group holding a Vivid with the sub's itemType and spuNo. In that
                // Vivid, the first entry with the same skuNo gets the sub's number. Copies are
                // written back through the iterator, and the search stops after the first matching
                // group.
                layout.setOnItemClick { sub ->
                    val iterator = dataList.listIterator()
                    while (iterator.hasNext()) {
                        // The group and sub lists are copied to mutable lists before being
                        // changed, then stored back as the copies.
                        val vividList = iterator.next().toMutableList()
                        val position = vividList.indexOfFirst { vivid ->
                            vivid.itemType == sub.itemType && vivid.spuNo == sub.spuNo
                        }
                        if (position != -1) {
                            val vividSubs = vividList[position].list.toMutableList()
                            /*只替换第一个相同skuNo的数字*/
                            val subIterator = vividSubs.listIterator()
                            while (subIterator.hasNext()) {
                                val vividSub = subIterator.next()
                                if (vividSub.skuNo == sub.skuNo) {
                                    subIterator.set(vividSub.copy(number = sub.number))
                                    break
                                }
                            }
                            vividList[position] = vividList[position].copy(list = vividSubs)
                            iterator.set(vividList)
                            return@setOnItemClick
                        }
                    }
                }
                // Each new layout gets its group and the current editModel before being added, so
                // it matches the card at creation.
                layout.setVivifyItems(item)
                layout.setEditModel(editModel)
                container.addView(layout)
            }

        }
    }

}
