/*
 * Shows a paged, searchable list of speakers and opens a camera scan screen from the action bar
 * menu. The activity asks ListConnectedSpeakersViewModel for a page and draws whatever the model
 * posts to speakerResultEvent. The observer stores result.next into model.page, and load-more
 * passes that page back into loadSpeakers. Typing in the search field goes to the model's
 * debounced search, and pull-to-refresh clears the search and reloads page 0. onCreate must assign
 * the model before initView, because initView observes it and starts the first load.
 */
package com.valtaza.agent.activity.agent

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.math.LoadMoreFooterView
import permission.PermissionCallback
import permission.PermissionRequest
import permission.PermissionRationale
import app.util.AppUtils2
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.adapter.divider.DividerItemDecorator
import com.valtaza.agent.modules.SpeakerItem
import com.valtaza.agent.view.BindAudioEnvelopeDialog
import com.valtaza.agent.viewmodel.ListConnectedSpeakersViewModel
import com.valtaza.base.view.SimpleActionBar
import network.NetworkUtils2

/**
 * Serves as its own action bar listener and as the text watcher for the search field. The watcher
 * is detached in onDestroy.
 */
@Deprecated("废弃,调整成AssociateSpeakerDataActivity 这个入口了 2022-06-09")
class ListConnectedSpeakersActivity : BaseExtendActivity(),
    SimpleActionBar.SimpleActionBarListener, TextWatcher  {

    /**
     * Assigned in onCreate before initView runs; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: ListConnectedSpeakersViewModel
    /**
     * Built in initView, so loadSpeakers and refreshList can only run after initView has run.
     */
    private lateinit var mAdapter: BaseQuickAdapter<SpeakerItem, BaseViewHolder>
    /**
     * These three fields keep their defaults (empty strings, false) when the intent has no extras.
     * readIntentExtras leaves them unchanged when extras are null.
     */
    private var dialogTitle: String = ""
    private var storeName: String = ""
    private var redEnvelope: Boolean = false

    //重置搜索条件
    private fun resetSearch() {
        // Clearing the field also fires afterTextChanged, which passes an empty string to
        // searchWithDebounce.
        findViewById<AppCompatEditText>(R.id.searchEditText).setText("")
        model.clearSearchText()
    }

    /**
     * The recycler view is passed only for layout params (attach is false). The adapter attaches
     * the view when it is set as the empty view.
     */
    private fun createRetryView(): View {

        return layoutInflater.inflate(
            R.layout.layout_common_load_retry,
            findViewById<RecyclerView>(R.id.recyclerview),
            false
        )
            .apply {
                //重试
                findViewById<Button>(R.id.loadRetryButton).clickWithDebounce {
                    // A retry always restarts from the first page.
                    loadSpeakers(0)
                }
            }

    }



    private fun showPermissionDialog() {
        // The scan screen opens only from onPermissionsAccess, which means the camera permission
        // was granted. The other overrides only log and defer to the base class.
        PermissionRequest.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .setCancelable(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.common_permission_camera),
                    StringUtils.getString(R.string.common_permission_deny)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onPermissionsAccess(requestCode: Int) {
                    super.onPermissionsAccess(requestCode)
                    LogUtils.d("chenming", "权限已通过")
                    EnvelopeScanActivity.start(this@ListConnectedSpeakersActivity)
                }

                override fun onDismissAsk(
                    requestCode: Int,
                    permissions: MutableList<String>,
                    firstDismissAsk: Boolean,
                ): Boolean {
                    LogUtils.d("chenming", "权限被拒绝并禁止再次询问")

                    // Returns the base class decision unchanged.
                    return super.onDismissAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onPermissionsDismiss(
                    requestCode: Int,
                    permissions: MutableList<String>,
                ) {
                    super.onPermissionsDismiss(requestCode, permissions)
                    LogUtils.d("chenming", "权限被拒绝")

                }

                override fun openAppDetails() {
                    super.openAppDetails()
                    LogUtils.d("chenming", "弹出默认的权限详情设置提示弹出框")
                }
            }).request()

    }

    private fun bindActionBarListener() {
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
    }

    private fun readIntentExtras() {
        // If extras are null, the values from the previous intent are kept.
        intent.extras?.let {
            redEnvelope = it.getBoolean("_red_envelope", false)
            storeName = it.getString("_store_name", "")
            dialogTitle = it.getString("_dialog_title", "")
        }
    }

    //刷新列表
    private fun refreshList() {
        // Stops the footer from asking for another page while page 0 reloads. The result observer
        // enables it again.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        loadSpeakers(0)
    }

    companion object {}

    /**
     * next is only checked against zero. Load-more passes model.page itself, so any nonzero value
     * keeps the page set by the last result.
     */
    private fun loadSpeakers(next: Int) {

        // When offline, the method stops the refresh animation, swaps in the retry view and
        // returns with model.page untouched.
        if (!NetworkUtils2.isNetworkAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            mAdapter.setEmptyView(createRetryView())
            ToastUtils.showLong(R.string.common_network_exception)
            return
        }
        // The loading layout stays as the empty view until a result replaces the list.
        mAdapter.setEmptyView(R.layout.layout_common_loading)
        loading?.showWithDelay()
        if (next == 0) {
            model.page = 0
        }
        model.searchSpeakers(model.page)
    }


    private fun showRedEnvelopeDialog() {

        LogUtils.d("showRedEnvelopeDialog: showRedEnvelope=$redEnvelope, storeName=$storeName")
        // The dialog appears only when the intent set the red-envelope flag to true.
        if (!redEnvelope) return
        val g = BindAudioEnvelopeDialog()
        g.setStoreName(storeName)
        g.setTexts(dialogTitle)
        // Tapping the dialog opens the balance screen and then closes the dialog.
        g.setClickCallback {
            MyBalanceActivity.start(this)
            g.dismiss()
        }
        g.show(supportFragmentManager, "bindAudioEnvelopeDialog")
    }


    override fun onBack(view: View) {
        finish()
    }

    override fun onClickMenu(view: View) {
        LogUtils.d("onClickMenu: 关联音箱")
        showPermissionDialog()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * A null Editable is ignored. Any other text, including empty text, is sent to the debounced
     * search.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            model.searchWithDebounce(s.toString())
        }
    }

    //视图初始化
    private fun initView() {

        // Each row binds three text fields of the item and loads signs_url into the image view
        // with Glide.
        mAdapter = object :
            BaseQuickAdapter<SpeakerItem, BaseViewHolder>(R.layout.adapter_connect_labels),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: SpeakerItem) {
                holder.setText(R.id.fMerchantName, item.fMerchantName)
                    .setText(R.id.fMerchantId, item.fMerchantId)
                    .setText(R.id.create_time_format, item.create_time_format)
                Glide.with(context).load(item.signs_url)
                    .into(holder.getView<ImageView>(R.id.signsUrlImg))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ListConnectedSpeakersActivity.mAdapter
            addItemDecoration(
                DividerItemDecorator(
                    ResourceUtils.getDrawable(R.drawable.divider_item_grey)
                )
            )
        }
        // Makes scrolling settle with a row centred.
        val linearSnapHelper = LinearSnapHelper()
        linearSnapHelper.attachToRecyclerView(findViewById(R.id.recyclerview))
        //输入监听
        findViewById<AppCompatEditText>(R.id.searchEditText).addTextChangedListener(this)
        mAdapter.addHeaderView(ViewUtils.layoutId2View(R.layout.adapter_map_to_speaker_list_header)
            .apply {
                findViewById<AppCompatTextView>(R.id.name_head_title).text = StringUtils.getString(R.string.common_connected_speaker_names)
                findViewById<AppCompatTextView>(R.id.id_head_title).text = StringUtils.getString(R.string.common_speaker_numIDIndex)
                findViewById<AppCompatTextView>(R.id.time_head_title).text = StringUtils.getString(R.string.common_binding_time)
            })
        // Calling loadMoreEnd before any data arrives keeps load-more from firing until the first
        // result comes back.
        mAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView(-1)
        mAdapter.loadMoreModule.loadMoreEnd()
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadSpeakers(model.page)
        }
        // A pull-to-refresh drops the search text and then reloads from page 0.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            resetSearch()
            refreshList()
        }

        //网络回调
        model.speakerResultEvent.observe(this, { result ->
            loading?.dismissWithDelay()
            // In both non-null branches, model.page still holds the page that was requested,
            // because it is reassigned only after the branch runs.
            if (result != null) {
                // An empty list on page 0 clears the rows. On a later page it just marks the end
                // of the data.
                if (result.list.isNullOrEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    if (model.page != 0) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.data.clear()
                        mAdapter.notifyDataSetChanged()
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    // Page 0 replaces the list, and later pages are appended.
                    if (model.page == 0) {
                        mAdapter.setList(result.list)
                    } else {
                        mAdapter.addData(result.list)
                    }
                    // A short page is taken as the last one. For example, 7 rows call loadMoreEnd,
                    // while 10 rows call loadMoreComplete and allow another request.
                    if (result.list.size < 10) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The next page number comes from the server, so the next load-more asks for
                // exactly that page.
                model.page = result.next
            } else {
                // A null result is handled like an error: the list is cleared and load-more is
                // ended.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                mAdapter.loadMoreModule.isEnableLoadMore = true
                mAdapter.loadMoreModule.loadMoreEnd()
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
            }
        })

        // Starts the first load once the adapter and the observer are in place.
        loadSpeakers(0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_connected_speakers)
        // NewInstanceFactory builds the view model through its no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ListConnectedSpeakersViewModel::class.java
        )

        AppUtils2.checkActivity(this)

        // Extras have to be read before showRedEnvelopeDialog, which depends on the flag and the
        // texts.
        readIntentExtras()
        bindActionBarListener()
        initView()
        showRedEnvelopeDialog()
        LogUtils.d("onCreate: ----------------------")

        AppUtils2.refreshUserPhone(this)


    }


    override fun onStart() {
        super.onStart()

        // Runs every time the activity becomes visible, not only on creation.
        WaterMarkHelper.addWatermark(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity as the watcher that initView registered.
        findViewById<AppCompatEditText>(R.id.searchEditText).removeTextChangedListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.d("onNewIntent: ----------")
        // The new intent replaces the old one so readIntentExtras reads it. The search text is not
        // cleared before page 0 is reloaded.
        setIntent(intent)
        readIntentExtras()
        loadSpeakers(0)
        showRedEnvelopeDialog()
    }


}
