/*
 * Checks the home-screen widget, the foreground-service notification, the banner notification and
 * the pressed look of RoundTextView under Robolectric. ProviderUpdates is installed for every
 * test, so updates the provider sends by ComponentName reach widgets created through
 * ShadowAppWidgetManager. Each test first sets system state through shadows: storage stats, memory
 * info, running services or pin support. It then triggers the app code and reads RemoteViews by
 * applying them to a FrameLayout, where a click fires the view's pending intent. The banner's
 * timed removal is run by advancing the main looper's clock.
 */
package com.bx.scan.bugoo.widget

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import app.core.ui.main.agreement.canCreateWidget
import app.core.ui.main.agreement.getTotalRam
import app.core.ui.main.util.AppPreferences
import app.core.ui.main.widget.WidgetPinHelper
import app.util.SpUtils
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.notify.ForegroundService
import com.bx.scan.bugoo.notify.NotifyReceiver
import com.bx.scan.bugoo.notify.clear_activity_action
import com.bx.scan.bugoo.ui.MainActivity
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.view.roundview.RoundTextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.util.concurrent.TimeUnit

/** The home-screen widget, the resident notification and the banner notification; the round views' pressed look. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HomeScreenTest.ProviderUpdates::class])
class HomeScreenTest {

    /** Robolectric's widget manager drops updates sent by provider name; this hands them to the provider's widgets. */
    @Implements(AppWidgetManager::class)
    class ProviderUpdates : ShadowAppWidgetManager() {
        /**
         * Resolves the provider to the ids of all widgets bound to it and reuses the id-based
         * update; with no widget bound, the array is empty.
         */
        @Implementation
        fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
    }

    /**
     * A getter, so each access returns the application of the test that is running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SpUtils.instances.clear()
        // Cleared before each test so that a receiver kept here by an earlier test is not seen.
        NotifyReceiver.receiver = null
    }

    @Test
    fun widgetShowsRamAndRomAndOpensTheApp() {
        // 60 GB of storage (shown as the 64GB size class), 16 GB of it free; 2 GB of free memory
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 15_728_640, 4_194_304, 4_194_304)
        // ShadowStatFs counts blocks of 4096 bytes, so 15,728,640 blocks is 60 GiB and 4,194,304
        // blocks is 16 GiB. The widget must show the 64GB size class and 75% used, from (64 − 16)
        // / 64. External storage is given the same stats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 15_728_640, 4_194_304, 4_194_304)
        val activityManager = app.getSystemService(ActivityManager::class.java)
        // 2L shl 30 is 2,147,483,648 bytes, 2 GiB of available memory; pb_ram is only checked to
        // be a valid percentage.
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30 })
        // Marks the widget as created, the flag the pin test below sets once the launcher
        // confirms.
        AppPreferences.save("isCreateWg", true)

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget instantiates WidgetOneProvider and runs its update; getViewFor returns the
        // view inflated from the RemoteViews it sent.
        val view = widgets.getViewFor(widgets.createWidget(WidgetOneProvider::class.java, R.layout.home_widget))
        assertEquals("64GB", view.findViewById<TextView>(R.id.tv_free).text.toString())
        assertEquals(75, view.findViewById<ProgressBar>(R.id.pb_rom).progress)
        // Compared with the app's own getTotalRam rather than a fixed text, since the figure
        // depends on the environment.
        assertEquals(getTotalRam(), view.findViewById<TextView>(R.id.tv_cpu_after).text.toString())
        assertTrue(view.findViewById<ProgressBar>(R.id.pb_ram).progress in 0..100)

        view.findViewById<View>(R.id.widget_box).performClick()
        // The widget's click intent is started through the application, so the application's queue
        // holds it.
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun pinRequestMarksTheWidgetCreatedOnceTheLauncherConfirms() {
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true)
        // With pin requests supported and the flag unset, a widget can be created and the pin
        // request goes out.
        assertTrue(canCreateWidget(app))
        assertTrue(WidgetPinHelper.createPinWidget(app))
        // Sends the broadcast that stands for the launcher's confirmation, limited to the app's
        // package; idling the main looper delivers it.
        app.sendBroadcast(Intent(WidgetPinHelper.action).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppPreferences.getBoolean("isCreateWg"))
        assertFalse(canCreateWidget(app))
    }

    @Test
    fun mainStartsTheResidentNotificationWhichTheClearActionRefreshes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Building MainActivity started ForegroundService; its intent is reused to build the
        // service.
        val started = shadowOf(app).nextStartedService
        assertEquals(ForegroundService::class.java.name, started.component!!.className)
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        val service = Robolectric.buildService(ForegroundService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(109090, shadowOf(service).lastForegroundNotificationId)
        val first = shadowOf(service).lastForegroundNotification
        assertEquals("ForegroundServiceChannel", first.channelId)
        assertEquals(R.layout.ovu_floating_layout, first.contentView.layoutId)
        // Applying the RemoteViews to a FrameLayout gives real views, so clicking iv_jump fires
        // its pending intent.
        first.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.iv_jump).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val running = ActivityManager.RunningServiceInfo().also { it.service = ComponentName(app, ForegroundService::class.java) }
        // The ActivityManager shadow lists ForegroundService as running by the time the clear
        // action is sent.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        main.sendBroadcast(Intent(clear_activity_action).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // Only checks that a new Notification object was posted, not what it shows.
        assertNotSame(first, shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun leavingMainShowsTheBannerForFiveSeconds() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().finish()
        // Main is finished and then taken through pause, stop and destroy; banner 88888 must be
        // posted by then.
        controller.pause().stop().destroy()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val banner = notifications.getNotification(88888)
        assertEquals("hengfu", banner.channelId)
        assertEquals(R.layout.layout_notify, banner.contentView.layoutId)
        banner.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.llRoot).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Advancing the clock five seconds must remove the banner.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(notifications.getNotification(88888))
    }

    @Test
    fun roundViewPressedStateKeepsTheNormalColorsItLeavesUnset() {
        // The same expectations must hold with ripple on and off.
        for (ripple in listOf("true", "false")) {
            // Builds a RoundTextView with the normal gradient 0xFF112233 to 0xFF445566, a black
            // stroke and the given pressed attributes, and returns its pressed-state drawable.
            fun pressed(vararg attrs: Pair<Int, String>): GradientDrawable {
                val set = Robolectric.buildAttributeSet().addAttribute(R.attr.rv_isRippleEnable, ripple)
                    .addAttribute(R.attr.rv_backgroundStartColor, "#FF112233").addAttribute(R.attr.rv_backgroundEndColor, "#FF445566")
                    .addAttribute(R.attr.rv_strokeColor, "#FF000000")
                attrs.forEach { set.addAttribute(it.first, it.second) }
                val bg = RoundTextView(app, set.build()).background as StateListDrawable
                return bg.getStateDrawable(bg.findStateDrawableIndex(intArrayOf(android.R.attr.state_pressed))) as GradientDrawable
            }
            // only a pressed stroke: the pressed gradient is the normal one
            assertArrayEquals(intArrayOf(0xFF112233.toInt(), 0xFF445566.toInt()), pressed(R.attr.rv_strokePressColor to "#FFFF0000").colors)
            // only a pressed gradient: the pressed stroke is the normal one
            val gradient = pressed(R.attr.rv_backgroundPressStartColor to "#FF00FF00", R.attr.rv_backgroundPressEndColor to "#FF0000FF")
            // These colour literals exceed Int's range and are Longs in Kotlin; toInt keeps the
            // same 32 bits as a signed ARGB int.
            assertArrayEquals(intArrayOf(0xFF00FF00.toInt(), 0xFF0000FF.toInt()), gradient.colors)
            // ShadowGradientDrawable records the stroke colour set on it, here the normal black.
            assertEquals(0xFF000000.toInt(), shadowOf(gradient).strokeColor)
        }
    }
}
