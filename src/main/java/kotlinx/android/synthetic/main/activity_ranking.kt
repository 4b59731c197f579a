/*
 * Extension properties on Activity for the ranking layout: filter and title rows, a refresh
 * layout, ranking texts, a scroll row, an association container, the action bar, a time item view
 * and seven checked header cells. Each getter repeats findViewById on every read and asserts with
 * !!, throwing NullPointerException if the id is missing from the inflated layout.
 */
package kotlinx.android.synthetic.main.activity_ranking

// The views of layout activity_ranking that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.LayoutItemView
import com.valtaza.base.view.SimpleActionBar

/**
 * The LinearLayoutCompat rows need that class or a subclass in the layout, otherwise the cast
 * fails with ClassCastException.
 */
val Activity.layoutFilterType: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.layoutFilterType)!!
/**
 * tv_associated_store_time is typed AppCompatTextView here and TextView in the salesman statistics
 * package, so the name resolves to different types depending on which package a file imports.
 */
val Activity.tv_associated_store_time: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tv_associated_store_time)!!
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Activity.redBullUnboxingTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.redBullUnboxingTv)!!
val Activity.myTableTeamRanking: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.myTableTeamRanking)!!
val Activity.myTableRankingTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.myTableRankingTv)!!
val Activity.myRankingTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.myRankingTv)!!
val Activity.affiliatedStoreTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.affiliatedStoreTv)!!
val Activity.headerRoleNameTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.headerRoleNameTv)!!
/**
 * myRankingScrollHeaderLayout_6 is the container of the seventh header position, separate from the
 * checked cell myRankingScrollHeader_6.
 */
val Activity.myRankingScrollHeaderLayout_6: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.myRankingScrollHeaderLayout_6)!!
val Activity.myRankingScrollHeaderAssociatedSalesperson: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.myRankingScrollHeaderAssociatedSalesperson)!!
/**
 * titleTableSelect and linearLayoutScrollView are both LinearLayoutCompat and reached only by
 * their own ids.
 */
val Activity.titleTableSelect: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.titleTableSelect)!!
val Activity.linearLayoutScrollView: LinearLayoutCompat get() = findViewById<LinearLayoutCompat>(R.id.linearLayoutScrollView)!!
val Activity.cons_ranking_association: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_ranking_association)!!
val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
/**
 * LayoutItemView and SimpleActionBar are project classes, so the layout must inflate them or
 * subclasses.
 */
val Activity.layoutItemViewTime: LayoutItemView get() = findViewById<LayoutItemView>(R.id.layoutItemViewTime)!!
/**
 * myRankingScrollHeader_0 to myRankingScrollHeader_6 are seven AppCompatCheckedTextView cells. The
 * index sits only in the property and id names, so code that walks them as a set has to list the
 * seven properties itself.
 */
val Activity.myRankingScrollHeader_0: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_0)!!
val Activity.myRankingScrollHeader_1: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_1)!!
val Activity.myRankingScrollHeader_2: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_2)!!
val Activity.myRankingScrollHeader_3: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_3)!!
val Activity.myRankingScrollHeader_4: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_4)!!
val Activity.myRankingScrollHeader_5: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_5)!!
/**
 * The last header cell, index 6; adding a cell means a new id in the layout and a new property
 * here.
 */
val Activity.myRankingScrollHeader_6: AppCompatCheckedTextView get() = findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_6)!!
