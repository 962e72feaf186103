/*
 * Holds channel, source, protocol type and protocol URL as mutable properties, each null until
 * assigned.
 */
package com.bx.scan.bugoo.bean

class AgreementResponse {
    var channel: String? = null
        // 渠道
        get() = field

    var appSource: String? = null
        // 应用来源
        get() = field

    var protocolType: Int? = null

    var protocolUrl // 地址
            : String? = null

}
