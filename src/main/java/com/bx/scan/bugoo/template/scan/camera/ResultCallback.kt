/*
 * Function object of type (String) -> Any? that forwards each result string to onResult on the
 * activity stored as its receiver.
 */
package com.bx.scan.bugoo.template.scan.camera

import kotlin.jvm.internal.FunctionReference

class ResultCallback(activity: ScanCameraNewActivity) : (String) -> Any?,
    FunctionReference(1, activity, ScanCameraNewActivity::class.java, "onResult", "onResult(Ljava/lang/String;)V", 0) {
    override fun invoke(result: String) {
        (receiver as ScanCameraNewActivity).onResult(result)
    }
}
