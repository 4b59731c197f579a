/*
 * Shows a rank summary in a dialog that is 85% of the screen width and fills six text views from
 * the total part of DataViewModel's topList response. In onViewCreated the order matters:
 * viewModel and loading are created before bindViews observes topList, and loadRank runs last so
 * the observer is already registered when results arrive. The loading indicator is shown when a
 * request starts and hidden on any emission, even a null one, and again in onDestroyView.
 */
package com.valtaza.agent.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import network.NetworkUtils2
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.datamanagement.CustomerDataExActivity
import com.valtaza.agent.modules.TopListResp
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseLoading
import com.valtaza.network.ResponWrap
import kotlin.math.roundToInt

class RelationRankDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated; touching it earlier throws an uninitialized-property exception.
     */
    private lateinit var viewModel: DataViewModel
    private var loading: BaseLoading?=null

    private fun bindViews(view:View){
        val imgClose = view.findViewById<ImageView>(R.id.img_close)
        val tvMore = view.findViewById<TextView>(R.id.tv_more)
        val tvTop5 = view.findViewById<TextView>(R.id.tv_top_5)
        val tvTop4 = view.findViewById<TextView>(R.id.tv_top_4)
        val tvTop3 = view.findViewById<TextView>(R.id.tv_top_3)
        val tvTop2 = view.findViewById<TextView>(R.id.tv_top_2)
        val tvTop1 = view.findViewById<TextView>(R.id.tv_top_1)
        val tvTotal = view.findViewById<TextView>(R.id.tv_total)

        imgClose.onClickThrottled {
            dismiss()
        }
        tvMore.onClickThrottled {
            // The activity is started before this dialog is dismissed.
            CustomerDataExActivity.start(requireContext())
            dismiss()
        }

        // Uses the fragment itself as the lifecycle owner, so the observer stays registered until
        // the fragment is destroyed rather than only its view.
        viewModel.topList.observe(this, object: Observer<ResponWrap<TopListResp>?> {
            override fun onChanged(t: ResponWrap<TopListResp>?) {
                // Runs before the null checks, so the indicator hides even when the response or
                // its data is missing.
                loading?.dismissWithDelay()
                t?:return
                // If data or total is null, the text views keep whatever the layout sets.
                val total = t.data?.total?:return
                tvTotal.text="${total.shop_number}"
                tvTop5.text="${total.rank_5}"
                tvTop4.text="${total.rank_4}"
                tvTop3.text="${total.rank_3}"
                tvTop2.text="${total.rank_2}"
                tvTop1.text="${total.rank_1}"
            }

        })


    }
    /**
     * onViewCreated passes 0, which goes unchanged to loadTopList.
     */
    private fun loadRank(beginDate:Int){
        // When offline, it shows a toast and returns without showing loading or requesting data,
        // so the view keeps its layout values.
        if (!NetworkUtils2.isNetworkAvailable()) {
            ToastUtils.showLong(R.string.bad_net)
            return
        }
        loading?.showWithDelay()
        viewModel.loadTopList(beginDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        val window = dialog?.window
        // The dialog window has to exist here, or the !! throws; the content view serves only as
        // the parent for layout params, and inflation does not attach to it.
        val root = window!!.findViewById<ViewGroup>(android.R.id.content)
        val view = inflater.inflate(R.layout.dialog_rank,root, false)
        window.setBackgroundDrawable(ColorDrawable(0))
        // For example, a 1080-pixel-wide screen gives 1080 × 0.85 = 918.0, which rounds to 918;
        // the height wraps the content.
        window.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(),
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // Outside taps do not close it, so the close image, the "more" link or the back key are
        // the ways out.
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the indicator if the view is torn down while a request is still running.
        loading?.dismissWithDelay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DataViewModel::class.java
        )
        loading = BaseLoading(requireContext())
        bindViews(view)
        loadRank(0)
    }


}
