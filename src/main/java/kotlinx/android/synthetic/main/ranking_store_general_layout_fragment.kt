/*
 * Fragment extensions whose getters call requireView().findViewById, with the view type taken from
 * the declared property type, and read it fresh each time. requireView() throws
 * IllegalStateException outside the view's lifetime.
 */
package kotlinx.android.synthetic.main.ranking_store_general_layout_fragment

// The views of layout ranking_store_general_layout_fragment that its importers use (the synthetic accessors of the old plugin).

import com.valtaza.agent.R

/**
 * Four header text views run from headStoreOne to headStoreFourth, but this file declares select
 * images only for the second to fourth.
 */
val androidx.fragment.app.Fragment.headStoreOne: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.headStoreOne)
val androidx.fragment.app.Fragment.headStoreSecond: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.headStoreSecond)
val androidx.fragment.app.Fragment.headStoreThird: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.headStoreThird)
val androidx.fragment.app.Fragment.headStoreFourth: androidx.appcompat.widget.AppCompatTextView get() = requireView().findViewById(R.id.headStoreFourth)
val androidx.fragment.app.Fragment.headerSelectSecond: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.headerSelectSecond)
val androidx.fragment.app.Fragment.headerSelectThird: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.headerSelectThird)
val androidx.fragment.app.Fragment.headerSelectFourth: androidx.appcompat.widget.AppCompatImageView get() = requireView().findViewById(R.id.headerSelectFourth)
/**
 * Same name and id as the smartRefreshLayout accessors of other layout packages, so importing two
 * of them makes the name ambiguous.
 */
val androidx.fragment.app.Fragment.smartRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)
val androidx.fragment.app.Fragment.rw_ranking_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rw_ranking_list)
