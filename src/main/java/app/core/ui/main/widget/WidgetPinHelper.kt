/*
 * Asks the launcher to pin the app's widget and fills that widget with RAM and storage figures.
 * createPinWidget registers a non-exported receiver for a private action and gives the launcher a
 * broadcast PendingIntent with that action, which is sent once pinning succeeds. updateWidget acts
 * only when the "isCreateWg" preference is true; it builds the layout, links taps to the splash
 * screen and pushes totals and usage bars to the provider's widgets.
 */
package app.core.ui.main.widget

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import app.core.ui.main.agreement.divide
import app.core.ui.main.agreement.getFreeRam
import app.core.ui.main.agreement.getFreeRom
import app.core.ui.main.agreement.getTotalRam
import app.core.ui.main.agreement.getTotalRom
import kotlin.math.min
import app.core.ui.main.util.percent
import app.core.ui.main.util.toDoubleOrZero
import app.core.ui.main.util.AppPreferences
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.widget.AppWgBroadcastReceiver
import com.bx.scan.bugoo.widget.WidgetOneProvider

object WidgetPinHelper {
    /**
     * Assigned on each createPinWidget call; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appWidgetManager: AppWidgetManager

    /**
     * Holds the receiver registered by the latest createPinWidget call.
     */
    var receiver: AppWgBroadcastReceiver? = null

    //动作常量
    private const val ACTION = "creat_wg_one"

    /**
     * Public copy of the private action so other code can match the success broadcast.
     */
    const val action = ACTION

    @RequiresApi(Build.VERSION_CODES.O)
    fun createPinWidget(context: Context): Boolean {
        appWidgetManager = AppWidgetManager.getInstance(context)
        // Returns requestPinAppWidget's answer, which is false when the launcher cannot pin; any
        // exception, including one from registering the receiver, also gives false.
        return try {
            //应用挂件
            val provider = ComponentName(context, WidgetOneProvider::class.java)
            //定义IntentFilter并注册创建成功广播接收器
            val filter = IntentFilter()
            filter.addAction(ACTION)
            receiver = AppWgBroadcastReceiver()
            ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

            //定义返回意图
            val successIntent = Intent()
            //该动作需与IntentFilter中注册的动作一致
            successIntent.action = ACTION
            // 创建PendingIntent
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                successIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // 请求固定小部件
            appWidgetManager.requestPinAppWidget(provider, null, pendingIntent)
        } catch (e: Exception) {
            false
        }
    }

    //更新小部件数据
    @SuppressLint("SuspiciousIndentation")
    fun updateWidget(context: Context) {
        if (AppPreferences.getBoolean("isCreateWg")) {
            val componentName = ComponentName(context, WidgetOneProvider::class.java)
            val remoteViews = RemoteViews(context.packageName, R.layout.home_widget)

            val intent = Intent(context, SplashActivityZs::class.java)
            // FLAG_IMMUTABLE is required on Android 12 and later; request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            val pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteViews.setOnClickPendingIntent(R.id.widget_box, pendingIntent)

            // 容量文本形如 "xxGB"，去掉单位后换算
            val totalRam = getTotalRam()
            val totalRamValue = totalRam?.replace("GB", "").toDoubleOrZero()
            // Used RAM is total minus free RAM divided by 1024; for example, "8GB" and 2048 give 8
            // − 2 = 6, which is then passed with the total to percent.
            val ramUsage = (totalRamValue - getFreeRam(context).divide(1024f).toDouble()).percent(
                totalRamValue,
                2
            )
            remoteViews.setTextViewText(R.id.tv_cpu_after, totalRam)
            // The percent result is scaled by 100 and capped at the bar's max of 100.
            remoteViews.setProgressBar(R.id.pb_ram, 100, min(100.0, ramUsage * 100).toInt(), false)

            val totalRom = getTotalRom()
            val totalRomValue = totalRom?.replace("GB", "").toDoubleOrZero()
            // Storage follows the same steps, using getFreeRom.
            val romUsage = (totalRomValue - getFreeRom().divide(1024f).toDouble()).percent(
                totalRomValue,
                2
            )
            remoteViews.setTextViewText(R.id.tv_free, totalRom)
            remoteViews.setProgressBar(R.id.pb_rom, 100, (romUsage * 100).toInt(), false)

            val manager = AppWidgetManager.getInstance(context)
            // Updating by ComponentName replaces the views of every placed WidgetOneProvider
            // instance.
            manager.updateAppWidget(componentName, remoteViews)

        }
    }
}
