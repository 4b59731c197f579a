/*
 * Binds each purchase type row: a title, an expand icon and, when chase_start is 1, a nested list
 * of NewPurDisBean entries with an optional relation hint. Every bind builds a fresh
 * PurchaseNewAdapter for the row's list and wires its selection callback and debounced child
 * clicks back to this adapter. Those handlers flip is_selected and is_selected_dis across the
 * whole data list, sometimes clearing other types, and may post "choose_purchase_start" through
 * LiveDataBusHelper. Each handler ends with notifyDataSetChanged, so the outer rows rebind and
 * rebuild their inner adapters from the changed beans.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.api.data.PurDisListBean
import com.valtaza.network.R
import listener.PurchaseListener

/**
 * relation only fills the hint text, and whether_operable is only passed through to each inner
 * PurchaseNewAdapter.
 */
class PurchaseTypeAdapter(var relation:String?,var whether_operable:Int) : BaseQuickAdapter<PurDisListBean, BaseViewHolder>(R.layout.item_purchase_type), LoadMoreModule {

    init {
        // Lets taps on the row header reach this adapter's own item child click listener, which is
        // set outside this class.
        addChildClickViewIds(R.id.cl_type_header)
    }

    override fun convert(holder: BaseViewHolder, item: PurDisListBean) {
        holder.setText(R.id.title,item.type_name)
        // Only 0 and 1 are handled. Any other chase_start leaves the icon, list and hint as a
        // recycled holder last had them.
        when(item.chase_start){
            0->{
                holder.getView<AppCompatImageView>(R.id.iv_expand).setBackgroundResource(R.drawable.close)
                holder.getView<RecyclerView>(R.id.purchaseRecy).visibility = View.GONE
                holder.getView<AppCompatTextView>(R.id.relation).visibility = View.GONE
            }
            1->{
                holder.getView<AppCompatImageView>(R.id.iv_expand).setBackgroundResource(R.drawable.open)
                holder.getView<RecyclerView>(R.id.purchaseRecy).visibility = View.VISIBLE

                // A null or empty relation hides the hint even in an expanded row.
                if (relation.isNullOrEmpty()){
                    holder.getView<AppCompatTextView>(R.id.relation).visibility = View.GONE
                }else{
                    holder.getView<AppCompatTextView>(R.id.relation).visibility = View.VISIBLE
                    // type_id 6 uses the accounts string and every other type uses the promotion
                    // string, each formatted with relation.
                    if (item.type_id==6){
                        holder.setText(R.id.relation, StringUtils.getString(R.string.need_relation_accounts,relation))
                    }else{
                        holder.setText(R.id.relation, StringUtils.getString(R.string.need_relation_promotion,relation))
                    }
                }
            }
        }
        // A new inner adapter is made on every bind, so the closures below capture the item this
        // holder is bound to now.
        val purchaseAdapter = PurchaseNewAdapter(object : PurchaseListener{
            override fun onSelected(postion: Int) {
               // Only the type 3 entry at that index in this row's own list is set to 1. Nothing
               // here clears other entries, so earlier picks stay selected.
               data.forEach { data->
                   data.list.forEachIndexed { index, any ->
                       val bean = any as NewPurDisBean
                       if (data === item && data.type_id==3){
                           if (postion==index){
                               bean.is_selected = 1
                           }
                       }

                   }
               }
                // Rebinding the outer rows rebuilds every inner adapter from the changed beans,
                // which is how the new flags reach the screen.
                notifyDataSetChanged()
            }

        },item.type_id,whether_operable)
        // The layout manager is replaced on every bind as well, along with the adapter below.
        holder.getView<RecyclerView>(R.id.purchaseRecy).layoutManager = LinearLayoutManager(holder.getView<RecyclerView>(R.id.purchaseRecy).context)
        holder.getView<RecyclerView>(R.id.purchaseRecy).adapter = purchaseAdapter
        purchaseAdapter.setOnItemChildClickListener(object : DebounceItemClickListener(600L) {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position is the index inside the tapped inner list. Each branch below compares
                // it with the index in every type's list, and the type_id checks or the tapped row
                // narrow that down.
                when(view.id){
                    // Toggle the entry at this position in the tapped type
                    R.id.iv_select->{
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                // Limited to the tapped row, so the same index in other types is
                                // untouched. xor 1 flips 0 to 1 and 1 to 0.
                                if (data === item && position == index){
                                    bean.is_selected = bean.is_selected xor 1
                                }
                            }

                        }
                    }
                    R.id.open_rule->{
                        // Unlike iv_select, this is not limited to the tapped row: the entry at
                        // this index in every type_id 3 row is flipped.
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                if (data.type_id==3){
                                    if (position == index){
                                        bean.is_selected = bean.is_selected xor 1
                                        // On deselecting, a bean with a non-empty dis_list drops
                                        // its sub-choice. With dis null each gift in dis_list is
                                        // cleared, otherwise only is_selected_dis is reset.
                                        // Selecting clears nothing.
                                        if (bean.is_selected==0){
                                            if (!bean.dis_list.isNullOrEmpty()){
                                                if (bean.dis==null){
                                                    bean.dis_list?.forEach {gift->
                                                        gift.is_selected = 0
                                                    }
                                                }else{
                                                    bean.is_selected_dis = 0
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                    R.id.edit_rule->{
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                if (data.type_id==3){
                                    if (position == index){
                                        // Turning is_selected_dis on also selects the entry and
                                        // posts true. Turning it off leaves is_selected as it was.
                                        bean.is_selected_dis = bean.is_selected_dis xor 1
                                            if (bean.is_selected_dis==1){
                                                bean.is_selected = bean.is_selected_dis
                                                LiveDataBusHelper.postKeyValue("choose_purchase_start", Boolean::class.java, true)
                                        }

                                    }
                                }
                            }

                        }
                    }
                    R.id.iconOpen->{
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                // Only the tapped row of type 1 or 6 has its entry toggled.
                                // Selecting a bean with a non-empty dis_list posts false here,
                                // while the other branches post true.
                                if (data.type_id==1||data.type_id==6){
                                    if (data === item && position == index){
                                        bean.is_selected = bean.is_selected xor 1
                                        if (bean.is_selected==1){
                                            if (!bean.dis_list.isNullOrEmpty()){
                                                LiveDataBusHelper.postKeyValue("choose_purchase_start", Boolean::class.java, false)

                                            }
                                        }

                                    }else{
                                        // In a tapped type 6 row every other entry is cleared, so
                                        // at most one stays selected there. A type 1 row keeps its
                                        // other picks.
                                        if (data === item && data.type_id==6){
                                            bean.is_selected = 0
                                        }
                                    }
                                }else if (data.type_id==6){
                                    bean.is_selected = 0
                                    bean.dis_list?.forEach {
                                        bean.is_selected_dis = 0
                                        it.is_selected = 0
                                    }
                                }

                            }

                        }
                    }
                    R.id.iconOpen3->{
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                // Toggles the entry at this index in every type 4 row, not just
                                // the tapped one, and posts true when a bean with a non-empty
                                // dis_list becomes selected.
                                if (data.type_id==4){
                                    if (position == index){
                                        bean.is_selected = bean.is_selected xor 1
                                        if (bean.is_selected==1){
                                            if (!bean.dis_list.isNullOrEmpty()){
                                                LiveDataBusHelper.postKeyValue("choose_purchase_start", Boolean::class.java, true)
                                            }
                                        }

                                    }
                                }else{
                                    // Every entry of every other type is deselected along with its
                                    // gifts, even when the type 4 entry was just turned off.
                                    // is_selected_dis is reset only when dis_list holds at least
                                    // one gift, because the reset sits inside the loop.
                                    bean.is_selected = 0
                                    bean.dis_list?.forEach {
                                        bean.is_selected_dis = 0
                                        it.is_selected = 0
                                    }
                                }

                            }

                        }
                    }
                    R.id.iconOpen2->{
                        data.forEach { data->
                            data.list.forEachIndexed { index, any ->
                                val bean = any as NewPurDisBean
                                // Toggles only type 2 entries at this index and, unlike iconOpen3,
                                // leaves other types' selections alone.
                                if (data.type_id==2){
                                    if (position == index){
                                        bean.is_selected = bean.is_selected xor 1
                                        if (bean.is_selected==1){
                                            if (!bean.dis_list.isNullOrEmpty()){
                                                LiveDataBusHelper.postKeyValue("choose_purchase_start", Boolean::class.java, true)
                                            }
                                        }

                                    }
                                }

                            }

                        }
                    }
                }
                notifyDataSetChanged()
            }

        })
        // The handlers above reach beans through item.list, so their changes land on the same
        // entries this inner adapter shows.
        purchaseAdapter.setList(item.list)
    }

}
