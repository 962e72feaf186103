// Stand-in for Kotlin Android Extensions' synthetic accessors of layout activity_scan_photo_picture_preview (a Gradle-only plugin).
package kotlinx.android.synthetic.main.activity_scan_photo_picture_preview

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.R

/**
 * Each property calls findViewById again on every read, with no cache; code compiled with the
 * Kotlin Android Extensions plugin inside an Activity keeps each view it has found in a
 * per-activity map and reads it from there afterwards.
 */
val Activity.rl_top: TitleView get() = findViewById(R.id.rl_top)
val Activity.iv_delete: ImageView get() = findViewById(R.id.iv_delete)
val Activity.imgs_viewpager: ViewPager2 get() = findViewById(R.id.imgs_viewpager)
val Activity.tv_photo_number: TextView get() = findViewById(R.id.tv_photo_number)
val Activity.iv_back_photo: ImageView get() = findViewById(R.id.iv_back_photo)
val Activity.iv_next_photo: ImageView get() = findViewById(R.id.iv_next_photo)
val Activity.tv_corp_photo: TextView get() = findViewById(R.id.tv_corp_photo)
val Activity.tv_agin_shoot: TextView get() = findViewById(R.id.tv_agin_shoot)
val Activity.ly_complte: View get() = findViewById(R.id.ly_complte)
val Activity.complte_next: TextView get() = findViewById(R.id.complte_next)
val Activity.complte_dui: TextView get() = findViewById(R.id.complte_dui)
val Activity.tv_immediate_verification: TextView get() = findViewById(R.id.tv_immediate_verification)
val Activity.tv_to_left: TextView get() = findViewById(R.id.tv_to_left)
val Activity.tv_to_left_one: TextView get() = findViewById(R.id.tv_to_left_one)
val Activity.tv_to_left_one_action: TextView get() = findViewById(R.id.tv_to_left_one_action)
val Activity.tv_wate_matermark: TextView get() = findViewById(R.id.tv_wate_matermark)
val Activity.tv_copy: TextView get() = findViewById(R.id.tv_copy)
val Activity.tv_export: TextView get() = findViewById(R.id.tv_export)
val Activity.iv_corp_colse: View get() = findViewById(R.id.iv_corp_colse)
val Activity.iv_corp_complate: View get() = findViewById(R.id.iv_corp_complate)
val Activity.iv_left_colse: View get() = findViewById(R.id.iv_left_colse)
val Activity.iv_left_complate: View get() = findViewById(R.id.iv_left_complate)
val Activity.fy_imags: View get() = findViewById(R.id.fy_imags)
val Activity.nv_img_two: View get() = findViewById(R.id.nv_img_two)
val Activity.ry_to_left: View get() = findViewById(R.id.ry_to_left)
val Activity.ly_buttom: View get() = findViewById(R.id.ly_buttom)
val Activity.ly_selector_index: View get() = findViewById(R.id.ly_selector_index)
val Activity.fl_crop: View get() = findViewById(R.id.fl_crop)
val Activity.ry_corp: View get() = findViewById(R.id.ry_corp)
val Activity.crop_view: CropView get() = findViewById(R.id.crop_view)
val Activity.iv_one: ImageView get() = findViewById(R.id.iv_one)
val Activity.iv_two: ImageView get() = findViewById(R.id.iv_two)
