/*
 * Fragment extensions that look up views of fragment_my_help by id on every read through
 * requireView(), so they work only while the fragment has a view, and nothing is kept between
 * reads.
 */
package kotlinx.android.synthetic.main.fragment_my_help

import com.valtaza.agent.R

val androidx.fragment.app.Fragment.rel_my_help_time: android.widget.TextView get() = requireView().findViewById(R.id.rel_my_help_time)
/**
 * Typed RecyclerView, so an adapter can be set without a cast.
 */
val androidx.fragment.app.Fragment.rw_my_write_off_help: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rw_my_write_off_help)
val androidx.fragment.app.Fragment.sf_swipeLayout_my_help: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById(R.id.sf_swipeLayout_my_help)
val androidx.fragment.app.Fragment.tv_cumulative_help_num: android.widget.TextView get() = requireView().findViewById(R.id.tv_cumulative_help_num)
val androidx.fragment.app.Fragment.tv_my_help_time: android.widget.TextView get() = requireView().findViewById(R.id.tv_my_help_time)
