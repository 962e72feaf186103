/*
 * Shows the same settings content as a fragment. createViewModel gets a MainViewModel from Koin.
 * initView hands the top image view to StatusBarUtil.initTitleBar, underlines one text view and
 * routes its taps through checkAgreement to a fixed web page. onResume refreshes the SettingView's
 * young-mode state.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import app.core.ui.main.agreement.checkAgreement
import app.teen.nav.Navigator
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseVMFragment
import com.bx.scan.bugoo.vm.MainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingFragment : BaseVMFragment<MainViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_mine_setting

    override fun createViewModel(): MainViewModel {
        return getViewModel(MainViewModel::class)
    }

    override fun onResume() {
        super.onResume()

        // requireView works here because onResume comes after the view is created. Refreshing on
        // each resume shows young-mode changes made on other screens.
        requireView().findViewById<SettingView>(R.id.v_setting)!!.updateYoungModeState()
    }

    override fun initData() {
    }

    override fun initView() {
        StatusBarUtil.initTitleBar(requireActivity(), requireView().findViewById<ImageView>(R.id.rl_mine_top))

        val placeMsgTv = requireView().findViewById<TextView>(R.id.tv_mine_bah)
        // Setting flags this way leaves the underline as the only paint flag, so anti-aliasing and
        // any other flags are cleared.
        placeMsgTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_mine_bah), object : ClickBinder.Callback {
            override fun onClick() {
                // The context is cast when the tap happens, not when the listener is bound, so the
                // cast throws if the fragment has been detached and its context is null, or if the
                // context is not an Activity.
                checkAgreement(context as Activity) {
                    Navigator.openWebPage(context as Activity, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "ICP/IP地址/域名信息备案管理系统")
                }
            }
        })
    }

    override fun initListener() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
