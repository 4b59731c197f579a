/*
 * A dialog that rises from the bottom of the screen and lists the user's bank cards with at most
 * one card checked. onCreateView inflates the layout and sizes the window. onViewCreated then
 * creates the view model and adapter, runs setupViews to read the arguments and register the click
 * handler and list observer, and only then calls loadCards, so the observer is in place before a
 * result arrives. Each loaded list passes through markSelectedCard before it reaches the adapter.
 * Tapping a card moves the check mark and reports the card through the block given to
 * setOnBankSelected.
 */
package com.valtaza.agent.activity.agent.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MyBankBean
import com.valtaza.agent.api.data.MyBankList
import com.valtaza.agent.viewmodel.CertificationViewModel
import com.valtaza.network.ResponWrap
import app.util.lastFourDigits
import kotlin.math.roundToInt
import network.NetworkUtils2
import app.clipboard.onClickThrottled

/**
 * 选择银行卡弹窗
 */
class SelectBankCardDialog : DialogFragment() {

    /**
     * When this is null, a tap only moves the check mark and notifies no one.
     */
    private var onBankSelected: ((MyBankBean) -> Unit)? = null

    lateinit var viewModel: CertificationViewModel

    /**
     * Bundle keys that callers use for the arguments. setupViews reads bankNameKey and bankIdKey.
     */
    companion object {
        val bankNumberKey: String
            get() = "bank_number"

        val bankNameKey: String
            get() = "bank_name"

        val bankIdKey: String
            get() = "bank_id"

    }

    private lateinit var adapter: SelectBankAdapter
    /**
     * bankName replaces the default card's short name. A selectedCardId of -1 means no card was
     * passed in, so the default card gets checked.
     */
    var bankName = ""
    var selectedCardId = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When the fragment has no dialog, the safe calls skip every window setting and only the
        // layout is inflated.
        val dialog = dialog
        val window = dialog?.window

        // 加载布局
        val view = inflater.inflate(
            R.layout.fragment_select_bank_card,
            window?.findViewById(android.R.id.content),
            false
        )

        // 设置宽高：宽度占满屏，高度为屏幕 60%
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 背景透明
        // The height is 60% of the screen height, rounded; for example, 2400 px gives 1440 px.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, // 宽为屏幕宽度
            (ScreenUtils.getScreenHeight() * 0.6).roundToInt() // 高为屏幕高度 60%
        )

        // 设置从底部弹出，并添加动画
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Base_Theme_TXC_Dialog_Animation)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and built through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CertificationViewModel::class.java]
        // The adapter has to exist before setupViews and loadCards run, because both of them use
        // it.
        adapter = SelectBankAdapter()
        setupViews()
        loadCards()
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).run {
            onClickThrottled {
                this@SelectBankCardDialog.dismiss()
            }
        }
        // If there are no arguments, bankName stays "" and selectedCardId stays -1.
        arguments?.let { bundle ->
            bankName = bundle.getString(bankNameKey, "")
            selectedCardId = bundle.getInt(bankIdKey, -1)
        }
        view?.findViewById<RecyclerView>(R.id.rvBankCards)?.let { recyclerView ->
            recyclerView.adapter = adapter
        }
        // Single selection: every item is unchecked except the one at the tapped position. The
        // listener gets that card before the list is redrawn, and the dialog stays open.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, item ->
                item.check = index == position
            }
            onBankSelected?.invoke(adapter.data[position])
            adapter.notifyDataSetChanged()
        }

        viewModel.myBankListEvent.observe(this, object : Observer<ResponWrap<MyBankList>?> {
            override fun onChanged(value: ResponWrap<MyBankList>?) {
                // A null wrapper, or a missing data or CardList, leaves the current list
                // unchanged.
                value ?: return
                value.data?.CardList?.let { dataList ->
                    // 标记选中的卡
                    markSelectedCard(dataList)
                    adapter.setList(dataList)
                }
            }
        })
    }

    private fun loadCards() {
        // When there is no network, a toast is shown and no request is made, so the list stays
        // empty and no empty view is set.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.msg_network_unavailable)
            return
        }
        // The empty layout appears if the loaded list has no cards.
        adapter.setEmptyView(R.layout.listitem_empty)
        viewModel.loadMyBankList()
    }

    /**
     * Replaces any earlier block. Only taps made after this call are reported.
     */
    fun setOnBankSelected(block: (MyBankBean) -> Unit) {
        onBankSelected = block
    }

    private fun markSelectedCard(dataList: List<MyBankBean>) {
        // Suppose card 7 is the default and card 9 is another card. With id -1, card 7 is checked.
        // With id 9, only card 9 is checked. With an id that matches no card, nothing is checked.
        dataList.forEachIndexed { _, card ->
            if (selectedCardId < 0) {
                card.check = card.IsDefault
            } else {
                card.check = card.CardId == selectedCardId
            }
            // The default card's short name is always replaced with bankName, even when bankName
            // is empty.
            if (card.IsDefault) {
                card.BankShortName = bankName
            }
        }
    }

    class SelectBankAdapter : BaseQuickAdapter<MyBankBean, BaseViewHolder>(R.layout.item_select_bank_card, null) {
        override fun convert(holder: BaseViewHolder, item: MyBankBean) {
            // The text reads as the short name followed by the last four digits in full-width
            // brackets. A null short name gives an empty prefix.
            holder.setText(R.id.tvCardInfo, "${item.BankShortName ?: ""}（${lastFourDigits(item.PAN)}）")
            // setGone(..., false) shows ivPlus on the checked card. setVisible(..., false) hides
            // it on every other card but keeps its space, so rows stay aligned.
            if (item.check) {
                holder.setGone(R.id.ivPlus, false)
            } else {
                holder.setVisible(R.id.ivPlus, false)
            }
        }
    }

}
