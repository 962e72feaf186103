/*
 * Stores whether the user agreed as the boolean "agreement_status" in the "app_config"
 * preferences; an unset value reads as false.
 */
package app.core.ui.main.agreement

import app.util.SpUtils

/**
 * 存放协议同意状态的存储工具
 */
object AgreementStore {

    fun isAgreed(): Boolean {
       return SpUtils.getSp("app_config").getBoolean("agreement_status",false)

    }

    fun setAgreed(value: Boolean) {
        SpUtils.getSp("app_config").putBoolean("agreement_status",value)


    }

    fun clearAgreed(agreed: Boolean) {

    }
}
