/*
 * Shows how many shops the user has invited and how many await review, and links to the invite
 * rules, the invite code, the customer list and the review list. onCreate builds the view model,
 * wires the clicks and then observes the invite LiveData. onResume triggers a load each time the
 * screen becomes visible, so the observer is already registered when the first result arrives.
 * Each result updates the counters and stores the invite URL that the reward button later needs.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.ReviewSection
import app.util.CommonUtils.formatNumberText
import app.util.CommonUtils.orDefault

import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.inviteStore.InvitingStoresReviewActivity
import com.valtaza.agent.activity.secondarypage.CustomerListActivity
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment

import kotlinx.android.synthetic.main.activity_invite_shop.*

import callback.DialogContentCallback

import app.clipboard.onClickThrottled
import network.NetworkUtils2.isNetworkConnected

/**
 * 邀请门店：展示邀请数量、待审核数量及邀请码入口
 */
class InviteShopActivity : BaseExtendActivity() {

    /**
     * Passes no extras, because the screen fetches its own data once it is resumed.
     */
    companion object Launcher {
        fun start(activity: Context) {
            activity.startActivity(Intent(activity, InviteShopActivity::class.java))
        }
    }

    lateinit var mShopDataViewModel: ShopDataViewModel
    /**
     * Stays empty until a response carries invite_url, and the reward button ignores taps while it
     * is empty.
     */
    private var inviteUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_shop)
        // This must be assigned before observeInviteData runs, because that method reads the field
        // at once.
        mShopDataViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        initView()
        observeInviteData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, for example after closing the review list, so
        // the counts stay current.
        refreshData()
    }

    private fun observeInviteData() {
        mShopDataViewModel.invite.observe(this, Observer {
            // Hides the loading indicator before the null check, so it also disappears when the
            // result is null.
            loading?.dismissWithDelay()
            if (it == null) {
                return@Observer
            }
            it.data?.run {
                tv_invite_shop_num.text = formatNumberText(invite_num.toString())
                // A null pending count hides the whole review group, while a count of 0 keeps the
                // group visible and shows 0.
                if (invite_check_num == null) {
                    groupExamineLayout.visibility = View.GONE
                } else {
                    groupExamineLayout.visibility = View.VISIBLE
                    tvExamineNumberView.text =
                        formatNumberText(orDefault(invite_check_num).toString())
                }
                // A missing URL resets the field to empty, which turns the reward button back into
                // a no-op.
                inviteUrl = invite_url ?: ""
            }
        })
    }


    private fun refreshData() {
        // When offline, it only shows a toast: no loading indicator appears, no load starts, and
        // the values already shown stay.
        if (!isNetworkConnected()) {
            ToastUtils.showLong(R.string.no_network)
            return
        }
        loading?.showWithDelay()
        mShopDataViewModel.loadInvite()
    }

    private fun showRuleDialog() {
        EvenRuleInfoDialog().showOn(this).showDialog()
    }

    class EvenRuleInfoDialog : ABaseDialogFragment() {

        private fun applyTipDrawableTo(tvDrawable: Drawable, textView: TextView) {
            // The added leading space is the single character from 0 to 1 that the span covers, so
            // the tip's own text is not overlaid.
            val note = SpannableString(" ${textView.text}")
            if (tvDrawable != null) {
                // Sets the drawable's bounds to its minimum size, because a drawable whose bounds
                // were never set is drawn with zero size.
                tvDrawable.setBounds(
                    0,
                    0,
                    tvDrawable.minimumWidth,
                    tvDrawable.minimumHeight
                )
                note.setSpan(ReviewSection(tvDrawable), 0, 1, 1)
                textView.text = note
            }
        }

        fun showOn(context: Context): EvenRuleInfoDialog {
            // setUp has to run before showDialog, and returning this lets showRuleDialog chain the
            // two calls.
            super.setUp(context, object : DialogContentCallback {
                override fun onShow(dialog: BaseDialogFragment) {
                }

                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.run {
                        val tvTip1 = this.findViewById<TextView>(R.id.textInfoRightImage)
                        val tvTip2 = this.findViewById<TextView>(R.id.textInfoWrongImage)
                        // If the drawable cannot be loaded, getDrawable returns null and that tip
                        // keeps its plain text.
                        AppCompatResources.getDrawable(
                            context,
                            R.mipmap.icon_invite_shop_right_image
                        )?.let {
                            this@EvenRuleInfoDialog.applyTipDrawableTo(it, tvTip1)
                        }
                        AppCompatResources.getDrawable(
                            context,
                            R.mipmap.icon_invite_shop_wrong_image
                        )?.let {
                            this@EvenRuleInfoDialog.applyTipDrawableTo(it, tvTip2)
                        }
                        this.findViewById<ImageView>(R.id.iv_close).onClickThrottled {
                            this@EvenRuleInfoDialog.dismiss()
                        }
                    }
                }

                override fun getLayoutId(): Int {
                    return R.layout.layout_invite_shop_rule_info_dialog
                }

                override fun getStyleId(): Int {
                    return com.valtaza.network.R.style.CommonContentDialogStyle
                }

                override fun onWindowReady(window: Window?) {
                }

                override fun onDismiss(dialog: BaseDialogFragment?) {
                }
            })
            return this
        }
    }


    private fun initView() {
        mBackLayout.onClickThrottled {
            finish()
        }

        img_main_home_scan_news.onClickThrottled {
            showRuleDialog()
        }

        iv_click_get_reward.onClickThrottled {
            // Opens the code screen only after a load has supplied a URL.
            if (inviteUrl.isNotEmpty()) {
                InviteShopCodeActivity.start(this, inviteUrl)
            }
        }

        tv_custom_list.onClickThrottled {
            val intent = Intent(this, CustomerListActivity::class.java)
            val bundle = Bundle()
            // Tab index 3 goes under this exact key, which has to match the key the customer list
            // reads.
            bundle.putInt("cus_tab_postion", 3)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        tvExamineListView.onClickThrottled {
            startActivity(Intent(this, InvitingStoresReviewActivity::class.java))
        }
    }
}
