/*
 * Drives the calculator screens the way a user would: each test builds an activity, types into
 * fields by id, taps buttons and then checks the resulting text or toast. When a screen starts
 * another screen for a result, the picker's own result intent is passed back to the caller through
 * receiveResult, so the picker and its caller are tested as a pair. Network pages are checked
 * through waitFor, because their answers post back to the main looper. The connectivity shadow set
 * by online decides whether the app sees a network.
 */
package com.bx.scan.bugoo.template.compute

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.alphaindex.AlphaIndexAdapter
import app.alphaindex.AlphaIndexer
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.model.data.bean.IndexedItem
import app.core.ui.main.model.data.bean.Insurance
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.mortgage.MortgageActivity
import com.bx.scan.bugoo.template.compute.mortgage.MortgageResultActivity
import com.bx.scan.bugoo.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServers

/** BMI, exchange rate with its currency picker, salary and bonus tax with the city and item pickers, mortgage. */
@RunWith(RobolectricTestRunner::class)
class ComputeToolsTest {

    /**
     * Runs before every test. It marks the agreement as accepted and starts the servers the
     * network pages query.
     */
    @Before
    fun setUp() {
        AgreementStore.setAgreed(true)
        // The exchange-rate tests read rates from these servers.
        StubServers.startAll()
    }

    /**
     * Runs every task queued on the main looper, so clicks and posted UI updates finish before an
     * assertion reads the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The click is followed by idle, so whatever the click posts has already run when the caller
     * checks the result.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

    /**
     * Builds a fresh BMI screen, types both fields and presses compute. It returns the activity so
     * a caller can read the result fields or the latest toast.
     */
    private fun bmi(height: String, weight: String): Activity {
        val a = Robolectric.buildActivity(ComputeBmiActivity::class.java).setup().get()
        a.type(R.id.et_height, height)
        a.type(R.id.et_weight, weight)
        a.click(R.id.bt_js)
        return a
    }

    @Test
    fun bmiComputesValueStandardWeightAndBand() {
        // 65 ÷ 1.70² = 65 ÷ 2.89 ≈ 22.49, shown with two decimals.
        val a = bmi("170", "65")
        assertEquals("22.49", a.text(R.id.tv_bmi_value))
        assertEquals("63.00", a.text(R.id.tv_bz_weight))
        assertEquals("正常", a.text(R.id.tv_zk))
        // Reset hides the result block and empties the inputs.
        a.click(R.id.tv_reset)
        assertEquals(View.GONE, a.findViewById<View>(R.id.con_result).visibility)
        assertEquals("", a.text(R.id.et_height))
    }

