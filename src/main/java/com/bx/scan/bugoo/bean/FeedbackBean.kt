/*
 * Mutable holder for a feedback submission, where every text field starts null and feedbackType
 * starts at 1.
 */
package com.bx.scan.bugoo.bean

class FeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var contactInformation: String? = null
    var content: String? = null
    var deviceId: String? = null
    var feedbackType: Int = 1
}
