// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_scan_complete (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_scan_complete

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bx.scan.bugoo.R

/**
 * Each property calls findViewById on every read; the Kotlin Android Extensions plugin instead
 * caches each view it finds inside an Activity.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_right: TextView get() = findViewById(R.id.tv_right)
val Activity.tv_left: TextView get() = findViewById(R.id.tv_left)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.ry_photo: RecyclerView get() = findViewById(R.id.ry_photo)
val Activity.ry_photo_choose: RecyclerView get() = findViewById(R.id.ry_photo_choose)
val Activity.rly_photo: View get() = findViewById(R.id.rly_photo)
val Activity.ly_buttom: View get() = findViewById(R.id.ly_buttom)
val Activity.tv_delete: TextView get() = findViewById(R.id.tv_delete)
val Activity.tv_edit: TextView get() = findViewById(R.id.tv_edit)
val Activity.tv_add: TextView get() = findViewById(R.id.tv_add)
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
val Activity.fl_container_complte: FrameLayout get() = findViewById(R.id.fl_container_complte)