    @Test
    fun bmiBandsAndRangeChecks() {
        // The band follows the BMI value: 50 ÷ 1.8² ≈ 15.43 is 偏瘦, 80 ÷ 1.7² ≈ 27.68 is 过重 and 90
        // ÷ 1.6² ≈ 35.16 is 肥胖.
        assertEquals("偏瘦", bmi("180", "50").text(R.id.tv_zk))
        assertEquals("过重", bmi("170", "80").text(R.id.tv_zk))
        assertEquals("肥胖", bmi("160", "90").text(R.id.tv_zk))
        // A 40 cm height is rejected with a toast, and an empty weight gives the not-enough-input
        // toast.
        bmi("40", "50")
        assertEquals("请输入正常的身高！", ShadowToast.getTextOfLatestToast())
        bmi("170", "")
        assertEquals("条件不足！", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Replaces the capabilities of the active network. When on is false the capabilities have no
     * transport, and the app treats that as offline. When on is true, Wi-Fi is added.
     */
    private fun online(on: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun exchangeRatesConvertTheTypedAmountAndFollowThePickedCurrency() {
        online(true)
        val a = Robolectric.buildActivity(ExchangeRateActivity::class.java).setup().get()
        // base CNY; the stand-in's table gives 1 CNY = 1/7.2 USD and 0.9/7.2 EUR
        waitFor { a.text(R.id.tv_amount_two) == "13.89" }
        // 100 × 0.9 ÷ 7.2 = 12.50, so the first amount starts at 100.
        assertEquals("12.50", a.text(R.id.tv_amount_three))
        // The first key replaces the starting amount, so typing 5 and 0 gives 50, and 50 ÷ 7.2 ≈
        // 6.94.
        a.click(R.id.five); a.click(R.id.zero)
        assertEquals("50", a.text(R.id.tv_amount))
        assertEquals("6.94", a.text(R.id.tv_amount_two))
        // holding erase removes one digit at once, then repeats after 750 ms every 100 ms
        a.click(R.id.one); a.click(R.id.two)
        // The amount is shown with thousands grouping.
        assertEquals("5,012", a.text(R.id.tv_amount))
        val erase = a.findViewById<View>(R.id.calc_btn_erase)
        erase.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Over 860 ms the button erases at 0, 750 and 850 ms, so 5,012 goes to 501, then 50, then
        // 5. The release at 860 ms stops it before a fourth erase.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(860))
        erase.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 860, android.view.MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertEquals("5", a.text(R.id.tv_amount))

        // the picker's list: hot currencies first, then all by code; JPY is picked for slot two
        val picker = Robolectric.buildActivity(SelectCurrencyActivity::class.java).setup().get()
        val list = picker.findViewById<ListView>(R.id.currency_listview)
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? IndexedItem)?.nickName == "JPY" }
        // Tapping the row sets the picker's result intent, which carries the chosen IndexedItem.
        list.performItemClick(View(picker), row, 0)
        val picked = shadowOf(picker).resultIntent
        assertEquals("日元", (picked.getSerializableExtra("CurrencyBean") as IndexedItem).chinese)
        // Tapping the second unit starts the picker for a result, and the picked JPY intent is
        // returned to it. The converted amount is then recomputed from the remaining 5.
        a.click(R.id.ll_unit_two)
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        assertEquals("JPY", a.text(R.id.tv_currency_two))
        assertEquals("日元", a.text(R.id.tv_name_two))
        assertEquals("104.17", a.text(R.id.tv_amount_two))
    }

    @Test
    fun exchangeRateFailureEndsTheRefreshWithAMessage() {
        online(true)
        val a = Robolectric.buildActivity(ExchangeRateActivity::class.java).setup().get()
        waitFor { a.text(R.id.tv_amount_two) == "13.89" }
        // a base the stand-in holds no rates for: it answers status 201
        a.click(R.id.ll_unit_one)
        // The item is built directly, so the picker screen is not needed to change the base
        // currency.
        val thb = Intent().putExtra("CurrencyBean", IndexedItem(10, "THB", "THB", "", "泰铢"))
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, thb)
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // autoRefresh starts a reload for the new base. waitFor runs until the layout stops
        // refreshing, which shows the failure path ends the refresh as well as showing the toast.
        refresh.autoRefresh()
        waitFor { !refresh.isRefreshing }
        assertEquals("货币不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun currencyIndexOrdersKeylessItemsFirstAndFindsEachItemsSection() {
        fun item(id: Int, key: String?) = IndexedItem(id, "N$id", key, "", "")
        val items = mutableListOf(item(1, "A"), item(2, null), item(3, "C"))
        // Building the adapter sorts the list it is given in place, so items reflects the new
        // order afterwards.
        val indexer = AlphaIndexAdapter(RuntimeEnvironment.getApplication(), R.layout.list_item_contact, items).indexer
        assertEquals(listOf(2, 1, 3), items.map { it.id })
        // B is empty and D to Z repeat C's start: each row still gets its own letter
        assertEquals("A", AlphaIndexer.sections[indexer.getSectionForPosition(1)])
        assertEquals("C", AlphaIndexer.sections[indexer.getSectionForPosition(2)])
        // Two items built from the same arguments are equal, so the set keeps only one.
        assertEquals(1, hashSetOf(item(1, "A"), item(1, "A")).size)
    }

    @Test
    fun currencySearchAndOfflineRefresh() {
        val picker = Robolectric.buildActivity(SelectCurrencyActivity::class.java).setup().get()
        picker.click(R.id.iv_currency_search)
        // Typing 欧 filters the list to a single row. The filter's result is awaited, because it
        // does not appear right after setText.
        picker.type(R.id.input_search_query, "欧")
        val list = picker.findViewById<ListView>(R.id.currency_listview)
        waitFor { list.adapter.count == 1 }
        list.performItemClick(View(picker), 0, 0)
        assertEquals("EUR", (shadowOf(picker).resultIntent.getSerializableExtra("CurrencyBean") as IndexedItem).nickName)

        // With no transport, creating the exchange screen shows the no-network toast straight
        // away.
        online(false)
        Robolectric.buildActivity(ExchangeRateActivity::class.java).setup()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun salaryTaxUsesThePickedCityAndTheMonthlyTable() {
        // the city list is sorted by pinyin; the row tapped is the city returned
        val cities = Robolectric.buildActivity(SelectCityActivity::class.java).setup().get()
        val list = cities.findViewById<ListView>(R.id.listview)
        val row = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? IndexedItem)?.nickName == "上海" }
        list.performItemClick(View(cities), row, 0)
        val city = shadowOf(cities).resultIntent.getSerializableExtra("CityBean") as Insurance
        assertEquals("上海", city.title)

        val items = Robolectric.buildActivity(SelectItemActivity::class.java).setup().get()
        val rv = items.findViewById<RecyclerView>(R.id.rcv_special_item)
        // Measure and layout run before each lookup, because findViewHolderForAdapterPosition
        // finds only rows that have been laid out. Repeating them keeps the holders current after
        // the previous click.
        for (row in listOf(0, 4)) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, 1080, rv.measuredHeight)
            rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        }
        // Going back returns the picked items' total in the sum extra.
        items.onBackPressed()
        assertEquals(2500, shadowOf(items).resultIntent.getIntExtra("sum", 0))

        val tax = Robolectric.buildActivity(TaxActivity::class.java).setup().get()
        // Idling lets the tax fragment and its pages attach before their fields are typed into.
        idle()
        tax.type(R.id.et_salary, "20000")
        tax.click(R.id.tv_city)
        // The cities screen's result intent is replayed into the tax screen, and that also fills
        // in the city's provident fund rate.
        shadowOf(tax).receiveResult(shadowOf(tax).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(cities).resultIntent)
        assertEquals("上海", tax.text(R.id.tv_city))
        assertEquals("7", tax.text(R.id.et_personal_provident_fund))
        tax.click(R.id.tv_sum)
        shadowOf(tax).receiveResult(shadowOf(tax).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(items).resultIntent)
        // The label shows how many items were picked and their total.
        assertEquals("2项(2500元)", tax.text(R.id.tv_sum))
        tax.click(R.id.bt_start_1)
        // the result screen comes back from its intent alone, as after the process was killed
        val started = shadowOf(tax).nextStartedActivity
        // bean is static, so clearing it makes the result screen rely only on the extras of the
        // started intent.
        TaxSalaryResultActivity.bean = null
        val result = Robolectric.buildActivity(TaxSalaryResultActivity::class.java, started).setup().get()
        // 上海: social insurance 8+2+0.5 % and fund 7 % of 20000; taxable 20000-2100-1400-2500-5000 = 9000
        assertEquals("2100.00", result.text(R.id.tv_total_personal_social_security))
        assertEquals("1400.00", result.text(R.id.tv_total_personal_provident_fund))
        // 9000 falls in the 10 % band with a quick deduction of 210, and 900 − 210 = 690. The
        // take-home pay is 20000 − 2100 − 1400 − 690 = 15810.
        assertEquals("690.00", result.text(R.id.tv_incomeTax))
        assertEquals("15810.00", result.text(R.id.tv_hand_salary))
    }

    @Test
    fun bonusTaxPageAndItsRules() {
        val tax = Robolectric.buildActivity(TaxActivity::class.java).setup().get()
        idle()
        tax.type(R.id.et_awards, "36000")
        tax.type(R.id.et_month_salary, "5000")
        tax.click(R.id.bt_start_2)
        val started = shadowOf(tax).nextStartedActivity
        val bonus = Robolectric.buildActivity(TaxAwardsResultActivity::class.java, started).setup().get()
        // 36000/12 = 3000: 10 % minus 105
        assertEquals("3495.00", bonus.text(R.id.tv_incomeTax))
        // 36000 − 3495 = 32505.
        assertEquals("32505.00", bonus.text(R.id.tv_hand_salary))
        // a salary under 3500 lowers the taxed amount: 12000-500 = 11500 at 3 %
        val low = Intent(tax, TaxAwardsResultActivity::class.java).putExtra("preTaxIncome", "12000").putExtra("monthSalary", "3000")
        // 11500 ÷ 12 ≈ 958 is in the 3 % band with no deduction, so the tax is 11500 × 3 % = 345.
        assertEquals("345.00", Robolectric.buildActivity(TaxAwardsResultActivity::class.java, low).setup().get().text(R.id.tv_incomeTax))
        // and a bonus under the shortfall is taxed nothing
        val small = Intent(tax, TaxAwardsResultActivity::class.java).putExtra("preTaxIncome", "300").putExtra("monthSalary", "3000")
        assertEquals("0.00", Robolectric.buildActivity(TaxAwardsResultActivity::class.java, small).setup().get().text(R.id.tv_incomeTax))
    }

    @Test
    fun taxPagesRejectALoneDecimalPointAndSurviveTheirViewBeingRebuilt() {
        val tax = Robolectric.buildActivity(TaxActivity::class.java).setup().get()
        idle()
        // A lone "." counts as zero for both pages, so each shows its own toast and no result
        // screen is started.
        tax.type(R.id.et_salary, ".")
        tax.click(R.id.bt_start_1)
        assertEquals("税前工资不能为0！", ShadowToast.getTextOfLatestToast())
        tax.type(R.id.et_awards, ".")
        tax.click(R.id.bt_start_2)
        assertEquals("年终奖不能为0！", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(tax).peekNextStartedActivity() == null)
        // the fragment's view rebuilt (as when it comes back from the back stack) shows its two pages
        val fm = tax.supportFragmentManager
        val f = fm.findFragmentById(R.id.fl_tax)!!
        // Detaching and attaching with commitNow destroys and recreates the fragment's view at
        // once.
        fm.beginTransaction().detach(f).commitNow()
        fm.beginTransaction().attach(f).commitNow()
        idle()
        assertEquals(2, tax.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }

    /**
     * Idling after setup lets the mortgage page's fragments attach before fields are typed.
     */
    private fun mortgage(): MortgageActivity = Robolectric.buildActivity(MortgageActivity::class.java).setup().get().also { idle() }

    private fun result(a: Activity): Activity {
        // The result screen may be started later from posted work, so the test waits for it. The
        // started intent is then used to build the result activity.
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(MortgageResultActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
    }

    @Test
    fun mortgageCommercialEqualInstallmentAndEqualPrincipal() {
        val a = mortgage()
        a.type(R.id.et_mor_amount, "100"); a.type(R.id.et_mor_rate, "4.9"); a.type(R.id.et_mor_time, "30")
        a.click(R.id.bt_start_1)
        val r = result(a)
        // 1,000,000 at 4.9 % ÷ 12 a month over 360 months is about 5307.27 a month as an equal
        // installment. There is one row per month, so 360 rows.
        assertEquals("5307.27", r.text(R.id.tv_first_pay))
        assertEquals(360, r.findViewById<RecyclerView>(R.id.rcv_month).adapter!!.itemCount)

        val b = mortgage()
        b.type(R.id.et_mor_amount, "120"); b.type(R.id.et_mor_rate, "6"); b.type(R.id.et_mor_time, "10")
        b.click(R.id.mortgage_main_radio_two)
        // mortgage_radio_two selects equal principal. The first month is 1,200,000 ÷ 120 = 10000
        // of principal plus 1,200,000 × 0.5 % = 6000 of interest, which gives 16000.00.
        b.click(R.id.bt_start_1)
        val p = result(b)
        assertEquals("首月月供", p.text(R.id.tv_type))
        assertEquals("16000.00", p.text(R.id.tv_first_pay))
    }

    @Test
    fun mortgageCombinedAndValidation() {
        val a = mortgage()
        a.click(R.id.mortgage_radio_three)
        // The combined loan fields exist only after the page switches, so the test waits for them.
        waitFor { a.findViewById<View>(R.id.et_mor_bus_amount) != null }
        a.type(R.id.et_mor_bus_amount, "100"); a.type(R.id.et_mor_bus_rate, "4.9")
        a.type(R.id.et_mor_fund_amount, "50"); a.type(R.id.et_mor_fund_rate, "3.25"); a.type(R.id.et_mor_com_time, "30")
        a.click(R.id.bt_start_3)
        val r = result(a)
        // 5307.27 commercial + 2176.03 fund
        assertEquals("7483.30", r.text(R.id.tv_first_com_pay))

        val b = mortgage()
        b.type(R.id.et_mor_amount, "10000"); b.type(R.id.et_mor_rate, "4.9"); b.type(R.id.et_mor_time, "30")
        b.click(R.id.bt_start_1)
        // 10000 is over the 9999 limit, so the same input that worked at 100 is refused.
        assertEquals("贷款金额最高为9999w元！", ShadowToast.getTextOfLatestToast())
        val c = mortgage()
        c.type(R.id.et_mor_amount, "100"); c.type(R.id.et_mor_rate, "4.9")
        c.click(R.id.bt_start_1)
        assertEquals("请输入贷款年限！", ShadowToast.getTextOfLatestToast())
        // Both refusals stop before any result screen is started.
        assertTrue(shadowOf(c).peekNextStartedActivity() == null)
    }
}
