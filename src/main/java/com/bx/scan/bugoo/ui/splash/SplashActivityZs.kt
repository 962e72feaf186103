package com.bx.scan.bugoo.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.account.dialog.AgreementDialog
import app.core.ui.main.agreement.AgreementStore
import app.util.MmkvStore
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.app.MyApplication
import com.bx.scan.bugoo.ext.BasisTaskImpl
import com.bx.scan.bugoo.ui.MainActivity
import com.bx.scan.bugoo.ui.base.BaseActivity
import com.ny.key.KeyInfro
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The launcher. On the first start it asks for consent to the privacy terms (AgreementDialog):
 * refusing closes the app; agreeing starts the SDKs. Then it fetches the agreement links and the
 * service keys, and opens the guide on the first run, else the main screen.
 */
class SplashActivityZs : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        if (AgreementStore.isAgreed()) {
            start()
            return
        }
        AgreementDialog.show(this, object : AgreementDialog.AgreementCallback {
            override fun onAgree() {
                AgreementStore.setAgreed(true)
                BasisTaskImpl.setAgree(true)
                MyApplication.instance.initSdk()
                start()
            }

            override fun onCancel() {
                finish()
            }
        })
    }

    override fun initData() {
    }

    private fun start() {
        KeyInfro.getAcccount("bgsm", false, callBack = ActionInfoCallBack())
        lifecycleScope.launch {
            fetchAgreementList(Ref.ObjectRef<String>())
            val next = if (MmkvStore.getBoolean("is_guide")) MainActivity::class.java else GuideActivity::class.java
            startActivity(Intent(this@SplashActivityZs, next))
            finish()
        }
    }
}
