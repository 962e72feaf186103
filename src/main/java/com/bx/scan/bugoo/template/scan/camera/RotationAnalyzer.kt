/*
 * Camera frame analyzer that reads each frame's image info and then closes the frame.
 */
package com.bx.scan.bugoo.template.scan.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

object RotationAnalyzer : ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        val info = image.imageInfo
        info.rotationDegrees
        // A frame that is not closed stops CameraX from delivering further frames.
        image.close()
    }
}
