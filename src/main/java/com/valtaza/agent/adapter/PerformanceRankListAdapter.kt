/*
 * Binds ranking rows in which each row's horizontal scroll view is kept at the same offset as
 * every other bound row. convert registers each row's scroll view in scrollViewList and restores
 * currentScrollX both at bind time and after the first layout pass. Any scroll goes through
 * syncScrollPosition, which moves every registered view, reports the offset to the outside
 * listener and stores it. The same bind shows or hides columns, picks the name and number fields
 * by the value resolveCondition returns, sets the check icon from the PrefsCache user value,
 * colours the sorted column and draws the rank. The setters change state that only convert reads,
 * so they affect rows bound afterwards.
 */
package com.valtaza.agent.adapter

import android.view.ViewTreeObserver
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import kotlin.jvm.internal.Ref
import app.util.CommonUtils

/**
 * 排行榜列表适配器
 */
class PerformanceRankListAdapter(curCondition: Int) : BaseQuickAdapter<BoardFinishedRankBean, BaseViewHolder>(R.layout.item_competition_rank_list_word), LoadMoreModule {

    // 保存ScrollView的引用,用于同步滚动
    val scrollViewList = ArrayList<CustomHorizontalScrollView>()

    // 添加一个标志位,用于防止循环触发
    var isScrolling = false

    // 添加滚动监听回调
    private var scrollListener: ((scrollX: Int) -> Unit)? = null

    // 保存当前的滚动位置
    var currentScrollX = 0

    /**
     * Passed to resolveCondition and isOfficeSalesMatch on every bind; it is set by the
     * constructor and by setCondition.
     */
    private var condition: Int = 0

    /**
     * Holds one of the view ids in mSortListID; a value of 0 matches none of them, so all three
     * columns keep the default colour.
     */
    private var sortId = 0

    private var isDetail = false

    /**
     * Fallback office id, used in the user-value 7 branch only when the logged-in user's office_id
     * is missing or not above 0.
     */
    private var mOfficeId = 0

    /**
     * When true, numbers go through formatWan; otherwise they use the decimal or rounded
     * formatting.
     */
    private var showAmount = false

    /**
     * The three sortable column ids. getSortIdList exposes them so a caller can pass one of them
     * back to setSortId.
     */
    private var mSortListID = arrayListOf(R.id.txt_total_finished, R.id.txt_total_finished_count, R.id.txt_total_task_count)

    init {
        PrefsCache.getUser()
        condition = curCondition
        // Taps on the name view reach the adapter's item child click listener.
        addChildClickViewIds(R.id.txt_name)
    }

    fun getSortIdList(): List<Int> = mSortListID

    fun setOnScrollListener(block: (scrollX: Int) -> Unit) {
        scrollListener = block
    }

    fun setOfficeId(id: Int) {
        mOfficeId = id
    }

    fun setCondition(nextCondition: Int) {
        condition = nextCondition
    }

    fun setShowAmount(showAmount: Boolean) {
        this.showAmount = showAmount
    }

    fun setDetail(isDetail: Boolean) {
        this.isDetail = isDetail
    }

    fun setSortId(viewID: Int) {
        sortId = viewID
    }

