package com.bx.scan.bugoo.template.scan.camera

class RetryAction internal constructor(private val callback: RetryCallback) :
    Function0<Unit> {

    override fun invoke() {
        // Only the processing flag is cleared; photos and results stay.
        callback.activity.setCropMode(false)
    }

}
