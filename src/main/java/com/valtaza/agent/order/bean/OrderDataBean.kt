package com.valtaza.agent.order.bean

/**
 *  營業庫銷售
 */
const val OFFICE_CUSTOMER = 1

/**
 * 業務自接
 */
const val SALES_MAN_CUSTOMER = 2

/**
 * 门店最大值
 */
const val SHOP_FLAG = 100


/**
 * 主畫面重新整理
 */
const val HOME_PAGE_EVEN = "home_page_even"

/**
 * 一級選單(圖表)重新整理
 */
const val FIRST_MENU_EVEN = "first_menu_even"

/**
 * 二級選單重新整理
 */
const val SECOND_MENU_EVEN = "second_menu_even"

/**
 * 点击控制板回退
 */
const val BOARD_DATA_FRESH_BACK = "board_data_fresh_back"

/**
 * 控制板深度选中变化
 */
const val BOARD_DATA_FRESH_DEFAULT = "board_data_fresh_default"

/**
 * 控制板销售总金额变化
 */
const val BOARD_DATA_SKU_EVEN = "board_data_sku_even"

/**
 * 控制板计算项变化
 */
const val BOARD_DATA_RATE_KEY = "board_data_rate_key"

/**
 * 拆箱控制板深度选中变化
 */
const val OPEN_BOX_FRESH = "open_box_fresh"

/**
 * 点击拆箱控制板回退
 */
const val OPEN_BOX_FRESH_BACK = "open_box_fresh_back"

/**
 * 点击控制板回退到首页
 */
const val BOARD_DATA_FRESH_BACK_HOME = "board_data_fresh_back_home"

/**
 * 拆箱控制板计算项变化
 */
const val OPEN_BOX_RATE_KEY = "open_box_rate_key"

/**
 *  SKU 红点状态变化
 */
const val RED_ACTIVITY_KEY = "red_activity_key"
