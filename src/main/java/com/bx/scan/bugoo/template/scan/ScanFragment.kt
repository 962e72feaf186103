/*
 * Builds a home screen of tool entries: initView looks up each view in the inflated layout and
 * binds a click callback that opens a scanner, camera or utility screen. Each entry is gated
 * differently: some by withLogin only, some by a camera-permission request followed by withLogin
 * or withCheck, some by withCheck alone, and some not at all. All camera-recognition entries go
 * through openCamera, which differs only in the integer contentType it passes to
 * ScanCameraNewActivity. initView relies on requireView, so it must run only after the fragment's
 * view exists.
 */
package com.bx.scan.bugoo.template.scan

import android.content.Intent
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.main.agreement.cameraPermissions
import app.core.ui.main.agreement.withCheck
import app.core.ui.main.agreement.withLogin
import app.core.ui.main.agreement.withPermissions
import app.teen.nav.Navigator
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil as TitleBarHelper
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.ExchangeRateActivity
import com.bx.scan.bugoo.template.scan.camera.ScanCameraNewActivity
import com.bx.scan.bugoo.template.scan.utils.ScanViewModel
import com.bx.scan.bugoo.ui.base.BaseVMFragment
import com.bx.scan.bugoo.ui.mine.SettingActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundLinearLayout
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ScanFragment : BaseVMFragment<ScanViewModel>() {

    /**
     * The getter calls getViewModel on every access instead of holding the result in a field.
     */
    override val viewModel: ScanViewModel
        get() = getViewModel()

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan
    }

    override fun initView() {
        // The same ll_home_top title view is looked up again further down to receive the settings
        // menu listener.
        TitleBarHelper.setup(requireActivity(), requireView().findViewById<TitleView>(R.id.ll_home_top))
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_generate_qr), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withLogin {
                    startActivity(Intent(requireContext(), ScanGenerateQrActivity::class.java))
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<RoundLinearLayout>(R.id.ll_txt), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withLogin {
                    openCamera(9)
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<RoundLinearLayout>(R.id.ll_qr), object : ClickBinder.Callback {
            override fun onClick() {
                // The permission request with code 1 wraps the login check, so withLogin is
                // reached only through the permission callback. The magnifier and mirror entries
                // reuse the same request code.
                requireActivity().withPermissions(cameraPermissions(), 1) {
                    requireActivity().withLogin {
                        startActivity(Intent(requireContext(), ScanCodeActivity::class.java).apply {
                            // The intent carries a fixed display title and scanType 2 as extras.
                            putExtra("scanTitle", "扫描条形码")
                            putExtra("scanType", 2)
                        })
                    }
                }
            }
        })

        // The fruit, animal, dish and watermark entries call openCamera directly with no login,
        // permission or check wrapper, unlike ll_txt, which wraps openCamera(9) in withLogin.
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_fruit), object : ClickBinder.Callback {
            override fun onClick() {
                openCamera(33)
            }
        })
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_animal), object : ClickBinder.Callback {
            override fun onClick() {
                openCamera(44)
            }
        })
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_dish), object : ClickBinder.Callback {
            override fun onClick() {
                openCamera(55)
            }
        })
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_watermark), object : ClickBinder.Callback {
            override fun onClick() {
                openCamera(4)
            }
        })
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_magnifier), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withPermissions(cameraPermissions(), 1) {
                    requireActivity().withCheck {
                        startActivity<MagnifierCameraActivity>()
                    }
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_mirror), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withPermissions(cameraPermissions(), 1) {
                    requireActivity().withCheck {
                        startActivity<MirrorActivity>()
                    }
                }
            }
        })
        // The exchange-rate entry uses withCheck but requests no camera permission.
        ClickBinder.bind(requireView().findViewById<FrameLayout>(R.id.fl_rate), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withCheck {
                    startActivity<ExchangeRateActivity>()
                }
            }
        })
        // The settings screen opens from the title view's menu callback rather than through
        // ClickBinder, and is gated by withCheck.
        requireView().findViewById<TitleView>(R.id.ll_home_top).setMenuListener {
            requireActivity().withCheck {
                startActivity<SettingActivity>()
            }
        }
        // The underline is added to the flags the paint already has (anti-alias and the rest).
        requireView().findViewById<TextView>(R.id.tv_beian).paint.flags =
            requireView().findViewById<TextView>(R.id.tv_beian).paint.flags or Paint.UNDERLINE_TEXT_FLAG
        // The underlined record-lookup text opens a fixed URL with its page title through
        // Navigator, only after withLogin.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_beian), object : ClickBinder.Callback {
            override fun onClick() {
                requireActivity().withLogin {
                    Navigator.openUrl(
                        context = requireActivity(),
                        url = "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        title = "ICP/IP地址/域名信息备案管理系统",
                    )
                }
            }
        })
    }

    /**
     * This override and initListener are left empty, so all binding happens in initView.
     */
    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * Builds an explicit intent with the contentType int extra and starts it immediately, with no
     * permission or login handling of its own. For example, the fruit entry sends 33 and the text
     * entry sends 9. Each caller decides what gating wraps this call.
     */
    private fun openCamera(contentType : Int){
        val intent = Intent(requireContext(), ScanCameraNewActivity::class.java)
        intent.putExtra("contentType", contentType )
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Only forwards to super. Every launch in this fragment uses startActivity rather than a
     * result request, so no results are handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
