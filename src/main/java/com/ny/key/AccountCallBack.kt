package com.ny.key

/**
 * What KeyInfro.getAcccount hands each fetched account to, by its type; callers override the ones
 * they use. error() is called when the fetch or its decoding fails.
 */
open class AccountCallBack {
    open fun zijieInfro(ak: String?, sk: String?) {}
    open fun baiduInfro(ak: String?, sk: String?) {}
    open fun callshowInfro(appKey: String?) {}
    open fun jishuInfro(appKey: String?) {}
    open fun error() {}
}