    override fun convert(holder: BaseViewHolder, item: BoardFinishedRankBean) {

        // 获取当前ScrollView并同步其滚动位置
        val scrollViewRef = Ref.ObjectRef<CustomHorizontalScrollView?>()
        // Returns null when the layout has no R.id.scroll view, so every later use is null-safe.
        // The ObjectRef lets the layout listener and restoreScroll read the same view.
        scrollViewRef.element = holder.getViewOrNull<CustomHorizontalScrollView>(R.id.scroll)

        // 监听滚动事件并同步其他ScrollView
        scrollViewRef.element?.setOnCustomScrollChangeListener { scrollView, sx, sy, _, _ ->
            syncScrollPosition(scrollView, sx, sy,0,0)
        }

        // 恢复保存的滚动位置并添加到列表
        scrollViewRef.element?.let { scrollView ->
            scrollView.scrollTo(currentScrollX, 0)
            // convert runs again each time a holder is rebound, so the contains check stops a
            // recycled view from being added twice.
            if (!scrollViewList.contains(scrollView)) scrollViewList.add(scrollView)
            // 在布局结束时同步滚动位置
            scrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the restore runs once per bind; otherwise every later
                    // layout of this view would snap it back to currentScrollX.
                    scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Repeats the earlier scrollTo once the content has been measured, because a
                    // HorizontalScrollView clamps scrollTo to the width of its child and the first
                    // call may not stick.
                    restoreScroll(scrollViewRef)
                }
            })
        }

        // Both branches set visibility explicitly because holders are recycled and would otherwise
        // keep the state of a previous row.
        if (CommonUtils.resolveCondition(true, condition) == 100) {
            holder.setGone(R.id.txt_total_finished, true) // 达标率
                .setGone(R.id.txt_total_task_count, true)
        } else {
            holder.setGone(R.id.txt_total_finished, false) // 达标率
                .setGone(R.id.txt_total_task_count, false)
        }
        // The check icon depends on the user value. For 0 and 4 the login user id is matched
        // against item.uid, for 7 the office id is matched against item.office_id, and 8, 81 and
        // 82 always show it. Any other value leaves whatever icon the recycled holder had.
        when (PrefsCache.getUser()) {
            0,
            4 -> {
                //当前登录人
                val loginInfo = PrefsCache.loginBean?.user_info
                if (CommonUtils.isOfficeSalesMatch(
                        condition,
                        loginInfo?.id ?: 0,
                        item.uid
                    )
                ) {
                    setCheckIcon(true, holder)
                } else {
                    setCheckIcon(false, holder)
                }
            }

            7 -> {

                //当前登录人
                val loginInfo = PrefsCache.loginBean?.user_info
                val userOfficeId = loginInfo?.office_id ?: 0
                // 登录人没有所属办事处时使用外部设置的办事处
                val officeId = if (userOfficeId <= 0) mOfficeId else userOfficeId
                if (CommonUtils.isOfficeSalesMatch(
                        condition,
                        officeId,
                        item.office_id
                    )
                ) {
                    setCheckIcon(true, holder)
                } else {
                    setCheckIcon(false, holder)
                }

            }

            8,
            81,
            82 -> {
                setCheckIcon(true, holder)
            }
        }

        // Runs after the branch above, so when resolveCondition gives 100 the icon is always
        // cleared.
        if (CommonUtils.resolveCondition(true, condition) == 100) {
            setCheckIcon(false, holder)
        }

        // Only the first row hides the divider.
        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.div, true)
        } else {
            holder.setGone(R.id.div, false)
        }
        updateSortColors(holder)

        // Positions 0 to 2 get star images with empty text. Later rows get a transparent
        // background and a 1-based number, so position 3 shows "4".
        when (holder.adapterPosition) {
            0 -> {
                holder.setBackgroundResource(R.id.txt_ranking, R.mipmap.star_1)
                    .setText(R.id.txt_ranking, "")
            }
            1 -> {
                holder.setBackgroundResource(R.id.txt_ranking, R.mipmap.star_2)
                    .setText(R.id.txt_ranking, "")
            }
            2 -> {
                holder.setBackgroundResource(R.id.txt_ranking, R.mipmap.star_3)
                    .setText(R.id.txt_ranking, "")
            }
            else -> {
                holder.setBackgroundResource(R.id.txt_ranking, com.haibin.calendarview.R.drawable.transparent)
                    .setText(R.id.txt_ranking, (holder.adapterPosition + 1).toString())
            }
        }
        // For 100 the row shows shop_name and puts total_number in the finished-count column.
        // Otherwise it shows name, the rate with a "%" suffix, the finished number and the task
        // total.
        if (CommonUtils.resolveCondition(true, condition) == 100) {
            holder.setText(R.id.txt_name, item.shop_name ?: "")
            if (showAmount) {
                holder.setText(R.id.txt_total_finished_count, CommonUtils.formatWan(item.total_number.toString()).toString())
            } else {
                holder.setText(R.id.txt_total_finished_count, CommonUtils.formatDecimalPlaces(item.total_number.toString(), 1))
            }
        } else {
            holder.setText(R.id.txt_name, item.name ?: "")
                .setText(R.id.txt_total_finished, "${item.total_finish_rate}%")
            if (showAmount) {
                holder.setText(R.id.txt_total_finished_count, CommonUtils.formatWan(item.total_finish_number.toString()).toString())
                holder.setText(R.id.txt_total_task_count, CommonUtils.formatWan(item.total_number.toString()).toString())
            } else {
                holder.setText(
                    R.id.txt_total_finished_count,
                    CommonUtils.formatDecimalPlaces(item.total_finish_number.toString(), 1)
                )
                // The task total is rounded to 0 places here, while the finished count above keeps
                // 1 decimal place.
                holder.setText(R.id.txt_total_task_count, CommonUtils.formatRounded(item.total_number.toString(), 0))
            }
        }
    }

    /**
     * 设置勾选icon
     */
    fun setCheckIcon(isAdd: Boolean, holder: BaseViewHolder) {
        // Sets icon_ok as the right-hand drawable of the name text, or clears it when isAdd is
        // false.
        if (isAdd) {
            CommonUtils.setRightDrawable(
                AppCompatResources.getDrawable(context, R.mipmap.icon_ok),
                holder,
                R.id.txt_name
            )
        } else {
            CommonUtils.setRightDrawable(null, holder, R.id.txt_name)
        }
    }

    /**
     * scrollTo on the other views may fire their change listeners, which re-enter this method; the
     * flag makes those nested calls return at once.
     */
    private fun syncScrollPosition(scrollView: CustomHorizontalScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (isScrolling) return
        isScrolling = true

        // 同步滚动所有RecyclerView中的ScrollView
        for (otherScrollView in scrollViewList) {
            // The list includes the view that started the scroll, so it is moved to the offset it
            // already has.
            otherScrollView.scrollTo(scrollX, 0)
        }
        scrollListener?.invoke(scrollX)

        // Stored so rows bound later start at the same offset.
        currentScrollX = scrollX
        isScrolling = false
    }

    private fun restoreScroll(scrollViewRef: Ref.ObjectRef<CustomHorizontalScrollView?>) {
        scrollViewRef.element?.scrollTo(currentScrollX, 0)
    }

    //更新字段排序的颜色
    fun updateSortColors(holder: BaseViewHolder) {
        // For example, with sortId = R.id.txt_total_finished_count that column gets app_theme_ui
        // and the other two get c_333.
        for (i in mSortListID.indices) {
            if (mSortListID[i] != sortId) {
                holder.setTextColorRes(mSortListID[i], R.color.c_333)
            } else {
                holder.setTextColorRes(mSortListID[i], R.color.app_theme_ui)
            }
        }
    }
}
