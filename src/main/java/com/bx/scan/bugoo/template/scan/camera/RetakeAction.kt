/*
 * On click, and only inside withPermission, shows a retake confirmation dialog. The dialog is
 * built once and cached on the activity. Confirming saves the pager's current page as
 * selectedIndex and then opens ScanCameraNewActivity for a result. The content type and card type
 * are passed on, with the isagin and isSelectorqNumber flags set to 1.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.ui.dialog.MessageDialog
import app.util.ClickBinder
import com.bx.scan.bugoo.R
import app.core.ui.main.agreement.withPermission

/**
 * 重拍确认：确认后打开相机重新拍摄
 */
class RetakeAction(private val activity: ScanPhotoPreviewActivity) : ClickBinder.Callback {

    override fun onClick() {
        activity.withPermission {
            // The dialog is created lazily, so later clicks reuse the same instance.
            if (activity.retakeDialog == null) {
                activity.retakeDialog =
                    MessageDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
            }
            activity.retakeDialog!!.apply {
                // Each click sets the listener again, replacing the earlier one, so one confirm
                // starts one camera activity.
                setOnConfirmListener(object : MessageDialog.OnConfirmListener {
                    override fun onConfirm() {
                        if (activity.photos != null) {
                            val viewPager2 = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
                            // Saves the visible page before leaving. With null photos, the
                            // previous selectedIndex is kept.
                            activity.selectedIndex = viewPager2.currentItem
                        }
                        val intent = Intent(activity, ScanCameraNewActivity::class.java)
                        intent.putExtra("contentType", activity.contentType)
                            .putExtra("isagin", 1)
                            .putExtra("isSelectorqNumber", 1)
                            .putExtra("cardType", activity.cardType)
                        // Request code 600 marks the result that comes back from this retake.
                        activity.startActivityForResult(intent, 600)
                    }
                })
                show()
                // Title and tip are set again after show(), so the reused dialog always shows this
                // text.
                setTitle("重拍替换")
                setTip("重拍替换将删除当前图片，确定重拍吗？")
            }
        }

    }
}
