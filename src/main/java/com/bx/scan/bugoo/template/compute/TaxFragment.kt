/*
 * Builds a two-page tax calculator screen: a ViewPager holds a salary page and a year-end-bonus
 * page, and a RadioGroup above it mirrors the page on show. initView inflates both pages, caches
 * the salary page's twelve rate fields and its city and item labels, wires every click and builds
 * the pager adapter. Tapping the city or item label launches a picker activity for a result, and
 * onActivityResult writes what comes back into the cached views. Each start button checks its
 * inputs, then opens a result activity with either a SocialInsuranceConfig or two string extras.
 * selectRadioOne and selectRadioTwo keep the tab styling in step whether the user taps a tab or
 * swipes.
 */
package com.bx.scan.bugoo.template.compute

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseFragment
import app.core.ui.main.agreement.AgreementChecker
import app.core.ui.main.agreement.attachTabContent
import app.core.ui.main.model.data.bean.Insurance
import app.core.ui.main.model.bean.SocialInsuranceConfig
import app.util.ClickBinder
import app.core.ui.main.util.StatusBarUtils
import app.core.ui.main.util.parseColor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class TaxFragment : BaseFragment() {

    /**
     * Whether the pay-item list is expanded. It starts false, so the first tap on the header
     * expands the list, and each tap flips it after updating the arrow and the visibility.
     */
    private var payItemVisible = false
    /**
     * Cached rate fields on the salary page. initView assigns them and onActivityResult overwrites
     * them from a picked city, so a city result only lands once initView has run.
     */
    private var etPersonalPension: EditText? = null
    private var etUnitPension: EditText? = null
    private var etPersonalTreatment: EditText? = null
    private var etUnitTreatment: EditText? = null
    private var etPersonalUnemployment: EditText? = null
    private var etUnitUnemployment: EditText? = null
    private var etPersonalInjury: EditText? = null
    private var etUnitInjury: EditText? = null
    private var etPersonalFertility: EditText? = null
    private var etUnitFertility: EditText? = null
    private var etPersonalProvidentFund: EditText? = null
    private var etUnitProvidentFund: EditText? = null
    /**
     * Labels that open the city and item pickers and then show what was picked.
     */
    private var tvCity: TextView? = null
    private var tvSum: TextView? = null
    /**
     * Indicator shown under the selected tab. Its bounds are set once in initView.
     */
    private var radioDrawable: Drawable? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * The two inflated pages in pager order: index 0 is the salary page and index 1 is the bonus
     * page.
     */
    private val pages: MutableList<View> = mutableListOf()
    /**
     * Sum returned by the item picker. It is nullable because it is read through a possibly null
     * Intent, and the salary button falls back to 0 when it is null.
     */
    private var selectedSum: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.compute_tax_fragment
    }

    /**
     * These request codes tell the two picker results apart in onActivityResult, so they must stay
     * distinct.
     */
    private val cityRequestCode = 10000
    private val itemRequestCode = 10001

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == cityRequestCode && resultCode == Activity.RESULT_OK) {
            //结果回调
            val cityBean = data?.getSerializableExtra("CityBean") as Insurance
            // For ids below 8 the first two characters of the title are dropped. A five-character
            // title therefore shows only its last three characters, while other ids show the whole
            // title.
            if (cityBean.id < 8) {
                tvCity?.text = cityBean.title.substring(2, cityBean.title.length)
            } else {
                tvCity?.setText(cityBean.title)
            }

            etPersonalPension?.setText(cityBean.personalPension)
            etUnitPension?.setText(cityBean.unitPension)
            etPersonalTreatment?.setText(cityBean.personalTreatment)
            etUnitTreatment?.setText(cityBean.unitTreatment)
            etPersonalUnemployment?.setText(cityBean.personalUnemployment)
            etUnitUnemployment?.setText(cityBean.unitUnemployment)
            etPersonalInjury?.setText(cityBean.personalInjury)
            etUnitInjury?.setText(cityBean.unitInjury)
            etPersonalFertility?.setText(cityBean.personalFertility)
            etUnitFertility?.setText(cityBean.unitFertility)
            etPersonalProvidentFund?.setText(cityBean.personalProvidentFund)
            etUnitProvidentFund?.setText(cityBean.unitProvidentFund)
        } else if (requestCode == itemRequestCode && resultCode == Activity.RESULT_OK) {
            // Both extras default to 0 when absent. For example, count 3 and sum 1200 give the
            // label "3项(1200元)".
            val count = data?.getIntExtra("count", 0)
            selectedSum = data?.getIntExtra("sum", 0)
            tvSum?.text = count.toString() + "项" + "($selectedSum" + "元)"
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        StatusBarUtils.setStatusBarPadding(activity!!, requireView().findViewById<LinearLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(requireActivity(), true)
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set here
        // from its minimum size. Without them the indicator would have zero size and not show.
        radioDrawable = resources.getDrawable(R.drawable.mortgage_arrow, null)
        radioDrawable?.also {
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        }

        // Checking a tab moves the pager, which fires onPageSelected and then the same select
        // method again. That method re-checks a button that is already checked, which doesn't
        // change its state, so the two listeners don't keep calling each other.
        requireView().findViewById<RadioGroup>(R.id.tax_radio_group)
            .onCheckedChange { _, checkId ->
                when (checkId) {
                    R.id.tax_radio_one -> {
                        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                        selectRadioOne()
                    }

                    R.id.tax_radio_two -> {
                        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                        selectRadioTwo()
                    }
                }
            }

        // With a null root the pages are inflated unattached; the pager adapter adds them to its
        // container when they are needed.
        val lf = LayoutInflater.from(requireActivity())
        val tab01 = lf.inflate(R.layout.layout_tax_one, null)
        val tab02 = lf.inflate(R.layout.layout_tax_two, null)

        val rlPayEdit: RelativeLayout = tab01.findViewById(R.id.rl_pay_edit)
        val ivArrow: ImageView = tab01.findViewById(R.id.iv_arrow)
        val llPayItem: LinearLayout = tab01.findViewById(R.id.ll_pay_item)

        tvCity = tab01.findViewById(R.id.tv_city)
        tvSum = tab01.findViewById(R.id.tv_sum)


        etPersonalPension = tab01.findViewById(R.id.et_personal_pension)
        etUnitPension = tab01.findViewById(R.id.et_unit_pension)
        etPersonalTreatment = tab01.findViewById(R.id.et_personal_treatment)
        etUnitTreatment = tab01.findViewById(R.id.et_unit_treatment)
        etPersonalUnemployment = tab01.findViewById(R.id.et_personal_unemployment)
        etUnitUnemployment = tab01.findViewById(R.id.et_unit_unemployment)
        etPersonalInjury = tab01.findViewById(R.id.et_personal_injury)
        etUnitInjury = tab01.findViewById(R.id.et_unit_injury)
        etPersonalFertility = tab01.findViewById(R.id.et_personal_fertility)
        etUnitFertility = tab01.findViewById(R.id.et_unit_fertility)
        etPersonalProvidentFund = tab01.findViewById(R.id.et_personal_provident_fund)
        etUnitProvidentFund = tab01.findViewById(R.id.et_unit_provident_fund)
        // Extra content goes into each page's container only when the agreement is both agreed and
        // enabled. Otherwise both containers stay exactly as inflated.
        if (AgreementChecker.isAgreed() && AgreementChecker.isEnabled()) {
            requireActivity().attachTabContent(tab01.findViewById<FrameLayout>(R.id.fl_container_1))
            requireActivity().attachTabContent(tab02.findViewById<FrameLayout>(R.id.fl_container_2))
        }
        rlPayEdit.setOnClickListener {
            if (payItemVisible) {
                ivArrow.setImageResource(R.mipmap.arrow_down)
                llPayItem.visibility = View.GONE
            } else {
                ivArrow.setImageResource(R.mipmap.arrow_up)
                llPayItem.visibility = View.VISIBLE
            }
            payItemVisible = !payItemVisible
        }
        // The !! assertions throw if tab01's layout lacks tv_city or tv_sum, because both fields
        // were just assigned from it.
        ClickBinder.bindClick(tvCity!!, object : ClickBinder.Callback {
            override fun onClick() {
                val intent = Intent(requireActivity(), SelectCityActivity::class.java)
                startActivityForResult(intent, cityRequestCode)
            }
        })
        ClickBinder.bindClick(tvSum!!, object : ClickBinder.Callback {
            override fun onClick() {
                val intent = Intent(requireActivity(), SelectItemActivity::class.java)
                startActivityForResult(intent, itemRequestCode)
            }
        })
        ClickBinder.bindClick(tab01.findViewById<Button>(R.id.bt_start_1), object : ClickBinder.Callback {
            override fun onClick() {
                // An empty salary shows the first toast. Text that doesn't parse falls back to
                // 0.0, so input such as "abc", "0" or "-5" shows the "cannot be 0" toast and stops
                // the calculation.
                if (tab01.findViewById<EditText>(R.id.et_salary).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入税前工资！", Toast.LENGTH_SHORT).show()
                    return
                } else if ((tab01.findViewById<EditText>(R.id.et_salary).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                    Toast.makeText(requireActivity(), "税前工资不能为0！", Toast.LENGTH_SHORT).show()
                    return

                }
                // The argument order follows the constructor: city label, salary text, selectedSum
                // (0 if the item picker never returned), then personal and unit pairs for pension,
                // treatment, unemployment, injury, fertility and provident fund. Only the first
                // rate comes from its cached field; the rest are looked up again by id, which
                // finds the same views.
                SocialInsuranceConfig(
                    tvCity?.text.toString(),
                    tab01.findViewById<EditText>(R.id.et_salary).text.toString(),
                    selectedSum ?: 0,
                    etPersonalPension?.text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_pension).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_treatment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_treatment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_unemployment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_unemployment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_injury).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_injury).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_fertility).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_fertility).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_provident_fund).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_provident_fund).text.toString()
                ).let {

                    TaxSalaryResultActivity.start(requireActivity(), it)
                }
            }
        })
        ClickBinder.bindClick(tab02.findViewById<Button>(R.id.bt_start_2), object : ClickBinder.Callback {
            override fun onClick() {
                // The checks run from top to bottom, and only the first failure shows a toast:
                // bonus missing, bonus not positive, monthly salary missing, monthly salary not
                // positive. Input such as "0", "abc" and "-1" all count as not positive.
                when {
                    (tab02.findViewById<EditText>(R.id.et_awards).text.toString().isEmpty()) -> {
                        Toast.makeText(requireActivity(), "请输入年终奖！", Toast.LENGTH_SHORT).show()
                    }

                    ((tab02.findViewById<EditText>(R.id.et_awards).text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) -> {
                        Toast.makeText(requireActivity(), "年终奖不能为0！", Toast.LENGTH_SHORT).show()
                    }

                    (tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().isEmpty()) -> {
                        Toast.makeText(requireActivity(), "请输入当月工资！", Toast.LENGTH_SHORT).show()
                    }

                    ((tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) -> {
                        Toast.makeText(requireActivity(), "当月工资不能为0！", Toast.LENGTH_SHORT).show()
                    }

                    else -> {
                        startActivity(
                            Intent(
                                requireActivity(),
                                TaxAwardsResultActivity::class.java
                            )
                                .apply {
                                    // The bonus text is sent under the "preTaxIncome" key and the
                                    // monthly salary under "monthSalary", both as raw strings.
                                    putExtra("preTaxIncome", tab02.findViewById<EditText>(R.id.et_awards).text.toString())
                                    putExtra("monthSalary", tab02.findViewById<EditText>(R.id.et_month_salary).text.toString())
                                })
                    }
                }
            }
        })
        // The add order fixes each page's index: radio one maps to position 0 and radio two to
        // position 1.
        pages.add(tab01)
        pages.add(tab02)

        // Both pages live in pages for the whole view's lifetime; onDestroyView empties it. destroyItem
        // only detaches them, so typed input survives when a page is removed and added back.
        pagerAdapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return pages.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough to match a key to its view.
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = pages[position]
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(pages[position])
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // This listener keeps the tabs in step when the user swipes; only onPageSelected does any
        // work.
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Position 0 restyles radio one and position 1 restyles radio two; no other
                    // positions exist, since the adapter holds two pages.
                    when (requireView().findViewById<ViewPager>(R.id.viewPager).currentItem) {
                        0 -> {
                            selectRadioOne()
                        }

                        1 -> {
                            selectRadioTwo()
                        }
                    }

                }

                override fun onPageScrollStateChanged(state: Int) {}
            })


    }

    /**
     * Marks tab two as checked and styles it as selected: bold text, the selected color and the
     * indicator underneath. Tab one gets normal weight, the other color and no compound drawables
     * at all, because passing four nulls clears every side.
     */
    private fun selectRadioTwo() {
        requireView().findViewById<RadioButton>(R.id.tax_radio_two).isSelected = true
        requireView().findViewById<RadioButton>(R.id.tax_radio_two).isChecked = true
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setTextColor("#959595".parseColor())
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setTextColor("#484848".parseColor())
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setCompoundDrawables(null, null, null, radioDrawable)
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setCompoundDrawables(null, null, null, null)
    }


    override fun initData() {
        // Opens on the salary page, position 0, which matches radio one.
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
    }

    /**
     * Mirror of selectRadioTwo: tab one gets the checked state, bold text, the selected color and
     * the indicator, and tab two loses them.
     */
    private fun selectRadioOne() {
        requireView().findViewById<RadioButton>(R.id.tax_radio_one).isSelected = true
        requireView().findViewById<RadioButton>(R.id.tax_radio_one).isChecked = true
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setTextColor("#484848".parseColor())
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setTextColor("#959595".parseColor())
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.tax_radio_one)
            .setCompoundDrawables(null, null, null, radioDrawable)
        requireView().findViewById<RadioButton>(R.id.tax_radio_two)
            .setCompoundDrawables(null, null, null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // initView appends both pages again each time the view is created. Without this clear,
        // pages would hold four views and the adapter would also serve the stale pages from the
        // old view.
        pages.clear()
    }


}
