package com.bx.scan.bugoo.template.scan.camera

class CloseCropAction internal constructor(private val callback: CloseCropCallback) :
    Function0<Unit> {

    override fun invoke() {
        // Only crop mode is left; photos and results stay.
        callback.activity.setCropMode(false)
    }

}
