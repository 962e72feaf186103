/*
 * Converts one typed amount into two other currencies on a three-row screen. The first row holds
 * the base currency and the amount from the on-screen keypad; the second and third rows show that
 * amount converted with rates fetched for the base currency. Picking a currency in any row opens a
 * selection screen. A new base currency triggers a new rate fetch, while a new second or third
 * currency only recomputes its own row. Rates are stored in rateMap, keyed by the code text shown
 * in each row, and every load path finishes the pull-to-refresh animation: offline, error status,
 * exception or success.
 */
package com.bx.scan.bugoo.template.compute

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.core.ui.main.model.bean.CurrencyBean
import app.core.ui.main.model.data.bean.IndexedItem
import app.core.ui.main.model.bean.SingleRate
import app.calc.api.Key
import app.calc.ui.ButtonLayout
import app.calc.ui.CalcInput
import app.exchange.client.ExchangeApiClient
import app.core.ui.main.util.BarUtils
import app.util.DateUtils
import app.core.ui.main.util.isNetworkAvailable
import com.bumptech.glide.Glide
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.widget.CalcEraseJPButton
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ExchangeRateActivity : BaseActivity() {
    // 以货币代码为键的汇率信息
    private var rateMap: Map<String, CurrencyBean>? = null
    /**
     * Created in initView and driven by the keypad listeners set in initListener. Its showResult
     * callback is the only code here that writes tv_amount, so every keypad change flows through
     * it to refreshAmounts.
     */
    private var calculator: CalcInput? = null
    // 选择货币的请求码
    private val requestCodeOne = 0x1001
    private val requestCodeTwo = 0x1002
    private val requestCodeThree = 0x1003

    /**
     * One handler serves all three rows and reads the same "CurrencyBean" extra whatever the
     * request code. A null intent, such as the picker closing without a result, changes nothing.
     * Every branch also requires RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null) {
            // 获取选中的货币信息
            val currencyBean = data.getSerializableExtra("CurrencyBean") as IndexedItem

            if (requestCode == requestCodeOne && resultCode == RESULT_OK) {
                // 更新界面显示

                if (currencyBean.id < 5) {
                    // For ids below 5 the first character of nickName is dropped. The shortened
                    // text is what calculateTwo and calculateThree use as the rateMap key, and
                    // what getRateList sends as the base currency.
                    findViewById<TextView>(R.id.tv_currency).text = currencyBean.nickName.substring(1)
                } else {
                    findViewById<TextView>(R.id.tv_currency).text = currencyBean.nickName
                }
                findViewById<TextView>(R.id.tv_name).text = currencyBean.chinese
                // setFlag returns false when the code has no bundled flag; only then is the image
                // loaded from the item's URL.
                if (!setFlag(currencyBean.nickName, findViewById(R.id.iv_country_img))) {
                    Key.loadImage(this, Uri.parse(currencyBean.imageUrl), findViewById(R.id.iv_country_img))
                }
                // 基准货币变化后重新获取汇率
                getRateList()
            } else if (requestCode == requestCodeTwo && resultCode == RESULT_OK) {
                // 更新界面显示
                if (currencyBean.id < 5) {
                    findViewById<TextView>(R.id.tv_currency_two).text = currencyBean.nickName.substring(1)
                } else {
                    findViewById<TextView>(R.id.tv_currency_two).text = currencyBean.nickName
                }
                findViewById<TextView>(R.id.tv_name_two).text = currencyBean.chinese
                if (!setFlag(currencyBean.nickName, findViewById(R.id.iv_country_img_two))) {
                    Key.loadImage(this, Uri.parse(currencyBean.imageUrl), findViewById(R.id.iv_country_img_two))
                }
                // 重新计算第二种货币的换算结果
                calculateTwo()
            } else if (requestCode == requestCodeThree && resultCode == RESULT_OK) {

                // 更新界面显示
                if (currencyBean.id < 5) {
                    findViewById<TextView>(R.id.tv_currency_three).text = currencyBean.nickName.substring(1)
                } else {
                    findViewById<TextView>(R.id.tv_currency_three).text = currencyBean.nickName
                }
                findViewById<TextView>(R.id.tv_name_three).text = currencyBean.chinese
                if (!setFlag(currencyBean.nickName, findViewById(R.id.iv_country_img_three))) {
                    Key.loadImage(this, Uri.parse(currencyBean.imageUrl), findViewById(R.id.iv_country_img_three))
                }

                // 重新计算第三种货币的换算结果
                calculateThree()
            }
        }
    }

    /**
     * Reads both currency codes and the base amount straight from the views. Commas are removed
     * before parsing, so an amount shown as "1,000" with a rate of 0.14 gives 1000 × 0.14 =
     * 140.00. When the two codes match, the amount is copied with two decimals and rateMap is not
     * used. Until a load succeeds, rateMap is null, so the row shows the unsupported message.
     */
    private fun calculateTwo() {
        // 处理货币换算逻辑
        if (findViewById<TextView>(R.id.tv_currency_two).text.toString() == findViewById<TextView>(R.id.tv_currency).text.toString()) {
            // 如果是同一种货币，直接更新换算结果
            findViewById<TextView>(R.id.tv_amount_two).text =
                String.format("%.2f", findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "").toDouble())
        } else {
            // 获取对应货币的汇率信息
            val data = rateMap?.get(findViewById<TextView>(R.id.tv_currency_two).text.toString())

            // A code missing from the map, or a null map, ends the calculation with the message
            // text in place of a number.
            if (data == null) {
                findViewById<TextView>(R.id.tv_amount_two).text = "汇率换算不支持"
                return
            }

            // 计算换算结果（使用rate字段）
            val resultTwo = data.rate!!.toDouble() * findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "").toDouble()
            findViewById<TextView>(R.id.tv_amount_two).text = String.format("%.2f", resultTwo)
        }
    }

    /**
     * Same steps as calculateTwo for the third row; a change to one should be mirrored in the
     * other.
     */
    private fun calculateThree() {
        // 处理货币换算逻辑
        if (findViewById<TextView>(R.id.tv_currency_three).text.toString() == findViewById<TextView>(R.id.tv_currency).text.toString()) {
            // 如果是同一种货币，直接更新换算结果
            findViewById<TextView>(R.id.tv_amount_three).text =
                String.format("%.2f", findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "").toDouble())
        } else {
            // 获取对应货币的汇率信息
            val data = rateMap?.get(findViewById<TextView>(R.id.tv_currency_three).text.toString())

            if (data == null) {
                findViewById<TextView>(R.id.tv_amount_three).text = "汇率换算不支持"
                return
            }

            // 计算换算结果（使用rate字段）
            val resultThree = data.rate!!.toDouble() * findViewById<TextView>(R.id.tv_amount).text.toString().replace(",", "").toDouble()
            findViewById<TextView>(R.id.tv_amount_three).text = String.format("%.2f", resultThree)
        }
    }

    /**
     * Supplies the layout holding every view that this class looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_rate
    }

    /**
     * Sets up the title bar, the calculator and its result callback, pull-to-refresh, and the
     * three row pickers, then starts the first rate load.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val titleTateOne: TitleView = findViewById(R.id.title_root)
        BarUtils.initTitleBar(this, titleTateOne)
        BarUtils.setStatusBarDark(this, true)

        calculator = CalcInput()

        calculator?.setListener(object : CalcInput.Listener {
            override fun showResult(display: String) {
                // A display of "0", for example after clear, is shown as 100. The two rows then
                // convert 100 units instead of showing zero.
                if (display == "0"){
                    findViewById<TextView>(R.id.tv_amount).text = "100"
                }else{
                    findViewById<TextView>(R.id.tv_amount).text = display
                }
                // 更新所有换算结果
                refreshAmounts()
            }
            override fun showExpression(result: String) {
            }
        })
        // 配置刷新控件
        val smartRefreshLayout: SmartRefreshLayout = findViewById(R.id.refreshLayout)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads rates. The layout is finished either in the offline
                // branch of loadRates or when the request ends.
                loadRates()
            }
            // Load-more is left empty; only pull-to-refresh does anything.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }
        })

        val linearLayoutOne: LinearLayout = findViewById(R.id.ll_unit_one)
        // All three rows open the same picker; the request code alone tells onActivityResult which
        // row to update.
        linearLayoutOne.setOnClickListener {
            val intent = Intent(this, SelectCurrencyActivity::class.java)
            startActivityForResult(intent, requestCodeOne)
        }
        val linearLayoutTwo: LinearLayout = findViewById(R.id.ll_unit_two)
        linearLayoutTwo.setOnClickListener {
            val intent2 = Intent(this, SelectCurrencyActivity::class.java)
            startActivityForResult(intent2, requestCodeTwo)
        }

        val linearLayoutThree: LinearLayout = findViewById(R.id.ll_unit_three)
        linearLayoutThree.setOnClickListener {
            val intent3 = Intent(this, SelectCurrencyActivity::class.java)
            startActivityForResult(intent3, requestCodeThree)
        }
        // 初始加载汇率
        loadRates()
    }


    override fun initListener() {

        // The digit passed is the loop index, so buttonIds[i] must be the button for digit i for
        // each i from 0 to 9.
        for (i in 0..9) {
            findViewById<TextView>(ButtonLayout.CALCULATOR.buttonIds[i]).setOnClickListener {
                calculator?.appendDigit(i)
            }
        }

        // Backspace is driven by the erase button's own listener rather than a plain click.
        findViewById<CalcEraseJPButton>(R.id.calc_btn_erase).setOnEraseListener(object : CalcEraseJPButton.OnEraseListener {
            override fun onErase() {
                calculator?.onBackspace()
            }
        })

        findViewById<TextView>(R.id.calc_btn_clear).setOnClickListener {
            calculator?.onClearAll()
        }


        findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener {
            calculator?.onDecimalPoint()
        }


    }

    /**
     * 刷新金额显示
     */
    private fun refreshAmounts() {
        // Each row is computed independently from tv_amount, so their order does not matter.
        calculateTwo()
        calculateThree()
    }


    /**
     * 加载汇率数据
     */
    private fun loadRates() {
        // 检查网络是否可用
        if (isNetworkAvailable()) {
            // 获取远程数据
            getRateList()
        } else {
            // With no network no request runs, so the refresh must be finished here or the spinner
            // would stay.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
           Toast.makeText(this,"请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }



    // 根据货币代码设置国旗图标
    private fun setFlag(code: String, imageView: ImageView): Boolean {
        // Clears any load still pending on this view, so an earlier URL request cannot later
        // replace the bundled flag set below.
        Glide.with(this).clear(imageView)
        // 转为大写并去除 '#'
        val cleanCode = code.uppercase(Locale.getDefault()).replace("#", "")

        // Seven codes have bundled flags. Matching is done after uppercasing and removing '#', so
        // "usd" and "#USD" both match.
        return when (cleanCode) {
            "USD" -> {
                imageView.setImageResource(R.mipmap.flag_usd)
                imageView.requestLayout()
                true
            }
            "CNY" -> {
                imageView.setImageResource(R.mipmap.flag_cny)
                true
            }
            "EUR" -> {
                imageView.setImageResource(R.mipmap.flag_eur)
                true
            }
            "GBP" -> {
                imageView.setImageResource(R.mipmap.flag_gbp)
                true
            }
            "JPY" -> {
                imageView.setImageResource(R.mipmap.flag_jpy)
                true
            }
            "HKD" -> {
                imageView.setImageResource(R.mipmap.flag_hkd)
                true
            }
            "KRW" -> {
                imageView.setImageResource(R.mipmap.flag_krw)
                true
            }
            else -> {
                // 其他货币返回 false
                false
            }
        }
    }

     // 获取汇率
    private fun getRateList() {
          //启动协程
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from the request is caught here and leaves the shown amounts and
            // update time unchanged; the refresh is finished and a message shown.
            try {
                // The base currency sent is the first row's displayed text at the moment the
                // request starts.
                val params = HashMap<String, Any>()
                params["appkey"] = "YOUR_APPKEY"
                params["currency"] = findViewById<TextView>(R.id.tv_currency).text.toString()

                // A new client is built on every call.
                val apiService = ExchangeApiClient("https://api.jisuapi.com/")
                    .api

                // The coroutine runs on the main dispatcher, so the view updates that follow need
                // no thread switch.
                val response: SingleRate = apiService.single(params)

                // Only a status of "ok" stamps the time and saves the rates; any other status
                // finishes the refresh with the service's message.
                if (response.status == 0){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    val updateTime = findViewById<TextView>(R.id.tv_update_time)
                    updateTime.text = "更新时间：${DateUtils.format(Date(), "MM.dd HH:mm:ss")}"
                    // The whole map is replaced. A null result or null rates leaves rateMap null,
                    // and both rows then show the unsupported message.
                    rateMap = response.result?.rates
                    refreshAmounts()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    // The service's msg is shown when present, otherwise the generic failure text.
                    Toast.makeText(this@ExchangeRateActivity, response.msg ?: "汇率获取失败!", Toast.LENGTH_SHORT).show()
                }

            } catch (e: Exception) {
                // Any exception in the try block ends here. rateMap keeps its previous value, so
                // earlier results stay usable.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                Toast.makeText(this@ExchangeRateActivity, "汇率获取失败!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
