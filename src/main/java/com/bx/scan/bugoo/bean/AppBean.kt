/*
 * Describes one app by label, package name and icon; new entries start selected.
 */
package com.bx.scan.bugoo.bean

import android.graphics.drawable.Drawable

data class AppBean(
    var label: String? = null,
    var package_name: String? = null,
    var icon: Drawable? = null,
    var isSelect: Boolean = true
)
