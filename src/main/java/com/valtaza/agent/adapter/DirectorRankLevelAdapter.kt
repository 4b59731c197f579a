/*
 * Renders a ranked list of names in which each row holds a horizontal scroll view of level
 * columns, and keeps all of those scroll views at one shared offset. convert registers each row's
 * scroll view in scrollViews, routes its scroll events to onScrollChange and applies the stored
 * scrollX. onScrollChange then moves every registered view, records the offset and reports it
 * through onScrollChanged. The first three positions show a medal image, and the column for
 * selectedLevel is drawn in the primary colour.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import kotlin.jvm.internal.Ref

class DirectorRankLevelAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_director_rank),
    LoadMoreModule {

    var onScrollChanged: ((Int) -> Unit)? = null
    /**
     * Set while onScrollChange moves the other views, so the scroll events their scrollTo calls
     * fire return early instead of recursing.
     */
    private var isSyncing = false
    /**
     * Holds one entry per distinct view: recycled holders bring back views already in the list,
     * and the contains check skips them.
     */
    var scrollViews: ArrayList<CustomHorizontalScrollView> = ArrayList()
    /**
     * Key into levelViewIds; with the default of 3, the levelThree column is highlighted.
     */
    var selectedLevel = 3
    private var minLevel: Int = 1
    private var maxLevel: Int = 6
    /**
     * The last shared offset, applied to each row as it is bound so the row lines up with the
     * others.
     */
    var scrollX: Int = 0
    var itemSpacing = PrefsCache.getUser()
    /**
     * Maps level numbers to column views; level 1 maps to levelZero.
     */
    private val levelViewIds: HashMap<Int, Int> =  hashMapOf(
        2 to R.id.levelTwo,
        3 to R.id.levelThree,
        4 to R.id.levelFour,
        5 to R.id.levelFive,
        6 to R.id.levelSix,
        1 to R.id.levelZero,
    )


    // Keeps every row's scroll view at the same horizontal offset
    fun onScrollChange(
        adapter: DirectorRankLevelAdapter,
        v: CustomHorizontalScrollView,
        scrollX: Int, scrollY: Int, oldX: Int, oldY: Int
    ) {
        if (adapter.isSyncing) return
        adapter.isSyncing = true

        for (view in adapter.scrollViews) {
            view.scrollTo(scrollX, 0)
        }

        adapter.onScrollChanged?.invoke(scrollX)
        adapter.scrollX = scrollX

        adapter.isSyncing = false
    }

    private fun restoreScroll(
        scrollView: Ref.ObjectRef<CustomHorizontalScrollView?>,
        adapter: DirectorRankLevelAdapter
    ) {

        // Runs on every layout pass of the view and returns it to the shared offset.
        scrollView.element?.scrollTo(adapter.scrollX, 0)
    }

    override fun convert(holder: BaseViewHolder, item: String) {

        val scrollView = Ref.ObjectRef<CustomHorizontalScrollView?>()
        scrollView.element = holder.getViewOrNull(R.id.levelScrollView)
        scrollView.element?.apply {
            setOnCustomScrollChangeListener { v, scrollX, scrollY, oldX, oldY ->
                onScrollChange(
                    this@DirectorRankLevelAdapter, v, scrollX, scrollY, oldX, oldY
                )
            }
        }


        scrollView.element?.let {
            it.scrollTo(scrollX, 0)
            if (!scrollViews.contains(it)) {
                scrollViews.add(it)
                // Added only on first registration, so each view gets a single layout listener.
                it.viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(scrollView, this@DirectorRankLevelAdapter)
                }
            }
        }


        // Positions 0, 1 and 2 show the first, second and third medal; every other row hides the
        // medal view.
        when (holder.adapterPosition) {
            0 -> {
                holder.setGone(R.id.levelGlFirst, false).setBackgroundResource(
                    R.id.levelGlFirst, R.mipmap.ic_diretor_rank_first
                )
            }

            1 -> {
                holder.setGone(R.id.levelGlFirst, false).setBackgroundResource(
                    R.id.levelGlFirst, R.mipmap.ic_diretor_rank_second
                )
            }

            2 -> {
                holder.setGone(R.id.levelGlFirst, false).setBackgroundResource(
                    R.id.levelGlFirst, R.mipmap.ic_diretor_rank_three
                )
            }

            else -> {
                holder.setGone(R.id.levelGlFirst, true)
            }
        }

        updateLevelColors(selectedLevel, holder)

        // The displayed rank is position + 1, so position 0 shows 1.
        holder.setText(R.id.levelResultSiteUsername, item)
            .setText(R.id.levelResultRank, (holder.adapterPosition + 1).toString())

    }



    fun updateLevelColors(type: Int, holder: BaseViewHolder) {
        // Every mapped column is recoloured on each bind, so a recycled row never keeps an old
        // highlight. For example, type 3 paints levelThree in colorPrimary and the other five
        // columns in teamRank.
        levelViewIds.forEach { (integer, value) ->
            if (integer == type) {
                holder.setTextColorRes(
                    value,
                    R.color.colorPrimary
                )
            } else {

                holder.setTextColorRes(
                    value,
                    R.color.teamRank
                )

            }

        }
    }


}
