/*
 * Supplies the category-axis labels for two horizontal bar charts on the salesman statistics
 * screen. It works out which chart it serves by comparing its chart with the activity's views. It
 * then reads the matching list the activity currently holds: the open-box list or the shop-order
 * list. The user role picks which name field of the entry at the bar's index is shown, cut to at
 * most four characters. Any case that does not match yields an empty label.
 */
package com.valtaza.agent.activity.statistics

import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.OrderDataEntityList

internal class BarAxisNameFormatter(val chart: HorizontalBarChart, private val activity: SalesmanStatisticsActivity) :
    ValueFormatter() {

    /**
     * The axis value is a bar position and is truncated to a list index, so 2.0 and 2.9 both read
     * entry 2.
     */
    override fun getFormattedValue(value: Float): String {
            val index = value.toInt()

            // Charts are matched by identity against the views looked up on each call, so a
            // formatter attached to any other chart falls through to the empty label.
            if(chart == activity.findViewById<HorizontalBarChart>(R.id.chart_open_box_total)){
                val shopList: List<OrderDataEntityList>? = activity.openBoxShopList
                if(shopList!= null && !shopList.isNullOrEmpty()){
                    when{
                        // Lists with a single entry get no axis names at all; only lists of two or
                        // more entries are labelled.
                        activity.openBoxShopList?.size!! > 1 ->{
                            when{
                                // Positions at or past the end of the list, such as padding the
                                // chart may add, return an empty label instead of indexing out of
                                // range.
                                index < activity.openBoxShopList?.size!! ->{
                                    // Roles 0, 4 and 5 show the shop name, role 7 the salesman
                                    // name, and roles 8, 81 and 82 the office name; any other role
                                    // gets an empty label.
                                    when(activity.userRole){
                                        0,4,5->{
                                            var split =activity.openBoxShopList!![index].shop_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    // Names are cut to their first four characters to
                                                    // fit the axis, so "Riverside" becomes "Rive" and a
                                                    // three-character name is kept whole.
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                        7->{
                                            // A null name skips this return and ends in the empty
                                            // string at the bottom.
                                            var split =activity.openBoxShopList!![index].salesman_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                        8,81,82->{
                                            var split =activity.openBoxShopList!![index].office_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                }else if(chart == activity.findViewById<HorizontalBarChart>(R.id.chart_salesman_shop_order_total)){
                // This branch mirrors the open-box branch but reads the shop-order list, with the
                // same role-to-field mapping and four-character cut.
                val shopList: List<OrderDataEntityList>? = activity.shopOrderList
                if(shopList!= null && !shopList.isNullOrEmpty()){
                    when{
                        activity.shopOrderList?.size!! > 1 ->{
                            when{
                                index < activity.shopOrderList?.size!! ->{
                                    when(activity.userRole){
                                        0,4,5->{
                                            var split =activity.shopOrderList!![index].shop_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                        7->{
                                            var split =activity.shopOrderList!![index].salesman_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                        8,81,82->{
                                            var split =activity.shopOrderList!![index].office_name
                                            if(split!=null){
                                                if(split.length>4){
                                                    split = split.substring(0,4)
                                                }
                                                return split
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }

        // Shared fallback for an unknown chart, an empty, single-entry or null list, an
        // out-of-range index, an unmatched role or a null name.
        return ""
    }

}
