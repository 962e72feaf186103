package app.teen.nav

import android.content.Context
import android.content.Intent

object Navigator {

    /** The same object, for the Navigator.instance form. */
    val instance = this

    /**
     * ctx must not be null; the !! throws NullPointerException. The path and title travel under
     * the "url" and "title" extras.
     */
    fun openH5(ctx: Context?, path: String?, title: String?) {
        val intent = Intent()
        intent.putExtra("url", path)
        intent.putExtra("title", title)
        intent.setClassName(ctx!!, "com.bx.scan.bugoo.ui.web.H5Activity")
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
        intent.setClassName(ctx!!, "com.bx.scan.bugoo.ui.web.UserActivity")
        ctx.startActivity(intent)
    }

    /**
     * Opens a web page: an http(s) address in H5Activity, an agreement key (such as
     * "user_agreement") in UserActivity with type openInView.
     */
    fun openWebPage(ctx: Context?, path: String?, title: String?, openInView: Int = 0) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            openH5(ctx, path, title)
        } else {
            openUser(ctx, path, title, openInView)
        }
    }

    // The other names the callers open a page by.
    fun open(ctx: Context?, path: String?, title: String?) = openWebPage(ctx, path, title)
    fun openUrl(context: Context?, url: String?, title: String?) = openWebPage(context, url, title)
    fun navigateTo(ctx: Context?, path: String?, title: String?) = openWebPage(ctx, path, title)
}
