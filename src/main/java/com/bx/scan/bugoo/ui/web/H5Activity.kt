/*
 * Shows a web page in a WebView, using the "url" extra from the launching intent, and sets its
 * title from the page title. On the first finished load it copies the stored token into the page's
 * localStorage and reloads. It sends WeChat pay links to an external app, or loads them with a
 * Referer header. Setup runs in a fixed order: initData reads extras, then initPage attaches
 * clients and the JS bridge before loading the URL. The fields redirectUrl and tokenSynced are
 * shared between the web client callbacks and onResume.
 */
package com.bx.scan.bugoo.ui.web

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ui.main.util.StatusBarUtil
import app.util.SpUtils
import app.util.ToastUtil
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.base.BaseActivity
import java.util.HashMap

class H5Activity : BaseActivity() {
	/**
	 * Set from the redirect_url query parameter of a tenpay URL; onResume loads it.
	 */
	private var redirectUrl: String? = null

	var url: String? = null

	/**
	 * Guards the token injection so the reload it triggers does not inject and reload again.
	 */
	var tokenSynced: Boolean = false

	private val webChromeClient: WebChromeClient = object : WebChromeClient() {
		// android.webkit.WebChromeClient
		override fun onReceivedTitle(view: WebView?, title: String?) {
			super.onReceivedTitle(view, title)
			if (title != null) {
				val tvTitle = findViewById<TextView>(R.id.tv_title)
				tvTitle.text = title
			}
		}
	}

	private val webViewClient: WebViewClient = object : WebViewClient() {

		// android.webkit.WebViewClient
		override fun onPageFinished(view: WebView?, url: String?) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// The reload is needed so page scripts that read localStorage on start see the
				// token.
				if (!tokenSynced) {
					val token = SpUtils.getInstance().getString("token")
					val w = findViewById<WebView>(R.id.webView)
					w.evaluateJavascript(
						"window.localStorage.setItem('token','$token');",
						null
					)
					val w2 = findViewById<WebView>(R.id.webView)
					w2.reload()
					tokenSynced = true
				}
			} else {
				val token = SpUtils.getInstance().getString("token")
				val w = findViewById<WebView>(R.id.webView)
				// The javascript: URL is used because evaluateJavascript only exists from KitKat
				// on.
				w.loadUrl("javascript:(function(){window.localStorage.setItem('token','$token')})()")
				val w2 = findViewById<WebView>(R.id.webView)
				w2.reload()
			}
		}

		// android.webkit.WebViewClient
		override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
			// Cancelling aborts any page whose certificate fails validation.
			sslErrorHandler.cancel()
		}

		// android.webkit.WebViewClient
		override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
			try {
				if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
					val nexturl = Uri.parse(url).getQueryParameter("redirect_url")
					redirectUrl = nexturl
					val header: MutableMap<String, String> = HashMap()
					header.put("Referer", "https://referer.example/")
					val w = findViewById<WebView>(R.id.webView)
					w.loadUrl(url, header)
				} else {
					if (!url.startsWith("weixin://wap/pay?")) {
						val w = findViewById<WebView>(R.id.webView)
						w.loadUrl(url)
					} else {
						val intent = Intent()
						intent.setAction("android.intent.action.VIEW")
						intent.setData(Uri.parse(url))
						startActivity(intent)
					}
				}
				return true
			} catch (e: Exception) {
				ToastUtil.show("检测到您还未安装微信")
				val w = findViewById<WebView>(R.id.webView)
				w.goBack()
				return true
			}
		}
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_h5
	}

	override fun initView(savedInstanceState: Bundle?) {
	}

	override fun finish() {
		super.finish()
	}

	/**
	 * Extras must be read before initPage, which loads url.
	 */
	override fun initData() {
		val bundel = getIntent().getExtras()
		if (bundel != null) {
			readExtras(bundel)
		}
		initPage()
	}

	fun initPage() {
		StatusBarUtil.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))
		StatusBarUtil.setStatusBar(this, true)
		initWebView()
		if (!TextUtils.isEmpty(url)) {
			val w = findViewById<WebView>(R.id.webView)
			w.loadUrl(url!!)
		}
		initListener()
	}

	/**
	 * Exposed to page scripts as window.android.goMain() via addJavascriptInterface in
	 * initWebView.
	 */
	@JavascriptInterface
	fun goMain() {
		setResult(RESULT_OK, Intent())
		finish()
	}

	fun readExtras(extras: Bundle) {
		// A missing extra gives "", so initPage skips loading.
		url = extras.getString("url", "")
		extras.getString("title", "")
	}

	override fun onDestroy() {
		super.onDestroy()
		// Exceptions during teardown are ignored. Every cookie in the app's CookieManager is
		// removed, not only this page's.
		try {
			val w = findViewById<WebView>(R.id.webView)
			w.clearCache(true)
			val w2 = findViewById<WebView>(R.id.webView)
			w2.clearFormData()
			val w3 = findViewById<WebView>(R.id.webView)
			w3.clearHistory()
			CookieManager.getInstance().removeAllCookies(null)
			CookieManager.getInstance().flush()
			val w4 = findViewById<WebView>(R.id.webView)
			w4.removeAllViews()
			val w5 = findViewById<WebView>(R.id.webView)
			w5.destroy()
		} catch (e: Exception) {
		}
	}

	// android.app.Activity, android.view.KeyEvent.Callback
	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		// Back closes the activity instead of going back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish()
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onPause() {
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		val w = findViewById<WebView>(R.id.webView)
		w.resumeTimers()
		val w2 = findViewById<WebView>(R.id.webView)
		w2.onResume()
		// Returning from the payment app loads the captured redirect page. redirectUrl is never
		// cleared, so each later resume loads it again.
		if (!TextUtils.isEmpty(redirectUrl)) {
			val w3 = findViewById<WebView>(R.id.webView)
			val url = redirectUrl
			w3.loadUrl(url!!)
		}
	}

	@SuppressLint("JavascriptInterface")
	fun initWebView() {
		val w = findViewById<WebView>(R.id.webView)
		val settings = w.getSettings()
		settings.setJavaScriptEnabled(true)
		// DOM storage must be on for the localStorage token write in onPageFinished.
		settings.setDomStorageEnabled(true)
		val w2 = findViewById<WebView>(R.id.webView)
		w2.setWebViewClient(webViewClient)
		val w3 = findViewById<WebView>(R.id.webView)
		w3.setWebChromeClient(webChromeClient)
		settings.setJavaScriptCanOpenWindowsAutomatically(true)
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
		settings.setSupportZoom(true)
		settings.setUseWideViewPort(true)
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
		settings.setDisplayZoomControls(true)
		settings.setDefaultFontSize(12)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote debugging is enabled only when the app is built debuggable.
			WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		}
		val w4 = findViewById<WebView>(R.id.webView)
		w4.addJavascriptInterface(this, "android")
	}

	override fun initListener() {}
}
