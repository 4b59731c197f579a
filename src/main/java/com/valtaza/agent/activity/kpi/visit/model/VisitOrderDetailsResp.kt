package com.valtaza.agent.activity.kpi.visit.model

import com.valtaza.agent.order.bean.Act
import com.valtaza.agent.order.bean.Sku
import com.valtaza.agent.order.bean.Spu

/**
 * description
 *{"order": {"oid": 52, "status": 1, "status_name": "进店中"}, "spu": [{"spu_id": 1, "name": "测试商品饮品", "img_url": "/uploads/20201019/f736f559ef45d1530ebb71e0bfd8cbb0.jpg", "sale_price": "55.02", "ori_price": "55.02", "total_num": 10, "total_discount": 0, "discount": 1.0}, {"spu_id": 1141, "name": "测试商品饮品", "img_url": "/uploads/20201019/5804c3c40d3395d55828d1772a2c2007.jpg", "sale_price": "55.02", "ori_price": "55.02", "total_num": 1, "total_discount": 0, "discount": 1.0}], "act": [{"goods_price": 605.22, "aid": 200, "aname": "达到400减40", "avalid": 3, "atype": 1, "subtotal": 40.0, "spu_id": 1}, {"goods_price": 605.22, "aid": 201, "aname": "达到500减50", "avalid": 1, "atype": 1, "subtotal": 15.0, "spu_id": 1}], "sku": []}
 */
data class VisitOrderDetailsResp(
        val act: ArrayList<Act>?,
        val order: VisitOrderItem?,
        val sku: List<Sku>?,
        val spu: List<Spu>?
)
