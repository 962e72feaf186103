/*
 * Exercises each row of SettingActivity, and the screens it opens, for a user who has given
 * consent. setUp clears the cached SpUtils wrappers, resets the app files and starts the stub
 * servers, keeping the AppBackendServer to read the feedback it receives. It then stores consent
 * before any activity is built. Rows are clicked through open, which takes the intent the click
 * started so the test can build the target activity from it. Dialog texts are read from the latest
 * dialog, and delayed exits are run by advancing the main looper's clock.
 */
package com.bx.scan.bugoo.ui.mine

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.account.dialog.AgreementDialog
import app.account.dialog.CancelAccountDialog
import app.account.dialog.DownloadDialog
import app.account.dialog.PrivacyRevokeDialog
import app.core.ui.main.agreement.AgreementStore
import app.util.AppUtils
import app.util.SpUtils
import com.bx.scan.bugoo.freshAppFiles
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.MainActivity
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.ui.web.H5Activity
import com.bx.scan.bugoo.ui.web.UserActivity
import com.bx.scan.bugoo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stubs.server.AppBackendServer
import stubs.server.StubServers
import java.io.File
import java.util.concurrent.TimeUnit

/** The mine tab's settings panel: each row's job, as a user who has agreed to the terms tries it. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Set in setUp for every test; only the feedback test reads it, through feedbacks().
     */
    private lateinit var backend: AppBackendServer

    @Before
    fun setUp() {
        SpUtils.instances.clear()
        freshAppFiles()
        // filterIsInstance keeps the servers of type AppBackendServer, and first() throws
        // NoSuchElementException if startAll returns none.
        backend = StubServers.startAll().filterIsInstance<AppBackendServer>().first()
        // Consent is stored before any activity is built; the exit tests check that it is cleared
        // again.
        AgreementStore.setAgreed(true)
    }

    /**
     * Builds a new SettingActivity on each call, so a test can read stored values back in a fresh
     * panel, as pushSwitchIsStored does.
     */
    private fun settings(): Activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /** Clicks a row of the panel and returns the screen it started. */
    private fun open(activity: Activity, row: Int): Intent {
        activity.findViewById<View>(row).performClick()
        // nextStartedActivity removes the intent it returns from the queue, so a later call does
        // not see it again.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Reads the text of the view with this id in the most recently created dialog.
     */
    private fun latestDialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /**
     * WebDebugging replaces the WebView shadow for this test, so the value passed to
     * setWebContentsDebuggingEnabled can be checked at the end.
     */
    @Test
    @Config(shadows = [WebDebugging::class])
    fun agreementRowsOpenTheirPagesWithTheFetchedLinks() {
        val settings = settings()
        var intent: Intent? = null
        // Pairs of a row id and the key the row must pass as the url extra: the extra holds a key
        // such as privacy_agreement, not an address. After the loop, intent holds the one started
        // by the last row, rl_detailed.
        for ((row, key) in listOf(R.id.rl_xy to "user_agreement", R.id.rl_ys to "privacy_agreement",
                R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")) {
            intent = open(settings, row)
            assertEquals(UserActivity::class.java.name, intent.component!!.className)
            assertEquals(key, intent.getStringExtra("url"))
        }
        // UserActivity is built from that last intent and must turn the key
        // detailed_list_agreement into the fetched address and load it, which waitFor polls for.
        val page = Robolectric.buildActivity(UserActivity::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadedUrl == "https://app-api.scan.example/h5/detailed_list.html" }

        // the mine tab's ICP link is a web address: it opens in H5Activity, which loads it as it is
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Showing the mine tab puts its fragment's views into main, so the ICP row can be found
        // and clicked there.
        main.findViewById<View>(R.id.tab_mine).performClick()
        val icp = open(main, R.id.tv_mine_bah)
        assertEquals(H5Activity::class.java.name, icp.component!!.className)
        val h5 = Robolectric.buildActivity(H5Activity::class.java, icp).setup().get()
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(h5.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // the app is not debuggable (a release build): the page's content debugging stays off
        assertFalse(WebDebugging.enabled)
    }

    @Test
    fun feedbackChecksThePhoneThenSendsTheFormAndShowsTheAnswer() {
        val intent = open(settings(), R.id.rl_yjfk_mine)
        val form = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        form.findViewById<View>(R.id.rb_gz).performClick()
        form.findViewById<EditText>(R.id.et_idea).setText("保存后找不到文件")
        // Ten digits are refused with the toast checked below; the eleven-digit number set
        // afterwards is accepted.
        form.findViewById<EditText>(R.id.et_phone).setText("1380013800")
        form.findViewById<View>(R.id.tv_commit).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Counted after the refused attempt, so feedbacks()[before] is the first form the backend
        // records from the accepted submission.
        val before = backend.feedbacks().size

        form.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        form.findViewById<View>(R.id.tv_commit).performClick()
        // The form finishes itself after a successful submission; waitFor covers the round trip to
        // the backend.
        waitFor { form.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val sent = backend.feedbacks()[before]
        // Selecting rb_gz must send feedbackType 3; the idea and the phone are sent as typed,
        // together with appSource bgsm.
        assertEquals(3, sent["feedbackType"].asInt)
        assertEquals("保存后找不到文件", sent["content"].asString)
        assertEquals("13800138000", sent["contactInformation"].asString)
        assertEquals("bgsm", sent["appSource"].asString)
    }

    @Test
    fun updateCheckOffersTheNewerVersionAndDownloadsIt() {
        // External storage reports mounted for the rest of this test, before the update check and
        // the download run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val settings = settings()
        settings.findViewById<View>(R.id.rl_update).performClick()
        // The update check answers later, so the test waits until the latest dialog is a
        // DownloadDialog before reading its release notes.
        waitFor { ShadowDialog.getLatestDialog() is DownloadDialog }
        val dialog = ShadowDialog.getLatestDialog() as DownloadDialog
        assertEquals("1. 修复已知问题\n2. 优化扫描速度", latestDialogText(R.id.dialog_notice_title_tv))

        dialog.findViewById<View>(R.id.dialog_download).performClick()
        // Peeking leaves the install intent queued for nextStartedActivity on the next line.
        waitFor { shadowOf(settings).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(settings).nextStartedActivity
        // ACTION_VIEW with the standard MIME type of an Android package is the install request.
        assertEquals("application/vnd.android.package-archive", install.type)
        // The package is saved under filesDir/downloadApk with the version in its name; its
        // content is the body the server sent for /apk/bugoo-1.0.1.apk.
        val apk = File(settings.filesDir, "downloadApk/bugoo-1.0.1.apk")
        assertEquals("stand-in update package /apk/bugoo-1.0.1.apk", apk.readText())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun updateCheckOnTheLatestVersionSaysSo() {
        val settings = settings()
        // Setting the installed version equal to the offered 1.0.1 turns the result around: an
        // older version gets the DownloadDialog, as in the test above, while 1.0.1 gets the toast.
        AppUtils.versionName = "1.0.1"
        settings.findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        // getLatestDialog may return null here; `is` is false for null, so the check holds either
        // way.
        assertFalse(ShadowDialog.getLatestDialog() is DownloadDialog)
    }

    @Test
    fun contactCopiesTheNumberAndAboutShowsTheVersion() {
        val settings = settings()
        val contact = Robolectric.buildActivity(ContactActivity::class.java, open(settings, R.id.icon_gy_user)).setup().get()
        contact.findViewById<View>(R.id.qqfz).performClick()
        val clipboard = contact.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy row must put 123456789 on the clipboard as the first item of the clip.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)

        val about = Robolectric.buildActivity(AboutUsActivity::class.java, open(settings, R.id.rl_about)).setup().get()
        // The about page shows the version name prefixed with V.
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun teenModeIsSwitchedAfterConfirmingAndShownOnThePanel() {
        // The controller is kept so the panel can be paused and resumed after the switch.
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val settings = controller.get()
        assertEquals("未开启", settings.findViewById<TextView>(R.id.tv_young_mode_state).text.toString())
        val intent = open(settings, R.id.rl_young_mode)
        val young = Robolectric.buildActivity(YoungModeActivity::class.java, intent).setup().get()
        val button = young.findViewById<TextView>(R.id.tv_btn)
        assertEquals("开启", button.text.toString())
        // The first click only asks for confirmation; the mode is stored once bt_setting in the
        // dialog is clicked.
        button.performClick()
        assertEquals("确认开启青少年模式吗？", latestDialogText(R.id.tv_content))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).performClick()
        assertTrue(SpUtils.getInstance().getBoolean("youngMode", false))
        assertEquals("关闭", button.text.toString())

        // The state label was drawn before the switch; pausing and resuming must bring it up to
        // date.
        controller.pause().resume()
        assertEquals("已开启", settings.findViewById<TextView>(R.id.tv_young_mode_state).text.toString())
    }

    /** After confirming: the agreement is cleared, push turned off and the app left three seconds later. */
    private fun assertExitsAfterThreeSeconds(settings: Activity) {
        // Still agreed right after confirming: the clearing waits for the delay.
        assertTrue(AgreementStore.isAgreed())
        // Advances the main looper's clock by three seconds and runs the delayed tasks due by
        // then.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(AgreementStore.isAgreed())
        // The default here is true, so false proves that false was stored; both exit tests set
        // push to true first for this.
        assertFalse(SpUtils.getInstance().getBoolean("push", true))
        assertTrue(settings.isFinishing)
        // ShadowProcess records killProcess calls; the app must have killed its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun accountCancelGoesThroughBothStepsThenExits() {
        SpUtils.getInstance().putBoolean("push", true)
        val settings = settings()
        settings.findViewById<View>(R.id.rl_delete_user).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is CancelAccountDialog)
        assertEquals("注销提示", latestDialogText(R.id.tv_title))
        // Both steps use tv_sure, and the title changes from 注销提示 to 确认注销, so a single click does
        // not cancel the account.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("确认注销", latestDialogText(R.id.tv_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfterThreeSeconds(settings)
    }

    @Test
    fun privacyRevokeExitsAndTheNextStartAsksForConsentAgain() {
        SpUtils.getInstance().putBoolean("push", true)
        val settings = settings()
        settings.findViewById<View>(R.id.rl_revoke).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PrivacyRevokeDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertExitsAfterThreeSeconds(settings)

        // A new splash after the revoke must show the AgreementDialog again, since the agreement
        // was cleared.
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }

    @Test
    fun pushSwitchIsStored() {
        val settings = settings()
        val push = settings.findViewById<CheckBox>(R.id.cb_push)
        // No push value has been stored yet in this test, so the box starts unchecked.
        assertFalse(push.isChecked)
        push.performClick()
        assertTrue(SpUtils.getInstance().getBoolean("push", false))
        // A second SettingActivity reads the stored value back.
        assertTrue(settings().findViewById<CheckBox>(R.id.cb_push).isChecked)
    }
}
