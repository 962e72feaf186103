/*
 * Represents an outcome as a success value, a caught exception, or a plain message.
 */
package com.bx.scan.bugoo.bean

sealed class ResultData<out T> {
    data class Success<out T : Any>(val data: T) : ResultData<T>()
    data class Error(val exception: Exception) : ResultData<Nothing>()
    data class ErrorMessage(val message: String) : ResultData<Nothing>()

    /**
     * ErrorMessage prints only its message, without the bracketed form of the other two.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
