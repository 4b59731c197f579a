/*
 * Builds the display records for a list of personal-information categories, one PersonInfoBean per
 * category, chosen by a string key. getPersonInfoBean is the only public entry: it matches the key
 * and forwards size, desc and the key to one private builder. Each builder fills the bean with
 * fixed text for its category, a count string made from size, the caller's desc, a fixed ordinal
 * from 1 to 16 and the key itself. The object holds no state, so calls can come in any order and
 * each returns a newly constructed bean.
 */
package com.valtaza.agent.modules

import com.valtaza.agent.api.data.PersonInfoBean

object PersonalInfoModel {
    /*** 个人资料*/
    private fun addPersonInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        // Every builder passes the same positional shape: category label, purpose text,
        // collection-scenario text, the app label, a count string, desc, a fixed ordinal and the
        // key. For size 5 the fifth argument is "已收集5条"; zero or negative sizes are interpolated
        // as they are.
        return PersonInfoBean(
            "个人资料",
            "完善个人资料",
            "创建个人资料",
            "示例应用",
            "已收集${size}条",
            desc,
            1, even
        )
    }

    /*** 手机号*/
    private fun addPhoneInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        // Ordinal 2, for the phone-number category, is reached through the "phone_number_info"
        // key, not "phone_info".
        return PersonInfoBean(
            "手机号",
            "创建账号",
            "用户首次注册时",
            "示例应用",
            "已收集${size}条",
            desc,
            2, even
        )
    }

    /*** 密码*/
    private fun addPassInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "密码",
            "创建账号",
            "用户注册、登录时",
            "示例应用",
            "已收集${size}条",
            desc,
            3, even
        )
    }

    /*** 第三方登录*/
    private fun addThirdLoginInfoObj(
        size: Int,
        desc: String = "",
        even: String = ""
    ): PersonInfoBean {
        return PersonInfoBean(
            "第三方登录",
            "创建账号、完善个人资料（包含：头像、昵称）",
            "用户注册、登录时",
            "示例应用",
            "已收集${size}条",
            desc,
            4, even
        )
    }

    /*** 姓名*/
    private fun addNameInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "姓名",
            "商城进件",
            "用户创建商城、提现时",
            "示例应用",
            "已收集${size}条",
            desc,
            5, even
        )
    }

    /*** 证件类型*/
    private fun addDocumentTypeInfoObj(
        size: Int,
        desc: String = "",
        even: String = ""
    ): PersonInfoBean {
        return PersonInfoBean(
            "证件类型",
            "商城进件",
            "用户创建商城、提现时",
            "示例应用",
            "已收集${size}条",
            desc,
            6, even
        )
    }

    /*** 身份证号*/
    private fun addIDNumberInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "身份证号",
            "商城进件",
            "用户创建商城、提现时",
            "示例应用",
            "已收集${size}条",
            desc,
            7, even
        )
    }

    /*** 银行卡*/
    private fun addBankInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "银行卡",
            "绑定银行卡",
            "用户创建商城、提现时",
            "示例应用",
            "已收集${size}条",
            desc,
            8, even
        )
    }

    /*** 支付*/
    private fun addPayInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "支付",
            "订单支付",
            "订货下单、订单流程",
            "示例应用",
            "已收集${size}条",
            desc,
            9, even
        )
    }

    /*** 相机*/
    private fun addTakePhoneInfoObj(
        size: Int,
        desc: String = "照片回调",
        even: String = ""
    ): PersonInfoBean {
        // Reached through the "phone_info" key with ordinal 10. The "照片回调" default for desc
        // applies only to direct calls, because getPersonInfoBean always passes its own desc,
        // which defaults to "".
        return PersonInfoBean(
            "相机",
            "创建商城、编辑商城、添加银行、进件",
            "图片上传",
            "示例应用",
            "已收集${size}条",
            desc,
            10, even
        )
    }

    /*** 位置信息*/
    private fun addLocalInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        // The three-minute interval is only descriptive text; this builder does no sampling and
        // just returns the record.
        return PersonInfoBean(
            "位置信息",
            "根据用户的位置范围显示周边配送商或者店铺",
            "使用APP过程中、根据用户使用功能的不同可能会每三分钟采集一次位置点信息",
            "示例应用",
            "已收集${size}条",
            desc,
            11, even
        )
    }

    /*** 方向传感器*/
    private fun addDirectionSensorInfoObj(
        size: Int,
        desc: String = "",
        even: String = ""
    ): PersonInfoBean {
        return PersonInfoBean(
            "方向传感器",
            "加载第三方地图显示方位",
            "基于用户拜访、协防中签到签退地图加载",
            "示例应用",
            "已收集${size}条",
            desc,
            12, even
        )
    }

    /*** 网络状态*/
    private fun addLongConnectInfoObj(
        size: Int,
        desc: String = "",
        even: String = ""
    ): PersonInfoBean {
        // Ordinals 13 to 15 share identical purpose and scenario text and differ only in the label
        // and the ordinal.
        return PersonInfoBean(
            "网络状态",
            "保证产品功能适配各种设备",
            "用户启动示例应用时",
            "示例应用",
            "已收集${size}条",
            desc,
            13, even
        )
    }

    /*** WIFI接入状态*/
    private fun addWifiInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "WIFI接入状态",
            "保证产品功能适配各种设备",
            "用户启动示例应用时",
            "示例应用",
            "已收集${size}条",
            desc,
            14, even
        )
    }

    /*** SIM卡状态*/
    private fun addSimInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        return PersonInfoBean(
            "SIM卡状态",
            "保证产品功能适配各种设备",
            "用户启动示例应用时",
            "示例应用",
            "已收集${size}条",
            desc,
            15, even
        )
    }

    /*** 照片存储*/
    private fun addSavePicInfoObj(size: Int, desc: String = "", even: String = ""): PersonInfoBean {
        // Ordinal 16 is the highest. The 16 keys in getPersonInfoBean map one-to-one onto ordinals
        // 1 to 16, with no two keys sharing a builder.
        return PersonInfoBean(
            "照片存储",
            "照片存储",
            "图片分享、凭证保存时",
            "示例应用",
            "已收集${size}条",
            desc,
            16, even
        )
    }


    /**
     * Forwards size, desc and even unchanged, so the returned bean's key always equals the input
     * key. For example, ("bank_info", 3) yields the bank-card entry with "已收集3条", an empty desc
     * and ordinal 8.
     */
    public fun getPersonInfoBean(
        even: String,
        size: Int,
        desc: String = ""
    ): PersonInfoBean? {
        // Matching is exact, case-sensitive string equality. Key names do not always mirror the
        // builder names: "login_info" selects the profile entry with ordinal 1, and "connect_info"
        // selects the network-state entry with ordinal 13.
        when (even) {
            "bank_info" -> {
                return addBankInfoObj(size, desc, even)
            }
            "connect_info" -> {
                return addLongConnectInfoObj(size, desc, even)
            }

            "direction_sensor_info" -> {
                return addDirectionSensorInfoObj(size, desc, even)
            }
            "document_type_info" -> {
                return addDocumentTypeInfoObj(size, desc, even)
            }
            "id_number_info" -> {
                return addIDNumberInfoObj(size, desc, even)
            }

            "local_info" -> {
                return addLocalInfoObj(size, desc, even)
            }

            "login_info" -> {
                return addPersonInfoObj(size, desc, even)
            }
            "name_info" -> {
                return addNameInfoObj(size, desc, even)
            }
            "password_info" -> {
                return addPassInfoObj(size, desc, even)
            }
            "pay_info" -> {
                return addPayInfoObj(size, desc, even)
            }
            "phone_info" -> {
                // This key selects the camera entry. The phone-number entry has its own key,
                // handled just below.
                return addTakePhoneInfoObj(size, desc, even)
            }
            "phone_number_info" -> {
                return addPhoneInfoObj(size, desc, even)
            }

            "save_pic_info" -> {
                return addSavePicInfoObj(size, desc, even)
            }

            "sim_state_info" -> {
                return addSimInfoObj(size, desc, even)
            }

            "wifi_state_info" -> {
                return addWifiInfoObj(size, desc, even)
            }
            "third_login_info" -> {
                return addThirdLoginInfoObj(size, desc, even)
            }
        }
        // Any unlisted key, including an empty or differently cased one, falls through to null, so
        // callers must handle the missing entry.
        return null
    }

}
