package app.teen.nav

import android.content.Context
import android.content.Intent
import com.bx.scan.bugoo.ui.web.H5Activity
import com.bx.scan.bugoo.ui.web.UserActivity

object Navigator {

    /**
     * ctx must not be null; the !! throws NullPointerException. The path and title travel under
     * the "url" and "title" extras.
     */
    fun openH5(ctx: Context?, path: String?, title: String?) {
        val intent = Intent()
        intent.putExtra("url", path)
        intent.putExtra("title", title)
        intent.setClass(ctx!!, H5Activity::class.java)
        ctx.startActivity(intent)
    }

    /**
     * Same extras as openH5, plus "type", which defaults to 0.
     */
    fun openUser(ctx: Context?, path: String?, title: String?, type: Int = 0) {
        val intent = Intent()
        intent.putExtra("url", path)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.setClass(ctx!!, UserActivity::class.java)
        ctx.startActivity(intent)
    }
}
