/*
 * Plain holder for update details: version, download URL, forced-update flag, notes.
 */
package com.bx.scan.bugoo.bean

class UpdateInfoBean {

    var versionId: String? = null
    var downloadUrl: String? = null
    var mustUpdate: String? = null
    var versionBody: String? = null
}
