/*
 * Fills each row of a statistics list: a rank cell (dealerStatTv1), a name cell (dealerStatTv2
 * inside dealerStatNameLayout) and up to three value cells (dealerStatTv4 to dealerStatTv6), with
 * most numbers passed through AppUtils2.formatValue. convert first recolours the value cells for
 * the current mode. It then picks which item fields fill which cells from several inputs: the mode
 * (0 or anything else), the fixed dealerStatType, the value PrefsCache.getUser() returned at
 * construction, the role, and the amount, quota-scope or day-type settings. The setters only store
 * state that convert reads; nothing here rebinds, so a changed value shows only in rows bound
 * after the change. Some branches resize the columns through applyHorizontalWeights, and others
 * fill the cells through bindQuotaRow or bindStatRow.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.AppUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.OrderDataEntityList
import com.valtaza.agent.utils.PrefsCache

/**
 * dealerStatType is fixed for the adapter's life and picks the column set inside each mode. mRole
 * is read only for rank values 7, 8 and 81 to 84, where it picks whose name a row shows. eType
 * starts at its constructor value and can later be changed through setAmountType.
 */
class DealerStatAdapter(private var dealerStatType: Int = 1, private var mRole: Int, private var eType: Int = 1) :
    BaseQuickAdapter<OrderDataEntityList, BaseViewHolder>(R.layout.item_dealer_stat),
    LoadMoreModule {
    /**
     * The value 0 takes the first branch of convert; any other value takes the else branch. The
     * same value is the key looked up in colorViewIds, so 2, 3 or 4 highlight one value column.
     */
    private var mode = 0
    /**
     * Read only when mode is 0 and dealerStatType is 6. A value of 0 shows dealerStatTv5 with ces,
     * ci4es and ci3es; 1 hides it and shows ceu and ceiq; any other value sets no text.
     */
    private var dType = 0
    /**
     * Read only when mode is 0 and dealerStatType is 4. A value of 0 binds bsbq, bn1sbq and
     * bn2sbq, and 1 binds bsbs, bn1sbs and bn2sbs into the same cells; any other value sets no
     * text.
     */
    private var qType = 0
    /**
     * Read once when the adapter is built, so a later change in PrefsCache only shows in a new
     * adapter. Ranks 0, 4 and 5 bind shop_name. Ranks 7, 8 and 81 to 84 split again by mRole.
     * Ranks 1, 2, 6 and 9 are handled only for dealerStatType 1 outside mode 0.
     */
    private val mRank: Int = PrefsCache.getUser()
    // mode value -> id of the column highlighted in that mode
    private var colorViewIds: HashMap<Int, Int> = hashMapOf()

    init {
        // Only modes 2 to 4 highlight a column. Any other mode, 0 included, paints all three mapped
        // columns black in updateTextColors.
        colorViewIds[2] = R.id.dealerStatTv4
        colorViewIds[3] = R.id.dealerStatTv5
        colorViewIds[4] = R.id.dealerStatTv6
        // The whole row, itemLayout, is registered as a child-click view, so taps anywhere on it
        // reach the adapter's child-click listener. The same view is the ConstraintLayout that
        // applyHorizontalWeights edits.
        addChildClickViewIds(R.id.itemLayout)
    }

    /**
     * Only stores the mode. Rows already on screen keep their text and colours until they are
     * bound again.
     */
    fun setMode(tar: Int) {
        mode = tar
    }


    /**
     * Stored for dealerStatType 6 in mode 0 and takes effect on the next bind.
     */
    fun setDayType(target: Int) {
        dType = target
    }

    /**
     * For dealerStatType 5 in mode 0, 1 selects the eiq or ceiq field for dealerStatTv4 and 2
     * selects exqtynd2issue1.
     */
    fun setAmountType(target: Int) {
        eType = target
    }

    /**
     * For dealerStatType 4 in mode 0, 0 selects the sbq field group and 1 the sbs group; the
     * choice takes effect on the next bind.
     */
    fun setQuotaScope(e: Int) {
        qType = e
    }

    /**
     * The branch for a row is chosen from adapter state, not from the item, so every row bound
     * with the same settings uses the same column set. Only some branches set weights or
     * visibility. The others leave the row with whatever the layout file or an earlier bind of the
     * recycled view gave it.
     */
    override fun convert(holder: BaseViewHolder, item: OrderDataEntityList) {

        // Runs before the per-type binding in every mode, so the mode's column is highlighted
        // whatever dealerStatType is. Mode 0 maps no column, so every mapped column is black.
        updateTextColors(mode, holder)
        // Mode 0 handles dealerStatType 2, 4, 5 and 6, while every other mode handles types 0 to
        // 3. A type missing from the active branch binds only the colours.
        when (mode) {
            0 -> {
                when (dealerStatType) {
                    2 -> {
                        // The weights 1 : 2.5 : 1.5 : 2 : 2 sum to 9. The rank column therefore
                        // takes about 11% of the width, the name about 28%, the category about 17%
                        // and each count about 22%.
                        applyHorizontalWeights(
                            holder,
                            1.0F,
                            2.5F,
                            1.5F,
                            2.0F,
                            2.0F
                        )
                        // The rank is the 1-based list position, so the first row shows 1. It is
                        // not read from the item and always follows list order.
                        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
                        holder.setText(R.id.dealerStatTv2, item.agent_name)
                        // The category is shown as its plain toString text, while both counts
                        // beside it go through formatValue.
                        holder.setText(R.id.dealerStatTv4, item.agent_cat.toString())
                        holder.setText(
                            R.id.dealerStatTv5,
                            AppUtils2.formatValue(item.vnum.toString())
                        )
                        holder.setText(
                            R.id.dealerStatTv6,
                            AppUtils2.formatValue(item.vonum.toString())
                        )
                    }
                    4 -> {
                        // This type shows four cells, a date followed by three values, so
                        // dealerStatTv6 is hidden.
                        holder.getView<AppCompatTextView>(R.id.dealerStatTv6).visibility = View.GONE
                        // Both scopes fill the same four cells; only the source fields differ.
                        when (qType) {
                            0 -> {
                                // The date cell joins month and day with a dash; for example,
                                // month 03 and day 15 give 03-15.
                                holder.setText(R.id.dealerStatTv1, item.month + "-" + item.day)
                                holder.setText(R.id.dealerStatTv2, AppUtils2.formatValue(item.bsbq.toString()))
                                holder.setText(R.id.dealerStatTv4, AppUtils2.formatValue(item.bn1sbq.toString()))
                                holder.setText(
                                    R.id.dealerStatTv5,
                                    AppUtils2.formatValue(item.bn2sbq.toString())
                                )
                            }
                            1 -> {
                                holder.setText(R.id.dealerStatTv1, item.month + "-" + item.day)
                                holder.setText(R.id.dealerStatTv2, AppUtils2.formatValue(item.bsbs.toString()))
                                holder.setText(R.id.dealerStatTv4, AppUtils2.formatValue(item.bn1sbs.toString()))
                                holder.setText(
                                    R.id.dealerStatTv5,
                                    AppUtils2.formatValue(item.bn2sbs.toString())
                                )
                            }
                        }
                    }
                    5 -> {
                        // Only the rank, the name and one value cell remain visible for this type.
                        holder.getView<AppCompatTextView>(R.id.dealerStatTv5).visibility = View.GONE
                        holder.getView<AppCompatTextView>(R.id.dealerStatTv6).visibility = View.GONE
                        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
                        // The rank decides both the name shown and the field behind dealerStatTv4.
                        // Ranks 0, 4 and 5 use shop_name, while 7, 8 and 81 to 84 split further by
                        // mRole. Any other rank leaves the name and value cells unset.
                        when (mRank) {
                            0, 4, 5 -> {
                                holder.setText(R.id.dealerStatTv2, item.shop_name.toString())
                                // An eType of 1 shows eiq and 2 shows exqtynd2issue1. Any other
                                // value leaves dealerStatTv4 unset.
                                when (eType) {
                                    1 -> {
                                        holder.setText(
                                            R.id.dealerStatTv4,
                                            AppUtils2.formatValue(item.eiq.toString())
                                        )
                                    }
                                    2 -> {
                                        holder.setText(
                                            R.id.dealerStatTv4,
                                            AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                        )
                                    }

                                }
                            }
                            7 -> {
                                // Role 0 shows the salesman's name with ic_problem_icon beside it
                                // and reads ceiq. Every other role shows shop_name with no icon
                                // and reads eiq.
                                when (mRole) {
                                    0 -> {
                                        holder.setText(R.id.dealerStatTv2, item.salesman_name.toString())
                                        // setCompoundDrawables draws with the drawable's own
                                        // bounds, so the bounds are first set to its minimum size.
                                        // Without them the icon would have zero size and would not
                                        // appear.
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        // Only the right slot holds the icon; passing null for the
                                        // other slots clears them.
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        when (eType) {
                                            1 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.ceiq.toString())
                                                )
                                            }
                                            2 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                                )
                                            }

                                        }
                                    }
                                    else -> {
                                        // Row views are reused, so any icon an earlier salesman
                                        // row left on dealerStatTv2 is removed before shop_name is
                                        // shown.
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                        holder.setText(R.id.dealerStatTv2, item.shop_name.toString())
                                        when (eType) {
                                            1 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.eiq.toString())
                                                )
                                            }
                                            2 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                                )
                                            }

                                        }
                                    }
                                }
                            }
                            // For these ranks, role 2 shows shop_name with eiq. Role 1 shows
                            // salesman_name and role 0 shows office_name, both with the icon and
                            // ceiq. Any other role sets no name or value.
                            8, 81, 82, 83, 84 -> {
                                when (mRole) {
                                    2 -> {
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                        holder.setText(R.id.dealerStatTv2, item.shop_name.toString())
                                        when (eType) {
                                            1 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.eiq.toString())
                                                )
                                            }
                                            2 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                                )
                                            }

                                        }
                                    }
                                    1 -> {
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        // Rows that carry the icon read ceiq for eType 1, where
                                        // shop rows read eiq. For eType 2, both kinds of row read
                                        // exqtynd2issue1.
                                        holder.setText(R.id.dealerStatTv2, item.salesman_name.toString())
                                        when (eType) {
                                            1 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.ceiq.toString())
                                                )
                                            }
                                            2 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                                )
                                            }

                                        }
                                    }
                                    0 -> {
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        // Role 0 names the office instead of the salesman but uses
                                        // the same icon and fields.
                                        holder.setText(R.id.dealerStatTv2, item.office_name.toString())
                                        when (eType) {
                                            1 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.ceiq.toString())
                                                )
                                            }
                                            2 -> {
                                                holder.setText(
                                                    R.id.dealerStatTv4,
                                                    AppUtils2.formatValue(item.exqtynd2issue1.toString())
                                                )
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                    6 -> {
                        // Type 6 never uses the sixth cell; whether the fifth cell shows depends
                        // on dType.
                        holder.getView<AppCompatTextView>(R.id.dealerStatTv6).visibility = View.GONE
                        when (dType) {
                            0 -> {
                                // This is set back to VISIBLE because dType 1 hides the same view.
                                // A recycled row or a later setDayType call can switch a row from
                                // 1 to 0.
                                holder.getView<AppCompatTextView>(R.id.dealerStatTv5).visibility = View.VISIBLE
                                // This uses the same month-day date format as type 4.
                                holder.setText(R.id.dealerStatTv1, item.month + "-" + item.day)
                                holder.setText(
                                    R.id.dealerStatTv2,
                                    AppUtils2.formatValue(item.ces.toString())
                                )
                                holder.setText(
                                    R.id.dealerStatTv4,
                                    AppUtils2.formatValue(item.ci4es.toString())
                                )
                                holder.setText(
                                    R.id.dealerStatTv5,
                                    AppUtils2.formatValue(item.ci3es.toString())
                                )
                            }
                            1 -> {
                                // Day type 1 shows only the date, ceu and ceiq.
                                holder.getView<AppCompatTextView>(R.id.dealerStatTv5).visibility = View.GONE
                                holder.setText(R.id.dealerStatTv1, item.month + "-" + item.day)
                                holder.setText(
                                    R.id.dealerStatTv2,
                                    AppUtils2.formatValue(item.ceu.toString())
                                )
                                holder.setText(
                                    R.id.dealerStatTv4,
                                    AppUtils2.formatValue(item.ceiq.toString())
                                )
                            }
                        }
                    }
                }
            }
            else -> {
                // Any non-zero mode handles dealerStatType 0 to 3. Types 4 to 6 bind nothing here
                // except the colours.
                when (dealerStatType) {
                    0 -> {
                        // The weights 1 : 2 : 2 : 2.5 : 2.5 sum to 10: the rank gets 10%, the name
                        // 20%, the first value 20% and the other two 25% each.
                        applyHorizontalWeights(
                            holder,
                            1.0F,
                            2.0F,
                            2.0F,
                            2.5f,
                            2.5f
                        )
                        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
                        // deliver_name is shown as it is, while the three counts go through
                        // formatValue.
                        holder.setText(R.id.dealerStatTv2, item.deliver_name)
                        holder.setText(R.id.dealerStatTv4, AppUtils2.formatValue(item.don.toString()))
                        holder.setText(R.id.dealerStatTv5, AppUtils2.formatValue(item.dtq.toString()))
                        holder.setText(R.id.dealerStatTv6, AppUtils2.formatValue(item.dbs.toString()))
                    }
                    1 -> {
                        // The rank chooses both the name field and the three numbers given to
                        // bindQuotaRow, whose middle argument is a Float shown as a rate.
                        when (mRank) {
                            0, 4, 5 -> {
                                applyHorizontalWeights(
                                    holder,
                                    1.0F,
                                    2.0F,
                                    2.0F,
                                    2.5f,
                                    2.5f
                                )
                                // When shop_name is null, let skips bindQuotaRow, so none of the
                                // five cells is set for this row, not even the rank.
                                item.shop_name?.let {
                                    bindQuotaRow(holder, it, item.roq, item.roa, item.rbq)
                                }
                            }
                            // Ranks 1, 2, 6 and 9 use customerName together with orderCount,
                            // orderAmount and orderBoxNum.
                            1, 2, 6, 9 -> {
                                applyHorizontalWeights(
                                    holder,
                                    1.0F,
                                    2.0F,
                                    2.0F,
                                    2.5f,
                                    2.5f
                                )
                                item.customerName?.let {
                                    bindQuotaRow(holder, it, item.orderCount, item.orderAmount, item.orderBoxNum)
                                }
                            }
                            // Ranks 7, 8 and 81 to 84 set no weights. These rows keep whatever
                            // weights the row view already has from its layout or an earlier bind.
                            7 -> {
                                when (mRole) {
                                    // Role 0 uses salesman_name with broq, broa and brbq; other
                                    // roles use shop_name with roq, roa and rbq.
                                    0 -> {
                                        item.salesman_name?.let {
                                            bindQuotaRow(holder, it, item.broq, item.broa, item.brbq)
                                        }
                                    }
                                    else -> {
                                        item.shop_name?.let {
                                            bindQuotaRow(holder, it, item.roq, item.roa, item.rbq)
                                        }
                                    }
                                }
                            }
                            // Role 2 binds the shop fields. Roles 1 and 0 bind salesman_name and
                            // office_name with the same broq, broa and brbq fields. No icon is set
                            // or cleared in this type.
                            8, 81, 82, 83, 84 -> {
                                when (mRole) {
                                    2 -> {
                                        item.shop_name?.let {
                                            bindQuotaRow(holder, it, item.roq, item.roa, item.rbq)
                                        }
                                    }
                                    1 -> {
                                        item.salesman_name?.let {
                                            bindQuotaRow(holder, it, item.broq, item.broa, item.brbq)
                                        }
                                    }
                                    0 -> {
                                        item.office_name?.let {
                                            bindQuotaRow(holder, it, item.broq, item.broa, item.brbq)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This shows the same cells as type 2 in mode 0, but with weights 1 : 2 : 1 :
                    // 2 : 2 (sum 8). The category column narrows from about 17% to 12.5%, and the
                    // name from about 28% to 25%.
                    2 -> {
                        applyHorizontalWeights(holder, 1.0F, 2.0F, 1.0F, 2.0F, 2.0F)
                        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
                        holder.setText(R.id.dealerStatTv2, item.agent_name)
                        holder.setText(R.id.dealerStatTv4, item.agent_cat.toString())
                        holder.setText(
                            R.id.dealerStatTv5,
                            AppUtils2.formatValue(item.vnum.toString())
                        )
                        holder.setText(
                            R.id.dealerStatTv6,
                            AppUtils2.formatValue(item.vonum.toString())
                        )
                    }
                    // The rank is set here because bindStatRow does not set it. It stays set even
                    // when the name is null and the rest of the row is skipped.
                    3 -> {
                        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
                        when (mRank) {
                            0, 4, 5 -> {
                                // Shop ranks show sq, n1sq and n2sq, all of them integers shown
                                // through formatValue.
                                item.shop_name?.let { bindStatRow(holder, it, item.sq, item.n1sq, item.n2sq) }
                            }
                            7 -> {
                                // Role 0 shows salesman_name with the icon and the bsbq, bn1sbq
                                // and bn2sbq group. Other roles clear the icon and show the shop
                                // values.
                                when (mRole) {
                                    0 -> {
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        item.salesman_name?.let { bindStatRow(holder, it, item.bsbq, item.bn1sbq, item.bn2sbq) }
                                    }
                                    else -> {
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                        item.shop_name?.let { bindStatRow(holder, it, item.sq, item.n1sq, item.n2sq) }

                                    }
                                }
                            }
                            8, 81, 82, 83, 84 -> {
                                // Role 0 shows office_name and role 1 shows salesman_name, both
                                // with the icon and the bsbq group. Role 2 clears the icon and
                                // shows the shop values; any other role sets only the rank.
                                when (mRole) {
                                    0 -> {
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        item.office_name?.let { bindStatRow(holder, it, item.bsbq, item.bn1sbq, item.bn2sbq) }
                                    }
                                    2 -> {
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            null,
                                            null
                                        )
                                        item.shop_name?.let { bindStatRow(holder, it, item.sq, item.n1sq, item.n2sq) }
                                    }
                                    1 -> {
                                        val drawable = context.resources.getDrawable(R.mipmap.ic_problem_icon)
                                        drawable?.setBounds(
                                            0,
                                            0,
                                            drawable.minimumWidth,
                                            drawable.minimumHeight
                                        )
                                        holder.getView<AppCompatTextView>(R.id.dealerStatTv2).setCompoundDrawables(
                                            null,
                                            null,
                                            drawable,
                                            null
                                        )
                                        item.salesman_name?.let { bindStatRow(holder, it, item.bsbq, item.bn1sbq, item.bn2sbq) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clones the row's current constraints, replaces only the five horizontal weights and applies
     * them back, so margins and links from the layout are kept. The name weight goes on
     * dealerStatNameLayout, which holds dealerStatTv2. Weights only share out space among views in
     * a weighted horizontal chain.
     */
    fun applyHorizontalWeights(
        holder: BaseViewHolder,
        indexOne: Float,
        indexTwo: Float,
        indexThree: Float,
        indexFour: Float,
        indexFive: Float
    ) {
        val set = ConstraintSet()
        val constraintLayout = holder.getView<ConstraintLayout>(R.id.itemLayout)
        set.clone(constraintLayout)
        set.setHorizontalWeight(R.id.dealerStatTv1, indexOne)
        set.setHorizontalWeight(R.id.dealerStatNameLayout, indexTwo)
        set.setHorizontalWeight(R.id.dealerStatTv4, indexThree)
        set.setHorizontalWeight(R.id.dealerStatTv5, indexFour)
        set.setHorizontalWeight(R.id.dealerStatTv6, indexFive)
        // applyTo writes the weights into the views' layout params, so they remain on this row
        // view when it is recycled for another item.
        set.applyTo(constraintLayout)

    }

    /**
     * Fills all five cells of a quota row. The first and last numbers are Int values shown through
     * formatValue. The middle Float goes through formatRate; for example, 12.5f is passed as the
     * text 12.5.
     */
    fun bindQuotaRow(
        holder: BaseViewHolder,
        name: String,
        bqNum: Int,
        bqOneNum: Float,
        bqTwoNum: Int
    ) {
        holder.setText(R.id.dealerStatTv1, (holder.adapterPosition + 1).toString())
        holder.setText(R.id.dealerStatTv2, name)
        holder.setText(R.id.dealerStatTv4, AppUtils2.formatValue(bqNum.toString()))
        holder.setText(R.id.dealerStatTv5, AppUtils2.formatRate(bqOneNum.toString()))
        holder.setText(R.id.dealerStatTv6, AppUtils2.formatValue(bqTwoNum.toString()))
    }


    /**
     * Fills the name cell and three Int value cells but not the rank. Callers therefore set
     * dealerStatTv1 themselves before calling it.
     */
    fun bindStatRow(
        holder: BaseViewHolder,
        name: String,
        bqNum: Int,
        bqOneNum: Int,
        bqTwoNum: Int
    ) {
        holder.setText(R.id.dealerStatTv2, name)
        holder.setText(R.id.dealerStatTv4, AppUtils2.formatValue(bqNum.toString()))
        holder.setText(R.id.dealerStatTv5, AppUtils2.formatValue(bqOneNum.toString()))
        holder.setText(R.id.dealerStatTv6, AppUtils2.formatValue(bqTwoNum.toString()))
    }

    /**
     * Visits every mapped column on each bind, so a recycled row loses any highlight left from a
     * previous mode. For type 3, dealerStatTv5 turns appColor while dealerStatTv4 and
     * dealerStatTv6 turn black; for type 0 or 1, all three turn black.
     */
    fun updateTextColors(type: Int, holder: BaseViewHolder) {
        for (item in colorViewIds.keys) {
            val value = colorViewIds.getValue(item)
            if (item == type) {
                holder.setTextColorRes(
                    value,
                    R.color.appColor
                )
            } else {
                holder.setTextColorRes(
                    value,
                    R.color.black
                )
            }
        }
    }
}
