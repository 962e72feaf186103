/*
 * Supplies the animators to run on a given view.
 */
package app.teen.anim

import android.animation.Animator
import android.view.View

interface AnimatorFactory {
    fun createAnimators(view: View): Array<Animator>
}
