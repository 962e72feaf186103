/*
 * Mutable request body fields identifying the configuration key, app source and channel.
 */
package com.bx.scan.bugoo.bean

/**
 * 更新请求体
 */
class UpdateRequest {

    var configKey: String? = null
    var appSource: String? = null
    var channelName: String? = null
}
