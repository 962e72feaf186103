/*
 * Click listener that, once checkAgreement runs its block, flips the grid button between selected
 * and unselected. It swaps the button's icon and hides or shows the grid overlay to match.
 */
package com.bx.scan.bugoo.template.scan.camera

import android.view.View
import android.widget.ImageView
import app.core.ui.main.agreement.checkAgreement
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.widget.ScanGridView

class GridToggleListener(
    private val activity: ScanCameraNewActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.checkAgreement {
            // isSelected is read before it is flipped below, so "selected" here means the grid is
            // currently shown and this click hides it.
            if (activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected) {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.icon_grid_hide)
                activity.findViewById<ScanGridView>(R.id.gridview).visibility =
                    View.GONE
            } else {
                activity.findViewById<ImageView>(R.id.iv_cameta_gril)
                    .setImageResource(R.mipmap.icon_grid_show)
                activity.findViewById<ScanGridView>(R.id.gridview).visibility =
                    View.VISIBLE
            }
            // The flip must follow the branch, or each click would set the opposite icon and
            // visibility. For example, an unselected button shows the grid with the show icon and
            // then becomes selected.
            activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected =
                !activity.findViewById<ImageView>(R.id.iv_cameta_gril).isSelected
        }
    }
}
