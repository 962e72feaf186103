// Stand-in for Kotlin Android Extensions' synthetic accessors of layout laser_photo_format_activity (a Gradle-only plugin).
package kotlinx.android.synthetic.main.laser_photo_format_activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.scan.bugoo.R

/**
 * Uncached: every read calls findViewById, unlike the plugin's activity cache.
 */
val Activity.rv_photo_album: RecyclerView get() = findViewById(R.id.rv_photo_album)
val Activity.ly_top_title: View get() = findViewById(R.id.ly_top_title)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.fl_container: ViewGroup get() = findViewById(R.id.fl_container)
