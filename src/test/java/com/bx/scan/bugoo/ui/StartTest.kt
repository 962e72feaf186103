/*
 * Drives the app's first and later starts under Robolectric. Each test builds SplashActivityZs,
 * GuideActivity or MainActivity with setup() and clicks views in the activity or in its latest
 * dialog. It then checks which activity was started next and the values left in AgreementStore,
 * AppPreferences and MmkvStore. The @Before method clears the cached SpUtils wrappers and starts
 * the stub servers, so the requests made after consent get an answer. Results that arrive later
 * are awaited with waitFor, while the guide and tab checks run right after a click or an idle of
 * the main looper.
 */
package com.bx.scan.bugoo.ui

import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.core.ui.main.agreement.AgreementStore
import app.core.ui.main.util.AppPreferences
import app.util.MmkvStore
import app.util.SpUtils
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.splash.GuideActivity
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.view.tab.EmptyFragment
import com.bx.scan.bugoo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServers
import java.util.concurrent.atomic.AtomicBoolean

/** The app's start: consent on the splash, the guide, the main screen's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun servers() {
        // SpUtils keeps one wrapper per file name; each test has a new application
        SpUtils.instances.clear()
        // Started before any activity is built; the first test waits for the privacy link and the
        // key value that are stored from these servers' answers after consent.
        StubServers.startAll()
    }

    /** Runs posted work until cond holds (the splash waits on the stand-in servers). */
    @Test
    fun firstStartAgreeFetchesLinksAndKeysThenOpensGuide() {
        // setup() takes the splash through create, start and resume, so the consent dialog is
        // already showing when it returns.
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<android.view.View>(R.id.tv_agree).performClick()
        // peekNextStartedActivity leaves the intent queued, so waitFor can poll it again and again
        // until the splash has started GuideActivity.
        waitFor { shadowOf(splash).peekNextStartedActivity()?.component?.className == GuideActivity::class.java.name }
        assertTrue(AgreementStore.isAgreed())
        assertEquals("https://app-api.scan.example/h5/privacy.html", AppPreferences.getUrl("privacy_agreement"))
        // the key service's encrypted account list, decrypted by KeyInfro: the splash keeps atype 3
        waitFor { AppPreferences.getString("actionInfo") != null }
        assertEquals("cs-key-3001", AppPreferences.getString("actionInfo"))
        // The splash finishes itself once it has handed over to the guide.
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusingConsentClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // nextStartedActivity gives null when nothing was started: refusing consent opens no other
        // screen.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(!AgreementStore.isAgreed())
    }

    @Test
    fun secondStartSkipsConsentAndGuide() {
        // Seeds the state a previous run leaves behind, with consent given and the guide seen, so
        // the splash shows no dialog and goes straight to MainActivity.
        AgreementStore.setAgreed(true)
        MmkvStore.put("is_guide", true)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        waitFor { shadowOf(splash).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun guideStartButtonOnLastPageOpensMain() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager2>(R.id.view_pager)
        // Jumps without animation to index 2, the third and last page, then idles the main looper
        // so ViewPager2 lays that page out; until then its view holder may not exist.
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child, and the page's
        // views are reached through that view holder.
        val recycler = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
        val page = recycler.findViewHolderForAdapterPosition(2)!!.itemView
        page.findViewById<TextView>(R.id.btnStart).performClick()
        assertTrue(MmkvStore.getBoolean("is_guide"))
        assertEquals(MainActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        assertTrue(guide.isFinishing)
    }

    @Test
    fun mainShowsThreeTabs() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = main.supportFragmentManager
        // Each pair is a tab's id and the suffix of the fragment tag it must show; for example,
        // R.id.tab_tools must leave a visible fragment tagged "tab_tools" and the tab selected.
        for ((tab, key) in listOf(R.id.tab_scan to "scan", R.id.tab_tools to "tools", R.id.tab_mine to "mine")) {
            main.findViewById<TextView>(tab).performClick()
            val fragment = manager.findFragmentByTag("tab_$key")
            assertNotNull(fragment)
            assertTrue(fragment!!.isVisible)
            assertTrue(main.findViewById<TextView>(tab).isSelected)
            // The key is checked only when the tab's fragment is an EmptyFragment.
            if (fragment is EmptyFragment) assertEquals("", fragment.key)
        }
    }

    @Test
    fun keyServiceAnsweringOtherThan200ReportsAnError() {
        // the app backend knows no key path and answers 404
        val failed = AtomicBoolean()
        // The host argument sends the request to the app backend. The callback overrides only
        // error(), and the AtomicBoolean lets waitFor see the flag whatever thread the callback
        // runs on.
        KeyInfro.getAcccount("bgsm", false, "app-api.scan", object : AccountCallBack() {
            override fun error() = failed.set(true)
        })
        waitFor { failed.get() }
    }
}
