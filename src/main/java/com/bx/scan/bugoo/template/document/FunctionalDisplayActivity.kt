/*
 * Shows an intro screen for one photo feature, chosen by the integer "type" extra, then leads the
 * user on to picking a picture. initView fills the title, the message and a Lottie animation from
 * a folder of assets for that type. The screen's use button requests permissions with code 1001.
 * Both the button's callback and onActivityResult for that code lead to startPicker, which
 * forwards the stored type to the picker. The lifecycle overrides pause, replay and cancel the
 * same animation view.
 */
package com.bx.scan.bugoo.template.document

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ui.main.agreement.*
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarHelper
import com.airbnb.lottie.LottieAnimationView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.roundview.RoundTextView

class FunctionalDisplayActivity : BaseActivity() {
    /**
     * Feature id read from the intent in initView. The default 1 has no branch in the when, so
     * such a screen keeps the layout's own texts and plays no animation, yet the use button still
     * forwards 1 to the picker.
     */
    var type = 1
    override fun initView(savedInstanceState: Bundle?) {
        val mFunctionalDisplayRoot: LinearLayout = findViewById(R.id.ll_functional_display_all)
        StatusBarHelper.fitLayout(this, mFunctionalDisplayRoot)
        StatusBarHelper.setLightMode(this, true)
        type = intent.getIntExtra("type", 1)
        // Each branch sets the title and message, then points Lottie at folder/images for bitmaps
        // and folder/data.json for the animation. The images folder is set before setAnimation.
        // For example, type 23 loads display_txzq/images and display_txzq/data.json.
        when (type) {
            // 图片拉伸修复
            11 -> {
                val mFunctionalDisplayTitle: TextView = findViewById(R.id.functional_display_title)
                mFunctionalDisplayTitle.text = "图片拉伸修复"
                val mFunctionalDisplayMessage: TextView =
                    findViewById(R.id.functional_display_message)
                mFunctionalDisplayMessage.text = "自动识别图像，修复过度拉伸"
                val mFunctionalDisplayLottie: LottieAnimationView =
                    findViewById(R.id.lottie_functional_display)
                mFunctionalDisplayLottie.setImageAssetsFolder("display_lsxf/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lsxf/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            // 希区柯克
            9 -> {
                val mFunctionalDisplayTitle: TextView = findViewById(R.id.functional_display_title)
                mFunctionalDisplayTitle.text = "希区柯克"
                val mFunctionalDisplayMessage: TextView =
                    findViewById(R.id.functional_display_message)
                mFunctionalDisplayMessage.text = "每一帧都是经典"
                val mFunctionalDisplayLottie: LottieAnimationView =
                    findViewById(R.id.lottie_functional_display)
                mFunctionalDisplayLottie.setImageAssetsFolder("display_xqkk/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            // 图像增强
            23 -> {
                val mFunctionalDisplayTitle: TextView = findViewById(R.id.functional_display_title)
                mFunctionalDisplayTitle.text = "图像增强"
                val mFunctionalDisplayMessage: TextView =
                    findViewById(R.id.functional_display_message)
                mFunctionalDisplayMessage.text = "提升图片质量，打造大片质感"
                val mFunctionalDisplayLottie: LottieAnimationView =
                    findViewById(R.id.lottie_functional_display)
                mFunctionalDisplayLottie.setImageAssetsFolder("display_txzq/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_txzq/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            // 风格转换
            12 -> {
                val mFunctionalDisplayTitle: TextView = findViewById(R.id.functional_display_title)
                mFunctionalDisplayTitle.text = "风格转换"
                val mFunctionalDisplayMessage: TextView =
                    findViewById(R.id.functional_display_message)
                mFunctionalDisplayMessage.text = "转换图片风格，打造艺术效果"
                val mFunctionalDisplayLottie: LottieAnimationView =
                    findViewById(R.id.lottie_functional_display)
                mFunctionalDisplayLottie.setImageAssetsFolder("display_fgzh/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_fgzh/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }

            // 风格转换
            22 -> {
                // Uses the same title as case 12 but shows its own message and loads the separate
                // display_rxtx assets.
                val mFunctionalDisplayTitle: TextView = findViewById(R.id.functional_display_title)
                mFunctionalDisplayTitle.text = "风格转换"
                val mFunctionalDisplayMessage: TextView =
                    findViewById(R.id.functional_display_message)
                mFunctionalDisplayMessage.text = "多种风格特效，自拍更吸睛"
                val mFunctionalDisplayLottie: LottieAnimationView? =
                    findViewById(R.id.lottie_functional_display)
                mFunctionalDisplayLottie?.setImageAssetsFolder("display_rxtx/images")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.setAnimation("display_rxtx/data.json")
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
            }
        }
        // The back icon only finishes this activity and starts nothing else.
        ClickBinder.bind(findViewById<ImageView>(R.id.functional_display_back), object : ClickBinder.Callback {
            override fun onClick() {
                finish()
            }
        })
        // Uses request code 1001, the same code onActivityResult checks, so the permission flow
        // can reach startPicker either through the passed callback or through the result path.
        ClickBinder.bind(findViewById<RoundTextView>(R.id.tv_functional_display_immediate_use), object : ClickBinder.Callback {
            override fun onClick() {
                requestPermissionsForResult(
                    this@FunctionalDisplayActivity,
                    galleryPermissions(),
                    2,
                    1001
                ) { startPicker() }
            }
        })
    }

    /** 权限通过后打开选图 */
    private fun startPicker() {
        // Starts the picker with the current type and isCameraToGallery set to false. It then
        // finishes, so pressing back in the picker does not return to this intro screen.
        runWhenPermitted(this) {
            val intent = Intent(this@FunctionalDisplayActivity, HmcSelectPictureBaseVMActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("isCameraToGallery",false)
            startActivity(intent)
            finish()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the 1001 code from the use button is handled here; all other results go no further
        // than the base class call above.
        if (requestCode == 1001) {
            runWhenGranted { startPicker() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels playback while the activity is torn down, so the animation stops with the
        // screen.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).cancelAnimation()

    }

    override fun onPause() {
        super.onPause()
        // Playback resumes only in onRestart, which Android calls after the activity has been
        // stopped, not after a pause alone.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).pauseAnimation()

    }

    override fun onRestart() {
        super.onRestart()
        // Replays the animation set up in initView when the user comes back to this screen.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()

    }

    /**
     * Left empty because initView does all setup from the intent.
     */
    override fun initData() {}

    override fun getLayoutResId(): Int {
        // This layout must contain every id looked up here, since each findViewById result is used
        // without a null check, except in case 22.
        return R.layout.activity_functional_display
    }
}
