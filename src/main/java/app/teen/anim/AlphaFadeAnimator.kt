/*
 * Builds a single 300 ms linear fade that animates a view's alpha from startAlpha, zero by
 * default, up to fully opaque.
 */
package app.teen.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class AlphaFadeAnimator @JvmOverloads constructor(private val startAlpha: Float = 0f) : AnimatorFactory {
    override fun createAnimators(view: View): Array<Animator> {
        return arrayOf(ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
        })
    }
}
