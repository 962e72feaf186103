/*
 * Shows the result of a scan, picking one of four result sections from the intent's "scan_type"
 * extra: plain text, product barcode, Wi-Fi credentials or a URL. Copy buttons pass their
 * clipboard writes to AgreementGates.copyToClipboard, and the URL open button starts an
 * ACTION_VIEW intent. The barcode path needs an API key kept in MmkvStore under "appkey". If no
 * key is stored, queryBarData first calls getAccount, whose callback saves the key and calls
 * queryBarData again. The remote lookup runs on the IO dispatcher and its result is written into
 * the views on the main dispatcher.
 */
package com.bx.scan.bugoo.template.scan

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.core.ui.main.agreement.AgreementGates
import app.model.BarResult
import app.core.ui.main.home.scan.config.UrlConfig
import app.util.ClickBinder
import app.util.MmkvStore
import app.core.ui.main.util.StatusBarUtil
import app.util.ToastUtil
import app.core.ui.main.util.isNetworkAvailable
import app.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.bx.scan.bugoo.view.TitleView
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.google.android.material.imageview.ShapeableImageView
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 扫码结果
 */
class ScanCodeResultActivity : BaseActivity() {
    /**
     * This layout holds the title, the frame passed to AgreementGates and the txt, bar, wifi and
     * url sections that initView makes visible.
     */
    override fun getLayoutId(): Int = R.layout.activity_scancode_result

    /**
     * Left empty because every click handler is bound inside initView, next to the content it
     * copies or opens.
     */
    override fun initListener() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = findViewById<TitleView>(R.id.ry_title)
        StatusBarUtil.initTitle(this, title)
        StatusBarUtil.setBackEnabled(this, true)
        val fy = findViewById<FrameLayout>(R.id.fy_scan_result)
        AgreementGates.initLayout(this, fy)


        // A missing or unknown scan_type shows none of the result layouts, only the title and the
        // layout set up by AgreementGates.
        when (intent.getStringExtra("scan_type")) {
            "txt" -> {
                val txt = intent.getStringExtra("scan_content")
                // Barcodes arrive with scan_type "txt" and are told apart only by this flag. When
                // the extra is absent it defaults to false, so the plain-text section is shown.
                if (intent.getBooleanExtra("isBar", false)) {
                    findViewById<TitleView>(R.id.ry_title).setTitle("扫描结果")
                    findViewById<LinearLayout>(R.id.ly_bar).visibility = View.VISIBLE
                    // Only the bar section is made visible here; its fields stay unfilled until
                    // the asynchronous query in queryBarData fills them.
                    queryBarData(txt)
                } else {
                    findViewById<LinearLayout>(R.id.ly_txt).visibility = View.VISIBLE
                    // A missing scan_content extra is rendered by the string template as
                    // "内容：null".
                    findViewById<TextView>(R.id.tv_txt).text = "内容：${txt}"
                    val tv_copy_txt = findViewById<RoundTextView>(R.id.tv_copy_txt)
                    ClickBinder.bind(tv_copy_txt, object : ClickBinder.Callback {
                        override fun onClick() {
                            // The copy runs inside the lambda given to
                            // AgreementGates.copyToClipboard, so it happens only if that
                            // helper calls it.
                            AgreementGates.copyToClipboard(this@ScanCodeResultActivity) {
                                val clipboard =
                                    getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                val clipData: ClipData =
                                    ClipData.newPlainText("txt", txt)
                                clipboard.setPrimaryClip(clipData)
                                ToastUtil.show("复制成功")
                            }
                        }
                    })
                }
            }

            "wifi" -> {
                // The password is read once and captured by the click callback below, so the copy
                // uses the value from the launching intent.
                val password = intent.getStringExtra("password")
                findViewById<LinearLayout>(R.id.ly_wifi).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_wifi_name).text =
                    "名称：${intent.getStringExtra("ssid")}"
                findViewById<TextView>(R.id.tv_wifi_password).text =
                    "密码：${password}"
                findViewById<TextView>(R.id.tv_wifi_way).text =
                    "加密方式：${intent.getStringExtra("type")}"
                // Copying works like the text branch but puts only the password on the clipboard,
                // under the label "wifi密码".
                val iv_copy_password = findViewById<RoundTextView>(R.id.iv_copy_password)
                ClickBinder.bind(iv_copy_password, object : ClickBinder.Callback {
                    override fun onClick() {
                        AgreementGates.copyToClipboard(this@ScanCodeResultActivity) {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData: ClipData =
                                ClipData.newPlainText("wifi密码", password)
                            clipboard.setPrimaryClip(clipData)
                            ToastUtil.show("复制成功")
                        }
                    }
                })
            }

