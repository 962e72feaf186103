/*
 * Shows one agreement page in a WebView, chosen by a key passed in the intent extras. onCreate
 * inflates the layout, then initIntent reads the extras and initView sets up the WebView and
 * chooses how to load. When type is 0, or the stored URL for the key is empty, fetchAgreementList
 * downloads the agreement list on an IO coroutine. It saves each URL into AppPreferences under the
 * same key names, then calls loadAgreementUrl on the main thread. Page titles are copied into
 * tv_title, and onDestroy clears and destroys the WebView.
 */
package com.bx.scan.bugoo.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ext.BasisTaskImpl
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_user.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.manager.ActivityStack
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.util.ActivityChecker
import app.core.ui.main.util.AppPreferences
import app.core.ui.main.util.StatusBarHelper
import app.core.ui.main.widget.ApiServiceClient

class UserActivity : AppCompatActivity() {
    /**
     * Holds a key name, not an address, matched against four keys in initView and
     * loadAgreementUrl; stays null when the intent has no extras, which sends loadAgreementUrl to
     * its else branch.
     */
    private var url: String? = null
    /**
     * 0 forces a fetch of the agreement list before loading; any other value loads the stored URL
     * directly when one exists.
     */
    private var type: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated first, because the synthetic views used later (webView,
        // rl_top, iv_back, tv_title) are looked up from it.
        setContentView(getLayoutId())
        try {
            // Any exception from setting the orientation is swallowed, so onCreate still runs the
            // steps after it.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (_: Exception) {
        }
        // Paired with the removal in onDestroy, so the activity stack does not keep this activity
        // after it closes.
        ActivityStack.getInstance().addActivity(this)
        initImmersionBar()
        initIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Clears cache, form data and history before destroy, because the WebView cannot be
            // used after destroy.
            webView.clearCache(true)
            webView.clearFormData()
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
            ActivityStack.getInstance().removeActivity(this)
        } catch (_: Exception) {
        }
    }

    // 监听按键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the activity instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers resumes JavaScript timers for all WebViews in the process, not only this
        // one.
        webView.resumeTimers()
        webView.onResume()
    }

    /**
     * A missing "url" becomes an empty string and a missing "type" becomes 0. For example, extras
     * with only url="sdk_list_agreement" take the fetch-first path.
     */
    private fun parseExtras(extras: Bundle) {
        url = extras.getString("url", "")
        extras.getString("title", "")
        type = extras.getInt("type", 0)
    }

    // 点击了返回按钮
    private fun setBackClick() {
        // The top bar back icon also just finishes the activity.
        iv_back.setOnClickListener {
            finish()
        }
    }

    // 设置webview中的title
    private val webChromeClient = object : WebChromeClient() {
        // Webpage的标题
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Each title the loaded page reports replaces the header text, so the header follows
            // the page, including the error page.
            tv_title.text = title
        }
    }

    /**
     * Setting any WebViewClient keeps link navigation inside this WebView instead of handing URLs
     * to another app.
     */
    private val webViewClient = object : WebViewClient() {
    }

    // 判断是什么类型，进行对应的加载url
    private fun loadAgreementUrl() {
        when (url) {
            "user_agreement" -> {
                AppPreferences.put("isAgreement", true)
                // The click is uploaded only while the activity is in the foreground or the
                // agreement was already accepted.
                if (ActivityChecker.isForeground(this) || AgreementStore.isAgreed()) {
                    BasisTaskImpl.uploadClickPriAgree()
                }
                if (AppPreferences.getUrl("user_agreement").isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(AppPreferences.getUrl("user_agreement"))
                }
            }

            "privacy_agreement" -> {
                AppPreferences.put("isAgreement", true)
                if (ActivityChecker.isForeground(this) || AgreementStore.isAgreed()) {
                    BasisTaskImpl.uploadClickPriAgree()
                }
                if (AppPreferences.getUrl("privacy_agreement").isNullOrEmpty()) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(AppPreferences.getUrl("privacy_agreement"))
                }
            }

            "sdk_list_agreement" -> {
                if (AppPreferences.getUrl("sdk_list_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(AppPreferences.getUrl("sdk_list_agreement"))
                }
            }

            "detailed_list_agreement" -> {
                if (AppPreferences.getUrl("detailed_list_agreement")
                        .isNullOrEmpty()
                ) {
                    webView?.loadUrl("https://error/")
                } else {
                    webView?.loadUrl(
                        AppPreferences.getUrl(
                            "detailed_list_agreement"
                        )
                    )
                }
            }

            else -> {
                webView?.loadUrl("https://error/")
            }
        }
    }


    private fun initImmersionBar() {
        // Dark status bar text plus a fixed navigation bar colour; init() applies the chain to
        // this activity.
        ImmersionBar.with(this)
            .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
            .navigationBarColor(R.color.color_252625)
            .init()
    }


    // 获取协议列表
    private fun fetchAgreementList() {
        // The network call runs on the IO dispatcher so the main thread is not blocked while
        // waiting.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val response =
                    ApiServiceClient(1).getApiService().getAgreementList()// 调用API接口
                // 处理响应
                if (response.code == 200) {
                    // Maps protocolType 1 to privacy_agreement, 2 to user_agreement, 7 to
                    // sdk_list_agreement and 8 to detailed_list_agreement, and ignores other
                    // types. Null entries fail every check through the safe call. If two entries
                    // share a type, the later URL overwrites the earlier one.
                    response.data?.forEach { agreement ->
                        if (agreement?.protocolType == 1) {
                            AppPreferences.setUrl(
                                "privacy_agreement",
                                agreement.protocolUrl
                            )
                        }
                        if (agreement?.protocolType == 2) {
                            AppPreferences.setUrl(
                                "user_agreement",
                                agreement.protocolUrl
                            )
                        }
                        if (agreement?.protocolType == 7) {
                            AppPreferences.setUrl(
                                "sdk_list_agreement",
                                agreement.protocolUrl
                            )
                        }
                        if (agreement?.protocolType == 8) {
                            AppPreferences.setUrl(
                                "detailed_list_agreement",
                                agreement.protocolUrl
                            )
                        }
                    }
                }
                // Runs after the stored URLs are updated, so a fresh URL is used when one came
                // back. A non-200 code or a thrown exception still loads, using whatever URL was
                // stored before. The WebView is only used on the main thread.
                withContext(Dispatchers.Main) { loadAgreementUrl() }
            } catch (e: Exception) {
                // 处理异常
                withContext(Dispatchers.Main) { loadAgreementUrl() }
            }
        }
    }



    @SuppressLint("JavascriptInterface")
    // WebView
    private fun initWebView() {
        // Runs before any loadUrl in initView, so every page loads with these settings.
        val settings: WebSettings = webView.settings
        settings.javaScriptEnabled = true // 设置js可用
        webView.webViewClient = webViewClient  // 设置加载进来的页面自由浏览
        webView.webChromeClient = webChromeClient
        // 设置缓存策略
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true) // 设置支持缩放
        settings.useWideViewPort = true // 将图片调整到适合 WebView 的大小
        // Reflows content into one column fitting the view width.
        settings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.SINGLE_COLUMN // 支持内容重新布局,一共有四种方式, 默认的是 NARROW_COLUMNS
        settings.displayZoomControls = true // 设置显示缩放按钮
        settings.defaultFontSize = 12 // 设置默认字体大小
    }

    // 初始化加载页面
    private fun initIntent() {
        val intent: Intent = intent
        // With no extras, url stays null and type stays 0, so initView fetches and
        // loadAgreementUrl then shows the error page.
        val extras = intent.extras
        if (extras != null) {
            parseExtras(extras)
        }
        initView()
    }

    private fun initView() {
        // 设置适配状态栏
        StatusBarHelper.addPadding(this, rl_top)
        // Status bar adjustments are applied before the WebView starts loading.
        StatusBarHelper.setFullScreen(this, true)
        initWebView()

        // type为0时先获取协议列表再加载协议
        if (type == 0) {
            fetchAgreementList()
        } else {
            // With a stored URL the page loads immediately, and an empty one falls back to a fetch
            // that ends in loadAgreementUrl. A key matching none of these branches loads nothing
            // on this path.
            when (url) {
                "user_agreement" -> {
                    AppPreferences.put("isAgreement", true)
                    if (ActivityChecker.isForeground(this) || AgreementStore.isAgreed()) {
                        BasisTaskImpl.uploadClickPriAgree()
                    }
                    if (AppPreferences.getUrl("user_agreement")
                            .isNullOrEmpty()
                    ) {
                        fetchAgreementList()
                    } else {
                        webView?.loadUrl(AppPreferences.getUrl("user_agreement"))
                    }
                }

                "privacy_agreement" -> {
                    AppPreferences.put("isAgreement", true)
                    if (ActivityChecker.isForeground(this) || AgreementStore.isAgreed()) {
                        BasisTaskImpl.uploadClickPriAgree()
                    }
                    if (AppPreferences.getUrl("privacy_agreement")
                            .isNullOrEmpty()
                    ) {
                        fetchAgreementList()
                    } else {
                        webView?.loadUrl(AppPreferences.getUrl("privacy_agreement"))
                    }
                }

                "sdk_list_agreement" -> {
                    if (AppPreferences.getUrl("sdk_list_agreement")
                            .isNullOrEmpty()
                    ) {
                        fetchAgreementList()
                    } else {
                        webView?.loadUrl(AppPreferences.getUrl("sdk_list_agreement"))
                    }
                }

                "detailed_list_agreement" -> {
                    if (AppPreferences.getUrl("detailed_list_agreement")
                            .isNullOrEmpty()
                    ) {
                        fetchAgreementList()
                    } else {
                        webView?.loadUrl(
                            AppPreferences.getUrl(
                                "detailed_list_agreement"
                            )
                        )
                    }
                }

            }
        }
        // Registered last, after loading has started or a fetch has been queued.
        setBackClick()
    }

    // 获取布局ID
    private fun getLayoutId(): Int {
        // Passed to setContentView in onCreate.
        return R.layout.activity_user
    }
}
