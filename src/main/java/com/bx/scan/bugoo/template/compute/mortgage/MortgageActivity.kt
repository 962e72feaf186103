/*
 * Shows three mortgage calculator pages in a ViewPager, with a RadioGroup strip above them acting
 * as tab headers. The first page fills the first amount and rate of a MortgageLoan, the second
 * fills its fund amount and rate, and the third fills both. Each page is inflated once in initView
 * and kept in pages, so text typed on a page is still there after swiping away and back. Tapping a
 * header moves the pager, and swiping the pager re-checks the header; both paths end in a
 * selectTab method that restyles the three headers. Each page's start button reads its fields and
 * stops with a Toast at the first failed check; otherwise it packs the strings and that page's
 * repayment label into a MortgageLoan for goToResult.
 */
package com.bx.scan.bugoo.template.compute.mortgage

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.ui.main.agreement.runOnMain
import app.core.ui.main.model.bean.MortgageLoan
import app.util.ClickBinder
import app.util.ColorUtils
import app.util.NumberUtils
import app.core.ui.main.util.TopBarHelper
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_mortgage.*
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MortgageActivity : BaseActivity() {

    /**
     * The three page roots are assigned in initView before any listener or the adapter reads them,
     * because lateinit throws if one is read earlier.
     */
    private lateinit var tab01: View
    private lateinit var tab02: View
    private lateinit var tab03: View
    /**
     * This arrow is drawn under the checked header. initView gives it bounds once, and selectTab
     * hands the same instance to whichever header is chosen.
     */
    private var arrowDrawable: Drawable? = null

    private var pagerAdapter: PagerAdapter? = null
    /**
     * Pages are kept in pager order, so indices 0, 1 and 2 match header radios one, two and three
     * and the cases in onPageSelected.
     */
    private val pages = mutableListOf<View>()

    /**
     * Each page has its own repayment label, so a choice on one page never changes another. Every
     * label starts as the first option, so a page whose rb_way group is never touched sends that
     * value.
     */
    private var typeTab1: String = "等额本息"
    private var typeTab2: String = "等额本息"
    private var typeTab3: String = "等额本息"

    /**
     * initView reads synthetic views such as rl_top and viewPager, so it only works once the
     * layout returned here has been set.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_mortgage
    }

    override fun initView(savedInstanceState: Bundle?) {
        TopBarHelper.bind(this, rl_top)
        TopBarHelper.setEnabled(this, true)

        arrowDrawable = resources.getDrawable(R.drawable.mortgage_arrow, null)
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the bounds
        // already on the drawable. Without this line the arrow would have empty bounds and would
        // not appear.
        arrowDrawable?.setBounds(0, 0, arrowDrawable!!.minimumWidth, arrowDrawable!!.minimumHeight)

        // Header taps drive the pager: setting currentItem fires onPageSelected, which calls the
        // same selectTab method again. The loop stops because checking a radio that is already
        // checked does not notify the group a second time. An id outside the three cases does
        // nothing.
        mortgage_radio_group.onCheckedChange { _, checkedId ->
            runOnMain {}
            when (checkedId) {
                R.id.mortgage_radio_one -> {
                    viewPager.currentItem = 0
                    selectTabOne()
                }
                R.id.mortgage_radio_two -> {
                    viewPager.currentItem = 1
                    selectTabTwo()
                }
                R.id.mortgage_radio_three -> {
                    viewPager.currentItem = 2
                    selectTabThree()
                }
            }
        }

        // The pages are inflated without a parent, and the adapter attaches them to the pager
        // later in instantiateItem.
        val inflater = LayoutInflater.from(this)
        tab01 = inflater.inflate(R.layout.mortgage_tab01, null)
        tab02 = inflater.inflate(R.layout.mortgage_tab02, null)
        tab03 = inflater.inflate(R.layout.mortgage_tab03, null)

        // All three pages use the same ids, so each lookup goes through its own page root to reach
        // that page's group. Ids other than the two options leave the label unchanged.
        tab01.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.mortgage_main_radio_one -> typeTab1 = "等额本息"
                    R.id.mortgage_main_radio_two -> typeTab1 = "等额本金"
                }
            }
        tab02.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.mortgage_main_radio_one -> typeTab2 = "等额本息"
                    R.id.mortgage_main_radio_two -> typeTab2 = "等额本金"
                }
            }
        tab03.findViewById<RadioGroup>(R.id.rb_way)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.mortgage_main_radio_one -> typeTab3 = "等额本息"
                    R.id.mortgage_main_radio_two -> typeTab3 = "等额本金"
                }
            }


        // The first page checks, in order: empty amount, empty rate, years empty or exactly "0",
        // numeric validity of all three, then the ranges. The first failure shows a Toast, and
        // nothing else happens.
        ClickBinder.bind(tab01.findViewById<Button>(R.id.bt_start_1), object : ClickBinder.Callback {
            override fun onClick() {

                // Fields are read as raw strings on every tap and are not trimmed, so a lone space
                // counts as non-empty and has to get past isValidNumber.
                var text: String = tab01.findViewById<EditText>(R.id.et_mor_amount)
                    .text.toString()

                if (text.isEmpty()) {
                    Toast.makeText(this@MortgageActivity, "请输入贷款金额！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                var rate: String = tab01.findViewById<EditText>(R.id.et_mor_rate)
                    .text.toString()

                if (rate.isEmpty()) {
                    Toast.makeText(this@MortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }

                var date: String = tab01.findViewById<EditText>(R.id.et_mor_time)
                    .text.toString()

                // Years must be present and must not be the literal "0". A failure here falls to
                // the outer else with the years prompt, after the amount and rate checks have
                // already passed.
                if (date.isNotEmpty() && date != "0") {
                    if (NumberUtils.isValidNumber(text) && NumberUtils.isValidNumber(rate) && NumberUtils.isValidNumber(date)) {
                        // The amount must lie between 1 and 9999 inclusive, and years must be at
                        // most 30. For example, amount "0.5" stops at the lower bound, while
                        // amount "500" with years "35" passes both amount checks and stops at the
                        // years limit.
                        if (text.toDouble() > 9999) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "贷款金额最高为9999w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (text.toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "贷款金额最低为1w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (date.toInt() > 30) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "贷款期限最高为30年！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        }
                        // This call fills the first amount and rate positionally and names years,
                        // so the fund parameters keep the constructor's default values.
                        goToResult(
                            MortgageLoan(
                                typeTab1,
                                text,
                                rate,
                                years = date
                            )
                        )
                    } else {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                } else {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
        // The second page repeats the first page's checks on its own fields but caps the amount at
        // 100 instead of 9999. So "150" is refused and "100" is accepted.
        ClickBinder.bind(tab02.findViewById<Button>(R.id.bt_start_2), object : ClickBinder.Callback {
            override fun onClick() {
                var text: String = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_amount)
                    .text.toString()

                if (text.isEmpty()) {
                    Toast.makeText(this@MortgageActivity, "请输入贷款金额！", Toast.LENGTH_SHORT)
                        .show()
                    return
                }

                var rate: String = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_rate)
                    .text.toString()

                if (rate.isEmpty()) {
                    Toast.makeText(this@MortgageActivity, "请输入利率！", Toast.LENGTH_SHORT).show()
                    return
                }

                var date: String = tab02.findViewById<EditText>(R.id.et_mor_provident_fund_time)
                    .text.toString()

                if (date.isNotEmpty() && date != "0") {
                    if (NumberUtils.isValidNumber(text) && NumberUtils.isValidNumber(rate) && NumberUtils.isValidNumber(date)) {
                        if (text.toDouble() > 100) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "公积金贷款金额最高为100w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (text.toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "公积金贷款金额最低为1w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (date.toInt() > 30) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "贷款期限最高为30年！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        }
                        // Named arguments put this page's values into the fund parameters, so the
                        // first amount and rate keep their default values.
                        goToResult(
                            MortgageLoan(
                                typeTab2,
                                fundAmount = text,
                                fundRate = rate,
                                years = date
                            )
                        )
                    } else {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                } else {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
        // The third page needs both loans. It runs four emptiness checks with separate messages,
        // in the order first amount, first rate, fund amount, fund rate. Then come the years check
        // and the validity check on all five fields.
        ClickBinder.bind(tab03.findViewById<Button>(R.id.bt_start_3), object : ClickBinder.Callback {
            override fun onClick() {
                var bAmount: String = tab03.findViewById<EditText>(R.id.et_mor_bus_amount)
                    .text.toString()

                if (bAmount.isEmpty()) {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入商业贷款金额！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                var bRate: String = tab03.findViewById<EditText>(R.id.et_mor_bus_rate)
                    .text.toString()

                if (bRate.isEmpty()) {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入商业贷款利率！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                var fAmount: String = tab03.findViewById<EditText>(R.id.et_mor_fund_amount)
                    .text.toString()

                if (fAmount.isEmpty()) {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入公积金贷款金额！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                var fRate: String = tab03.findViewById<EditText>(R.id.et_mor_fund_rate)
                    .text.toString()

                if (fRate.isEmpty()) {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入公积金贷款利率！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    return
                }

                var date: String = tab03.findViewById<EditText>(R.id.et_mor_com_time)
                    .text.toString()

                if (date.isNotEmpty() && date != "0") {
                    if (NumberUtils.isValidNumber(bAmount) && NumberUtils.isValidNumber(bRate) && NumberUtils.isValidNumber(fAmount) && NumberUtils.isValidNumber(
                            fRate
                        ) && NumberUtils.isValidNumber(date)
                    ) {
                        // Range checks run in this order: first amount 1 to 9999, then fund amount
                        // 1 to 100, then years at most 30. Only the first failure is reported, so
                        // amounts "0.5" and "200" show only the first-amount message.
                        if (bAmount.toDouble() > 9999) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "商业贷款金额最高为9999w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (bAmount.toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "商业贷款金额最低为1w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (fAmount.toDouble() > 100) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "公积金贷款金额最高为100w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (fAmount.toDouble() < 1) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "公积金贷款金额最低为1w元！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        } else if (date.toInt() > 30) {
                            Toast.makeText(
                                this@MortgageActivity,
                                "贷款期限最多30年！",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            return
                        }
                        // Unlike the named arguments on the second page, these six positional
                        // arguments depend on the parameter order of MortgageLoan's constructor.
                        goToResult(
                            MortgageLoan(
                                typeTab3,
                                bAmount,
                                bRate,
                                fAmount,
                                fRate,
                                date
                            )
                        )
                    } else {
                        Toast.makeText(
                            this@MortgageActivity,
                            "输入的数字不合法！",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }

                } else {
                    Toast.makeText(
                        this@MortgageActivity,
                        "请输入贷款年限！",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })

        // Adding the pages in this order fixes indices 0 to 2 to tab01, tab02 and tab03, which the
        // header listener and onPageSelected both rely on.
        pages.add(tab01)
        pages.add(tab02)
        pages.add(tab03)
        // The adapter never creates views. It only attaches and detaches the retained ones, so
        // each page keeps the same view object and its typed input for the life of the activity.
        pagerAdapter = object : PagerAdapter() {
            // This only detaches the view. The view stays in pages, ready for the next
            // instantiateItem at that position.
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(pages[position])
            }

            override fun getCount(): Int {
                return pages.size
            }

            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare the two directly.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = pages[position]
                container.addView(view)
                return view
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }
        }

        viewPager.adapter = pagerAdapter
        // Swipes update the headers. selectTab checks the radio, which fires the header listener,
        // and that listener sets currentItem to the page already shown, so the pager does not move
        // again.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Any value outside 0 to 2 leaves the headers as they are.
                when (viewPager.currentItem) {
                    0 -> {
                        selectTabOne()
                    }
                    1 -> {
                        selectTabTwo()
                    }
                    2 -> {
                        selectTabThree()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * This shows the first page. When that changes the page, onPageSelected restyles the headers
     * to match.
     */
    fun resetPage() {
        viewPager.currentItem = 0
    }

    /**
     * Each selectTab method checks its own radio and restyles all three headers. The chosen one
     * gets the darker text, bold weight and bottom arrow; the other two get lighter text, normal
     * weight and no drawable. Setting all three each time keeps the strip consistent whatever tab
     * was shown before.
     */
    private fun selectTabTwo() {
        // isSelected only sets the view's selected state. isChecked is what makes the RadioGroup
        // uncheck the other radios and call its listener when the checked id changes.
        mortgage_radio_two.isSelected = true
        mortgage_radio_two.isChecked = true
        mortgage_radio_one.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_two.setTextColor(ColorUtils.parseColor("#484848"))
        mortgage_radio_three.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_one.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_two.setTypeface(null, Typeface.BOLD)
        mortgage_radio_three.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_one.setCompoundDrawables(null, null, null, null);
        mortgage_radio_two.setCompoundDrawables(null, null, null, arrowDrawable)
        mortgage_radio_three.setCompoundDrawables(null, null, null, null)
    }

    /**
     * This follows the same pattern as selectTabTwo, with the first header as the chosen one.
     */
    private fun selectTabOne() {
        mortgage_radio_one.isSelected = true
        mortgage_radio_one.isChecked = true
        mortgage_radio_one.setTextColor(ColorUtils.parseColor("#484848"))
        mortgage_radio_two.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_three.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_one.setTypeface(null, Typeface.BOLD)
        mortgage_radio_two.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_three.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_one.setCompoundDrawables(null, null, null, arrowDrawable);
        mortgage_radio_two.setCompoundDrawables(null, null, null, null)
        mortgage_radio_three.setCompoundDrawables(null, null, null, null)
    }

    /**
     * This follows the same pattern as selectTabTwo, with the third header as the chosen one.
     */
    private fun selectTabThree() {
        mortgage_radio_three.isSelected = true
        mortgage_radio_three.isChecked = true
        mortgage_radio_one.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_two.setTextColor(ColorUtils.parseColor("#959595"))
        mortgage_radio_three.setTextColor(ColorUtils.parseColor("#484848"))
        mortgage_radio_one.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_two.setTypeface(null, Typeface.NORMAL)
        mortgage_radio_three.setTypeface(null, Typeface.BOLD)
        mortgage_radio_one.setCompoundDrawables(null, null, null, null)
        mortgage_radio_two.setCompoundDrawables(null, null, null, null);
        mortgage_radio_three.setCompoundDrawables(null, null, null, arrowDrawable)
    }

    /**
     * Every start button that passes its checks ends here. The loan goes to
     * MortgageResultActivity.start inside runOnMain, with this activity passed as the first
     * argument.
     */
    private fun goToResult(m: MortgageLoan) {
        runOnMain {
            MortgageResultActivity.start(this, m)
        }
    }
}
