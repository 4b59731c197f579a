/*
 * Shows a paged list of associated speakers, with a styled header row, pull-to-refresh, a
 * load-more footer and an optional reward dialog. `initView` reads the host activity's extras,
 * builds the adapter and observers, and then requests page 0. `loadData` checks the network, shows
 * a loading state and asks the view model for a page. The live-data observer then replaces or
 * appends rows and stores `result.next` as the page that the next load-more will fetch.
 * `handleIntent` repeats the extras, reload and dialog steps for a new intent, and every view
 * lookup goes through `findCachedView`.
 */
package com.valtaza.agent.activity.agent.fragment.associateSpeaker

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.AssociateSpeakerDataActivity
import com.valtaza.agent.activity.agent.MyBalanceActivity
import com.valtaza.agent.activity.agent.fragment.associateSpeaker.viewModels.AssociateSpeakerListViewModel
import com.valtaza.agent.adapter.divider.DividerItemDecorator
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.SpeakerItem
import com.valtaza.agent.view.BindAudioEnvelopeDialog
import app.math.LoadMoreFooterView
import network.NetworkUtils2

class AssociateSpeakerListFragment : AbBaseFragment<AssociateSpeakerListViewModel>() {
    lateinit var mAdapter: BaseQuickAdapter<SpeakerItem, BaseViewHolder>