            "url" -> {
                findViewById<LinearLayout>(R.id.ly_url).visibility = View.VISIBLE
                // The same scan_content value is shown, copied and opened, so all three actions
                // act on one string.
                val scanContent = intent.getStringExtra("scan_content")
                findViewById<TextView>(R.id.tv_url).text = "网址：${scanContent}"
                val tv_copy_url = findViewById<RoundTextView>(R.id.tv_copy_url)
                ClickBinder.bind(tv_copy_url, object : ClickBinder.Callback {
                    override fun onClick() {
                        AgreementGates.copyToClipboard(this@ScanCodeResultActivity) {
                            val clipboard =
                                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData: ClipData =
                                ClipData.newPlainText("url", scanContent)
                            clipboard.setPrimaryClip(clipData)
                            ToastUtil.show("复制成功")
                        }
                    }
                })
                val tv_open_url = findViewById<RoundTextView>(R.id.tv_open_url)
                ClickBinder.bind(tv_open_url, object : ClickBinder.Callback {
                    override fun onClick() {
                        try {
                            val intent = Intent()
                            // This action string has the same value as Intent.ACTION_VIEW, so the
                            // system chooses an app to handle the parsed URI.
                            intent.setAction("android.intent.action.VIEW")
                            val contentUrl = Uri.parse(scanContent)
                            intent.setData(contentUrl)
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(
                                this@ScanCodeResultActivity,
                                "打开链接失败",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun queryBarData(txt: String?) {
        // This check only warns the user; execution still goes on to the key and barcode steps.
        if (!isNetworkAvailable()) {
            ToastUtil.show("当前网络错误，请检查网络")
        }
        //尚无密匙时先获取，获取后再查询
        if (MmkvStore.getString("appkey").isNullOrEmpty()) {
            // getAccount's callback stores the key and calls this method again with the
            // scan_content extra. If the stored value is still empty at that point, the second
            // pass asks for a key again.
            getAccount()
            return
        }
        // This check comes after the key step, so a missing barcode still causes a key fetch
        // before the toast appears.
        if (txt.isNullOrEmpty()) {
            ToastUtil.show("该条形码不存在，请重新扫码")
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A new API instance is built on every query from the base URL, and it is sent the
                // stored key and the scanned code.
                val result = UrlConfig("https://api.jisuapi.com/").createApi()
                    .queryBarcode(MmkvStore.getString("appkey").orEmpty(), txt)
                // Only status 0 fills the views. Any other status, or a null result, returns
                // without any message to the user.
                if (result.status == 0) {
                    val barData: BarResult = result.result ?: return@launch
                    // The views are filled on the main thread.
                    withContext(Dispatchers.Main) {
                    try {
                        // Each field falls back to "无" when it is null or empty. For example, a
                        // null brand shows "商品名称：无".
                        val name = if (barData.name.isNullOrEmpty()) "无" else barData.name
                        findViewById<TextView>(R.id.tv_name).text = "商品/品名：$name"
                        val brand = if (barData.brand.isNullOrEmpty()) "无" else barData.brand
                        findViewById<TextView>(R.id.tv_brand).text = "商品名称：$brand"
                        val company = if (barData.company.isNullOrEmpty()) "无" else barData.company
                        findViewById<TextView>(R.id.tv_company).text = "厂商：$company"
                        val price = if (barData.price.isNullOrEmpty()) "无" else barData.price
                        findViewById<TextView>(R.id.tv_price).text = "价格：$price"
                        val type = if (barData.type.isNullOrEmpty()) "无" else barData.type
                        findViewById<TextView>(R.id.tv_type).text = "规格：$type"
                        val barCode =
                            if (barData.barcode.isNullOrEmpty()) "无" else barData.barcode
                        findViewById<TextView>(R.id.tv_bar).text = "条形码：$barCode"
                        val unspsc = if (barData.unspsc.isNullOrEmpty()) "无" else barData.unspsc
                        findViewById<TextView>(R.id.unspsc).text = "UNSPSC分类：$unspsc"
                        val originCountry =
                            if (barData.origincountry.isNullOrEmpty()) "无" else barData.origincountry
                        findViewById<TextView>(R.id.tv_origincountry).text =
                            "原产国：$originCountry"
                        val packageType =
                            if (barData.packagetype.isNullOrEmpty()) "无" else barData.packagetype
                        findViewById<TextView>(R.id.tv_packagetype).text =
                            "包装类型：$packageType "

                        // The same default product icon is used while the image loads and when
                        // barData.pic is null or fails to load.
                        val options = RequestOptions()
                            .placeholder(R.mipmap.icon_good_defalut)
                            .error(R.mipmap.icon_good_defalut)
                        Glide.with(this@ScanCodeResultActivity)
                            .load(barData.pic)
                            .apply(options)
                            .into(
                                findViewById<ShapeableImageView>(R.id.iv_good)
                            )
                    } catch (e: Exception) {
                    }
                    }
                }
            } catch (e: Exception) {
                // Failures of the request or of parsing the response are only logged; the bar
                // section keeps whatever it showed before.
                LogUtils.e(e.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * Requests the API key through KeyInfro. Its result comes back only through the callback, so
     * queryBarData has already returned by the time the key arrives.
     */
    private fun getAccount() {
        //获取密匙
        KeyInfro.getAcccount(
            "YOUR_APP_ID", false, "YOUR_ACCOUNT_PASSWORD",
            object : AccountCallBack() {
                override fun jishuInfro(data: String?) {
                    // The key is stored under "appkey", the same name queryBarData reads, so later
                    // scans skip the fetch.
                    MmkvStore.putString("appkey", data)
                    // This reads scan_content from the intent again instead of reusing the
                    // argument of the earlier call. In the barcode branch the two are the same
                    // value.
                    queryBarData(intent.getStringExtra("scan_content"))
                }
            })
    }
}
