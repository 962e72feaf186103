package com.bx.scan.bugoo.template.scan

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object RotationAnalyzer : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        val rotation = image.imageInfo.rotationDegrees
        image.close()
    }
}
