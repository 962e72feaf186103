/*
 * Switches one container between a basic and a science calculator fragment from two tabs. Each
 * show method hides whichever fragments exist, resets both tabs, then adds its fragment on first
 * use or shows the kept one, marks its own tab selected and commits. The two nullable fields
 * decide add versus show, so after a recreation all restored fragments are removed before the
 * default one is chosen from the science setting in AppSettings.
 */
package com.bx.scan.bugoo.template.compute.science

import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.core.ui.main.agreement.AgreementGates
import app.calc.SoundPlayer
import app.core.ui.main.model.data.AppSettings
import app.util.ClickBinder
import app.util.ColorUtils
import app.core.ui.main.util.StatusBarUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity

class CalculatorActivity : BaseActivity() {

    /**
     * Null until the first show call adds this fragment; later calls show or hide the same
     * instance instead of adding another.
     */
    private var basicFragment: BasicCalcFragment? = null
    private var scienceFragment: JYScienceCalcFragment? = null

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return 2131427444
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val basictop: RelativeLayout = findViewById(R.id.ll_basic_top)
        StatusBarUtil.adjustTopLayout(this, basictop)
        StatusBarUtil.setLightStatusBar(this, true)
        SoundPlayer.load(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickBinder.click(findViewById<LinearLayout>(R.id.ll_basic), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // A tap on the tab that is already selected returns early, so no transaction is
                // committed and the login check is not repeated.
                if (findViewById<LinearLayout>(R.id.ll_basic).isSelected) {
                    return
                }
                // The switch runs only from the callback given to AgreementGates.checkLogin, so
                // whether it happens is decided by that call.
                AgreementGates.checkLogin(this@CalculatorActivity) {
                    showBasicFragment()
                }
            }
        })
        ClickBinder.click(findViewById<LinearLayout>(R.id.ll_science), object : ClickBinder.OnClickListener {
            override fun onClick() {
                if (findViewById<LinearLayout>(R.id.ll_science).isSelected) {
                    return
                }
                AgreementGates.checkLogin(this@CalculatorActivity) {
                    showScienceFragment()
                }
            }
        })
        // After a recreation the fragment manager has brought back the calculators and their key
        // pages (with new calculators of their own); they are dropped so each one is added once.
        if (savedInstanceState != null) {
            // commitNow removes them synchronously, so the container is empty before
            // initDefaultFragment adds a new fragment into it.
            supportFragmentManager.beginTransaction().apply { supportFragmentManager.fragments.forEach { remove(it) } }.commitNow()
        }
        initDefaultFragment()
    }


    /**
     * 初始化默认显示的Fragment
     */
    fun initDefaultFragment() {
        // With the science setting on, the science tab opens first; otherwise the basic one does.
        if (AppSettings.getInstance().isScienceEnabled()){
            showScienceFragment()
        }else{
           showBasicFragment()
        }
    }

    /**
     * 切换到普通计算器
     */
    fun showBasicFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding both held fragments first leaves at most one visible. For example, coming from
        // science hides science, then adds or shows basic.
        hideFragments(transaction)

        resetTabs()

        if (basicFragment == null) {
            basicFragment = BasicCalcFragment()
            // Added only the first time; later calls take the show branch, so the fragment keeps
            // its state while hidden.
            transaction.add(R.id.container_fragment, basicFragment!!)
        } else {
            transaction.show(basicFragment!!)
        }
        findViewById<TextView>(R.id.tv_basic).setTextColor(ColorUtils.parseColor("#484848"))
        findViewById<LinearLayout>(R.id.ll_basic).isSelected=true
        // commit is not immediate: the tab highlight changes now, and the fragment swap follows
        // when the transaction runs.
        transaction.commit()
    }
/**
     * 切换到科学计算器
     */
    fun showScienceFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)

        resetTabs()

        if (scienceFragment == null) {
            scienceFragment = JYScienceCalcFragment()
            transaction.add(R.id.container_fragment, scienceFragment!!)
        } else {
            transaction.show(scienceFragment!!)
        }

        findViewById<TextView>(R.id.tv_science).setTextColor(ColorUtils.parseColor("#484848"))
        findViewById<LinearLayout>(R.id.ll_science).isSelected=true
        transaction.commit()
    }


    /**
     * 隐藏所有已添加的Fragment
     */
    fun hideFragments(transaction: FragmentTransaction) {
        // Null fields are skipped, so before either fragment exists nothing is hidden.
        basicFragment?.let { transaction.hide(it) }
        scienceFragment?.let { transaction.hide(it) }
    }

    /**
     * 重置所有tab状态
     */
    fun resetTabs() {
        // Both tabs get the unselected colour and 14dip text; each show method then recolours and
        // selects only its own tab.
        findViewById<LinearLayout>(R.id.ll_basic).isSelected=false
        findViewById<LinearLayout>(R.id.ll_science).isSelected=false
        findViewById<TextView>(R.id.tv_basic).setTextColor(ColorUtils.parseColor("#959595"))
        findViewById<TextView>(R.id.tv_basic).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        findViewById<TextView>(R.id.tv_science).setTextColor(ColorUtils.parseColor("#959595"))
        findViewById<TextView>(R.id.tv_science).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    }

}
