/*
 * Builds a tools screen out of tappable tiles, each of which opens another activity. After the
 * layout is inflated, initView stores true under the key isFirstTool, sets up the title bar and
 * binds every tile. Each tile's launch runs inside the callback passed to checkPermission on the
 * host activity, so nothing starts unless that callback is invoked. The four image-format tiles
 * also go through requestPermissionDialog with the default permissions before opening the same
 * format list. The title-bar menu uses checkAgreement instead and opens settings.
 */
package com.bx.scan.bugoo.template.document

import app.core.ui.main.agreement.checkAgreement
import app.core.ui.main.agreement.checkPermission
import app.core.ui.main.agreement.defaultPermissions
import app.core.ui.main.agreement.requestPermissionDialog
import app.util.ClickBinder
import app.core.ui.main.util.TitleBarHelper
import app.util.MmkvStore.putValue as putPreference
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.ComputeBmiActivity
import com.bx.scan.bugoo.template.compute.TaxActivity
import com.bx.scan.bugoo.template.compute.mortgage.MortgageActivity
import com.bx.scan.bugoo.template.compute.science.CalculatorActivity
import com.bx.scan.bugoo.ui.base.BaseFragment
import com.bx.scan.bugoo.ui.mine.SettingActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundLinearLayout
import org.jetbrains.anko.support.v4.startActivity

/**
 * All setup lives in initView because initData is empty, and every lookup there goes through
 * requireView.
 */
class ToolsFragment : BaseFragment() {
    /**
     * This layout must contain the title_root TitleView and every ll_* tile id looked up in
     * initView, or findViewById returns null.
     */
    override fun getLayoutId(): Int {
            return R.layout.fragment_tools
        }

    override fun initData() {
    }
    override fun initView() {
        // The key is written as true on every view setup and never read or reset in this fragment,
        // so after the first visit it stays true.
        putPreference("isFirstTool", true)
        // requireView throws IllegalStateException if called before the view exists, so initView
        // has to run after the layout is inflated.
        TitleBarHelper.setupTitle(requireActivity(), requireView().findViewById<TitleView>(R.id.title_root))
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_jpg), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    // Request code 2 is passed with the default permission set. The launch sits
                    // inside the trailing lambda, so it happens only if requestPermissionDialog
                    // calls it.
                    requireActivity().requestPermissionDialog(defaultPermissions(), 2) {
                        // No extras are attached, and the webp, png and bmp tiles follow this same
                        // path, so the started activity gets identical intents from all four
                        // tiles.
                        startActivity<LaserPhotoFormatListActivity>()
                    }
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_webp), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    requireActivity().requestPermissionDialog(defaultPermissions(), 2) {
                        startActivity<LaserPhotoFormatListActivity>()
                    }
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_png), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    requireActivity().requestPermissionDialog(defaultPermissions(), 2) {
                        startActivity<LaserPhotoFormatListActivity>()
                    }
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_bmp), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    requireActivity().requestPermissionDialog(defaultPermissions(), 2) {
                        startActivity<LaserPhotoFormatListActivity>()
                    }
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_style), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    // Anko turns the pair into an Int intent extra named type. The four
                    // FunctionalDisplayActivity tiles differ only in this number: 12 here, 11 for
                    // restore, 23 for image and 9 for hitchcock.
                    startActivity<FunctionalDisplayActivity>(Pair("type", 12))
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_restore), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    startActivity<FunctionalDisplayActivity>(Pair("type", 11))
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_image), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    startActivity<FunctionalDisplayActivity>(Pair("type", 23))
                }
            }
        })
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_hitchcock), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    startActivity<FunctionalDisplayActivity>(Pair("type", 9))
                }
            }
        })
        // 计算BMI
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_bmi), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    // The calculator tiles start their activities with no extras, but they still
                    // wait on checkPermission like the other tiles.
                    startActivity<ComputeBmiActivity>()
                }
            }
        })
        // 算个税
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_rate), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {

                    startActivity<TaxActivity>()
                }
            }
        })
        // 算贷款
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_loan), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    startActivity<MortgageActivity>()
                }
            }
        })
        // 科学计算器
        ClickBinder.bindClick(requireView().findViewById<RoundLinearLayout>(R.id.ll_scientific), object : ClickBinder.OnClickListener {
            override fun onClick() {
                requireActivity().checkPermission {
                    startActivity<CalculatorActivity>()
                }
            }
        })
        // The menu is gated by checkAgreement rather than checkPermission, so opening settings
        // never waits on the permission check.
        requireView().findViewById<TitleView>(R.id.title_root).setMenuListener {
            requireActivity().checkAgreement {
                startActivity<SettingActivity>()
            }
        }
    }

    /**
     * Only delegates to the superclass, since no listener bound in initView is removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
