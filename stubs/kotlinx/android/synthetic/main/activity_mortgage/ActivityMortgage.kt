// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_mortgage (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_mortgage

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.bx.scan.bugoo.R

/**
 * Each view is looked up anew on every access, whereas the plugin caches views per activity.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.mortgage_radio_group: RadioGroup get() = findViewById(R.id.mortgage_radio_group)
val Activity.mortgage_radio_one: RadioButton get() = findViewById(R.id.mortgage_radio_one)
val Activity.mortgage_radio_two: RadioButton get() = findViewById(R.id.mortgage_radio_two)
val Activity.mortgage_radio_three: RadioButton get() = findViewById(R.id.mortgage_radio_three)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
