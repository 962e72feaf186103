/*
 * Wraps a server reply; apiData returns the payload only when code is 200, otherwise throws.
 */
package com.bx.scan.bugoo.api

import app.core.ui.main.widget.ApiException

data class ApiResponse<T>(val code: Int, val message: String, var data: T?) {

    fun apiData(): T? {
        if (code != 200) {
            throw ApiException(code, message)
        }
        return data ?: return null
    }
}
