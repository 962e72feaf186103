/*
 * Shows a full-width dialog pinned to the top of the screen that explains why a permission is
 * needed. The constructor's type picks fixed camera (1), album (3) or location (4) text and icon.
 * Any other type shows whatever title, content and imageRes the caller set before calling show.
 * The layout is inflated in onCreate, which the platform runs during the first show, so every view
 * is filled in only after super.show() returns.
 */
package app.account.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bx.scan.bugoo.R

/**
 * 提示用户授权相机等权限的说明
 */
class PermissionInfoDialog(
    context: Context,
    /**
     * type 0 默认传过来的提示图和标题和内容
     * type 1： 打开相机权限使用说明
     * type 3： 打开相册权限使用说明
     * type 4： 位置权限的说明
     */
    private var type: Int,
) :
    Dialog(context) {

    //提示图
    var imageRes = 0

    //标题
    var title : String = ""

    //内容
    var content : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popwindow_permission_info)

        val window: Window? = window
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        // The dialog spans the full screen width, its height follows the content, and the
        // following call anchors it to the top edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.TOP)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }


    /**
     * super.show() must run first: on the first call it triggers onCreate, and before that
     * findViewById has no inflated views to return.
     */
    override fun show() {
        super.show()
        if (type == 1) {
            //拍摄权限的说明
            val tvTitleView: TextView = findViewById(R.id.tv_title)
            tvTitleView.setText("相机权限使用说明")

            val tvContentView: TextView = findViewById(R.id.tv_content)
            tvContentView.setText("用于拍摄图片和视频，请开启权限，方便您继续使用功能")

            val ivImage: ImageView = findViewById(R.id.im_image)
            ivImage.setImageResource(R.mipmap.icon_permission_camera)

        } else if (type == 3) {
            //相册权限的说明
            val tvTitleView: TextView = findViewById(R.id.tv_title)
            tvTitleView.setText("相册权限使用说明")

            val tvContentView: TextView = findViewById(R.id.tv_content)
            tvContentView.setText("用于读取和写入相册内容，请开启权限")

            val ivImage: ImageView = findViewById(R.id.im_image)
            ivImage.setImageResource(R.mipmap.icon_permission_camera)

        }else if (type == 4) {
            //位置权限使用说明
            val tvTitleView: TextView = findViewById(R.id.tv_title)
            tvTitleView.setText("温馨提示")

            val tvContentView: TextView = findViewById(R.id.tv_content)
            tvContentView.setText("需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限")

            val ivImage: ImageView = findViewById(R.id.im_image)
            ivImage.setImageResource(R.mipmap.icon_permission_locaton)

        }else {
            // An empty title or content, or an imageRes of 0, leaves the layout's own text or
            // image untouched, so a caller can override just one part. For example, type 0 with
            // only title set keeps the layout's default content and image.
            if (!TextUtils.isEmpty(title)) {
                val tvTitleView: TextView = findViewById(R.id.tv_title)
                tvTitleView.setText(title)
            }
            if (!TextUtils.isEmpty(content)) {
                val tvContentView: TextView = findViewById(R.id.tv_content)
                tvContentView.setText(content)
            }
            if (imageRes != 0) {
                val ivImage: ImageView = findViewById(R.id.im_image)
                ivImage.setImageResource(imageRes)
            }
        }

    }
}
