/*
 * Mutable record where each String field starts null and each Int field starts at 0, so unset
 * values read as these defaults.
 */
package com.bx.scan.bugoo.bean

class UpdateBean {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
    var configValue: String? = null
    var createTime: String? = null
    var deleted: Int = 0
    var id: Int = 0
    var lastValues: String? = null
    var name: String? = null
    var remark: String? = null
    var status: Int = 0
    var type: Int = 0
    var updateTime: String? = null
}
