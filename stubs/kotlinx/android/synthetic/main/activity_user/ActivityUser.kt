// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_user (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_user

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bx.scan.bugoo.R

val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
