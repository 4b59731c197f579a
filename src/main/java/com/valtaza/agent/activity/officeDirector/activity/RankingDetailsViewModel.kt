/*
 * Provides the ranking rows as LiveData whose value is set once, at construction. The activity
 * ranks rows by their order in this list, not by any field in them.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.UriUtils
import sales.SalesmanRankingDetails

class RankingDetailsViewModel : ViewModel() {
    val rankingEvent = MutableLiveData<List<SalesmanRankingDetails>>().apply {
        // There are fourteen entries that share one icon URI and identical numeric arguments,
        // differing only in the name. With the activity's binder, indexes 0 to 2 get the medal
        // images and indexes 3 to 13 display ranks 4 through 14 on alternating white and gray
        // backgrounds. res2Uri turns the "mipmap/icon_merchant_red_bull_default" resource path
        // into a URI string, which Glide loads for each row.
        value = mutableListOf(
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三1", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三2", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三3", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三4", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三5", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三6", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三7", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三8", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三9", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三10", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三11", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三12", 700, 900, 123.3f, 12, 14.1f),
            SalesmanRankingDetails(UriUtils.res2Uri("mipmap/icon_merchant_red_bull_default").toString(), "张三13", 700, 900, 123.3f, 12, 14.1f)
        )
    }
}
