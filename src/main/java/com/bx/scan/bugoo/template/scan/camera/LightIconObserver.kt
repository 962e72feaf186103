/*
 * Property delegate that holds the flash state as an Int and updates the flash button's icon after
 * each assignment.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.widget.ImageView
import com.bx.scan.bugoo.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightIconObserver(
    private val activity: ScanCameraNewActivity,
    initialValue: Int,
) : ObservableProperty<Int>(initialValue) {
    // Swaps the flash icon whenever the light state changes.
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // This runs on every set, even when newValue equals oldValue. Only 1 picks the on icon, so
        // 0, 2 or any other value shows the off icon.
        val image = activity.findViewById<ImageView>(R.id.iv_cameta_light)
        image.setImageResource(
            if (newValue == 1) R.mipmap.icon_light_on else R.mipmap.icon_light_off,
        )
    }
}