    /**
     * These three values are set only when the extras name the list tab. Otherwise they keep their
     * earlier values, starting at false and empty.
     */
    var redEnvelope: Boolean = false
    var storeName: String = ""
    var dialogTitle: String = ""

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_associate_speaker_list
    }

    override fun initView() {
        super.initView()

        readIntentExtras()
        setupViews()
        showRedEnvelopeDialog()
    }

    private fun readIntentExtras() {
        val bundle = activity?.intent?.extras
        // A missing fragment-type extra reads as -1, so it never matches the list tab index.
        if (bundle != null && bundle.getInt(
                AssociateSpeakerDataActivity.fragmentTypeKey,
                -1
            ) == AssociateSpeakerDataActivity.LIST_TAB_INDEX
        ) {
            redEnvelope = bundle.getBoolean("_red_envelope", false)
            storeName = bundle.getString("_store_name", "")
            dialogTitle = bundle.getString("_dialog_title", "")
        }
    }

    private fun setupViews() {
        // The adapter mixes in `LoadMoreModule` so that `loadMoreModule` is available below, and
        // it starts with no data.
        mAdapter = object : BaseQuickAdapter<SpeakerItem, BaseViewHolder>(
            R.layout.speaker_list_item, null
        ), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: SpeakerItem) {
                holder.setText(R.id.tv_speaker_name, item.fMerchantName)
                    .setText(R.id.tv_speaker_id, item.fMerchantId)
                    .setText(R.id.tv_associate_time, item.create_time_format)
                Glide.with(context).load(item.signs_url)
                    .into(holder.getView<ImageView>(R.id.iv_speaker_qr_code))
            }
        }
        (findCachedView(R.id.recyclerview) as RecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            val divider = ResourceUtils.getDrawable(R.drawable.divider_item_grey)
            addItemDecoration(DividerItemDecorator(divider))
        }

        // After a fling, the list settles with the row nearest the centre aligned.
        LinearSnapHelper().attachToRecyclerView(findCachedView(R.id.recyclerview) as RecyclerView?)

        mAdapter.run {
            // header
            ViewUtils.layoutId2View(R.layout.layout_speaker_list_header).apply {
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_speaker_id_tag))
                    .append(StringUtils.getString(R.string.speaker_id))
                    .setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_666))
                    .setBold().create()
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_speaker_associate_time_tag))
                    .append(StringUtils.getString(R.string.associate_time))
                    .setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_666))
                    .setBold().create()
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_speaker_qr_code_tag))
                    .append(StringUtils.getString(R.string.speaker_qr_code))
                    .setFontSize(12, true).setForegroundColor(ColorUtils.getColor(R.color.color_666))
                    .setBold().create()
            }.also {
                // The header row titles the three columns filled by `convert`: speaker id,
                // associate time and QR code.
                addHeaderView(it)
            }
            // footer
            loadMoreModule.run {
                loadMoreView = LoadMoreFooterView(-1)
                // Load-more starts in the ended state so the footer cannot request a page before
                // the first result arrives. The observer re-enables it.
                loadMoreEnd()
                setOnLoadMoreListener {
                    onLoadMore()
                }
            }
        }

        (findCachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).setOnRefreshListener {
            reload()
        }

        viewModel?.run {
            // Every branch stops the refresh spinner and re-enables load-more. `currentPage` here
            // is the view model's field, which still holds the page just requested.
            getSpeakerLiveData().observe(viewLifecycleOwner) { result ->
                loading?.dismissWithDelay()

                if (result != null) {
                    val list = result.list
                    if (list.isNullOrEmpty()) {
                        (findCachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        // An empty page after the first means the end has been reached and shown
                        // rows stay. An empty first page clears the list.
                        if (currentPage != 0) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mAdapter.data.clear()
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        (findCachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        if (currentPage == 0) mAdapter.setList(list) else mAdapter.addData(list)
                        // A short page ends paging. For example, 7 rows end it, while 10 rows
                        // leave the footer ready to fetch `result.next`.
                        if (list.size < 10) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
                    }
                    currentPage = result.next
                } else {
                    (findCachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    mAdapter.loadMoreModule.loadMoreEnd()
                    mAdapter.data.clear()
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        loadData(0)
    }

    fun reload() {
        // Load-more is switched off during a refresh so that reaching the bottom cannot start a
        // second request while page 0 loads. The observer turns it back on.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        loadData(0)
    }

    /**
     * The argument is only tested for zero. Zero resets the view model's page to 0, and any other
     * value is ignored in favour of the view model's own `currentPage`.
     */
    private fun loadData(currentPage: Int) {
        val isNetworkAvailable = NetworkUtils2.isAvailable()
        if (!isNetworkAvailable) {
            (findCachedView(R.id.smartRefreshLayout) as SmartRefreshLayout).finishRefresh()
            // If a load-more was running, the footer is switched to its failed state instead of
            // being left loading.
            if (mAdapter.loadMoreModule.isLoading) mAdapter.loadMoreModule.loadMoreFail()
            mAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.net_retry)
            return
        } else {
            // The loading layout stays as the empty view until the observer supplies rows.
            mAdapter.setEmptyView(R.layout.loading)
            loading?.showWithDelay()
        }

        viewModel?.run {
            if (currentPage == 0) this.currentPage = 0
            loadSpeakers(this.currentPage)
        }
    }

    private fun createEmptyView(): View {
        // The recycler view is passed as the parent only so that layout params resolve. With
        // `attachToRoot` false, the view is not added to it.
        val emptyView = layoutInflater.inflate(
            R.layout.network_retry_item,
            (findCachedView(R.id.recyclerview) as RecyclerView?),
            false
        )

        // Retry restarts from the first page, the same as a pull-to-refresh.
        emptyView.findViewById<Button>(R.id.bt_network_retry).onRxClick {
            loadData(0)
        }
        return emptyView
    }

    private fun onLoadMore() {
        loadData(viewModel!!.currentPage)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only views that were found are stored, so a miss made before the view exists is retried on
     * the next call. `clearViewCache` empties the map so that later lookups go back to the view
     * tree.
     */
    fun findCachedView(id: Int): View? {
        // Views are cached only once they have been found
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onFirstVisible() {
    }

    /**
     * A new intent re-reads the extras, reloads from page 0 and may show the dialog again.
     */
    override fun handleIntent(intent: Intent?) {
        super.handleIntent(intent)

        readIntentExtras()
        loadData(0)
        showRedEnvelopeDialog()
    }

    private fun showRedEnvelopeDialog() {
        LogUtils.d("showRedEnvelopeDialog: showRedEnvelope=$redEnvelope, storeName=$storeName")
        // The dialog is only shown when the extras asked for it. Tapping its action opens the
        // balance screen and then dismisses the dialog.
        if (!redEnvelope) return

        val dialog = BindAudioEnvelopeDialog()
        dialog.setStoreName(storeName)
        dialog.setTexts(dialogTitle)
        dialog.setClickCallback {
            MyBalanceActivity.start(requireActivity())
            dialog.dismiss()
        }
        dialog.show(requireActivity().supportFragmentManager, "bindAudioEnvelopeDialog")
    }
}
