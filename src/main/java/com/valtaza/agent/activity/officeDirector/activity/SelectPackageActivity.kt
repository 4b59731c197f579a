/*
 * Shows a project's purchase packages and display packages and opens an allocation screen for the
 * one the user taps. onCreate builds the view model and two adapters, reads the intent extras,
 * wires the views and subscribes to packageLiveEvent, in that order. Each onResume asks the view
 * model to reload according to formType. The observer then fills both lists and toggles their
 * visibility. A tap on either list serializes the chosen item to JSON and hands it to
 * AllocateByPackageActivity together with the project and office ids.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import app.util.orDefault
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.fragments.DisPackageAdapter
import com.valtaza.agent.activity.officeDirector.fragments.PurchaseElementAdapter
import com.valtaza.agent.modules.MergePurDis
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import viewext.throttleClick

class SelectPackageActivity : BaseExtendActivity() {
    private lateinit var purModel: PackageCompletionStatusViewModel
    private lateinit var purAdapter: PurchaseElementAdapter
    private lateinit var disAdapter: DisPackageAdapter
    private var proId: Int = 0
    private var uid: Int = 0
    /**
     * Null when the extra is missing or not positive; it is sent on to the next screen as -1 in
     * that case.
     */
    private var officeId: Int? = null
    /**
     * Chooses the loader: 1 loads package detail, 2 or 3 load package info scoped by officeId, and
     * any other value loads nothing.
     */
    private var formType: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_package)
        purModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PackageCompletionStatusViewModel::class.java)
        purAdapter = PurchaseElementAdapter()
        disAdapter = DisPackageAdapter()
        // The fields set here are read by every onResume reload and by the click handlers.
        readIntentExtras()
        initView()
        observeResetData()
    }

    private fun readIntentExtras() {
        // With no extras at all, every field keeps its default: proId 0, uid 0 with no login
        // fallback, formType 2 and officeId null.
        val bundle = intent.extras ?: return
        proId = bundle.getInt("_pro_id", 0)
        uid = bundle.getInt("_uid", 0)
        formType = bundle.getInt("_form_type", 2)
        if (uid <= 0) {
            // fall back to the logged-in user's id
            val loginBean = PrefsCache.getLoginBean()
            uid = loginBean?.user_info?.id ?: 0
        }
        val oid = bundle.getInt("office_id", -1)
        // Any non-positive value becomes null, so both 0 and the -1 default give no office filter.
        officeId = if (oid > 0) oid else null
    }

    private fun observeResetData() {
        purModel.packageLiveEvent.observe(this) { r: UserProReset? ->
            loading?.dismissWithDelay()
            // An empty result still hides the loader but leaves both lists as they were.
            if (ObjectUtils.isEmpty(r)) return@observe
            val list = r!!.pur_dis_list
            if (list.isNullOrEmpty()) {
                showEmptyPurchaseView()
            } else {
                purAdapter.setList(list)
            }
            // The purchase list is hidden only when it is empty and display items exist. When both
            // are empty it stays visible so its empty view shows.
            if (list.isNullOrEmpty()) {
                val disList = r.dis_list
                if (!disList.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.RV_purchaseView).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.RV_purchaseView).visibility = View.VISIBLE
                }
            } else {
                findViewById<RecyclerView>(R.id.RV_purchaseView).visibility = View.VISIBLE
            }

            val disList = r.dis_list
            if (disList.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.CL_alone_view).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.CL_alone_view).visibility = View.VISIBLE
                // The header takes the first display item's type_name, or the string resource when
                // that is null.
                findViewById<TextView>(R.id.tv_pur_package_name).text = disList.firstOrNull()?.type_name.orDefault(StringUtils.getString(R.string.string_separate_display))
                disAdapter.setList(disList)
            }
        }
    }


    private fun refreshData(formType: Int) {
        // Paired with dismissWithDelay in the observer, which runs when packageLiveEvent emits.
        loading?.showWithDelay()
        loadByFormType(formType, proId, uid)
    }

    private fun loadByFormType(formType: Int, proId: Int, uid: Int) {
        when (formType) {
            1 -> purModel.loadPackageDetail(proId)
            2, 3 -> purModel.loadPackageInfo(proId, officeId)
            else -> {}
        }
    }

    private fun showEmptyPurchaseView() {
        // The empty view is inflated and styled anew on every empty result before it is handed to
        // the adapter.
        purAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.text_empty_view)
        val tv = emptyView.findViewById<AppCompatTextView>(R.id.tv_empty_view)
        tv.text = StringUtils.getString(R.string.text_empty_skill_img)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv.setTextColor(ColorUtils.getColor(R.color.nav_bar_bg))
        purAdapter.setEmptyView(emptyView)
    }

    private fun startAllocateActivity(bundle: Bundle) {
        val intent = Intent(this, AllocateByPackageActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick { finish() }

        findViewById<RecyclerView>(R.id.RV_purchaseView).apply {
            adapter = purAdapter
            addItemDecoration(DividerItemDecoration(this@SelectPackageActivity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourceUtils.getDrawable(R.drawable.shape_divider_s))
            })
        }

        findViewById<RecyclerView>(R.id.Rv_displayView).apply {
            adapter = disAdapter
            addItemDecoration(DividerItemDecoration(this@SelectPackageActivity, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ResourceUtils.getDrawable(R.drawable.shape_divider_s))
            })
        }

        disAdapter.setAllottedMode(true)
        purAdapter.setShowCompletion(true)
        purAdapter.setClickListener(object : PurchaseElementAdapter.PurchaseClickListener {
            // index is only logged; the position i is what reaches the next screen as _index.
            override fun onPurchaseClick(index: Int, i: Int, data: MergePurDis) {
                LogUtils.e("index:$index position:$i")
                startAllocateActivity(Bundle().apply {
                    putInt("_pro_id", proId)
                    // _key_type tells AllocateByPackageActivity the entity is a purchase item (1)
                    // rather than a display item (2).
                    putInt("_key_type", 1)
                    putInt("_index", i)
                    putString("_entity", GsonUtils.toJson(data))
                    putInt("office_id", officeId ?: -1)
                })
            }
        })

        disAdapter.setOnItemClickListener { adapter, _, position ->
            val e = adapter.data[position] as UserProReset.UserProResetDis
            startAllocateActivity(Bundle().apply {
                putInt("_pro_id", proId)
                // Display items carry no _index, only the serialized entity.
                putInt("_key_type", 2)
                putString("_entity", GsonUtils.toJson(e))
                putInt("office_id", officeId ?: -1)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means returning from the allocation screen fetches fresh
        // completion data.
        refreshData(formType)
    }
}
