/*
 * Shows a high-priority notification with a custom layout that opens the splash screen when
 * tapped, then removes it after five seconds. show registers the channel on Android 8.0+, posts
 * the notification and schedules its own removal on the main thread. cancel uses the manager that
 * show stores, so it does nothing before show has run.
 */
package app.ui.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bx.scan.bugoo.app.MyApplication
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.R

object BannerNotification {

    /**
     * Every show posts under this one id, so a new banner replaces the old one, and a delayed
     * cancel still pending from an earlier show also removes the newer banner.
     */
    private const val NOTIFICATION_ID = 88888

    private var notificationManager: NotificationManager? = null

    private const val CHANNEL_ID = "hengfu"

    fun show(context: Context) {
        notificationManager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道（Android 8.0及以上版本）
            val channel = NotificationChannel(
                CHANNEL_ID,
                MyApplication.instance.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager?.createNotificationChannel(channel)
        }

        val remoteViews = RemoteViews(MyApplication.instance.packageName, R.layout.layout_notify)
        // The whole layout root is the tap target; request code 0 with FLAG_UPDATE_CURRENT reuses
        // one PendingIntent across calls.
        remoteViews.setOnClickPendingIntent(
            R.id.llRoot,
            PendingIntent.getActivity(
                context,
                0,
                Intent(context, SplashActivityZs::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setCustomContentView(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        notificationManager?.notify(NOTIFICATION_ID, builder.build())

        // Dismiss the notification again after five seconds
        Handler(Looper.getMainLooper()).postDelayed({
            notificationManager?.cancel(NOTIFICATION_ID)
        }, 5000)
    }

    fun cancel() {
        notificationManager?.cancel(NOTIFICATION_ID)
    }
}
