/*
 * Runs a started service that keeps itself in the foreground with a persistent notification built
 * from a custom layout whose button opens SplashActivityZs. onCreate publishes the live instance
 * through the companion so other code, such as NotifyReceiver, can call update(), and onDestroy
 * clears it again. Both onStartCommand and update rebuild the notification through
 * createNotification and post it under the same id, so a later call replaces the shown
 * notification rather than adding another. On Android O and above the channel is registered before
 * building, since a notification on an unregistered channel is not displayed.
 */
package com.bx.scan.bugoo.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bx.scan.bugoo.app.MyApplication
import com.bx.scan.bugoo.ui.splash.SplashActivityZs
import com.bx.scan.bugoo.R

/**
 * Shared by onStartCommand and update so every post targets the same notification.
 */
const val notification_id: Int = 109090
const val channel_id = "ForegroundServiceChannel"

/*
* 前台服务，显示带自定义布局的常驻通知
* */
class ForegroundService : Service() {

    companion object {
        /**
         * Null before onCreate and after onDestroy, so callers must use a safe call.
         */
        var instance: ForegroundService? = null
            private set
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null // 这里返回null即可，因为这个服务不需要被绑定
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(notification_id, createNotification())
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which is not read here.
        return Service.START_STICKY
    }

    fun update() {
        startForeground(notification_id, createNotification())
    }

    fun createNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channel_id,
                MyApplication.getInstance().getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Runs on every rebuild; registering an existing channel id does not create a second
            // channel.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }

        val mRemoteViews = RemoteViews(MyApplication.getInstance().packageName, R.layout.ovu_floating_layout) // 加载自定义的悬浮窗布局文件

        // 为自定义悬浮窗中的按钮设置点击事件处理器
        mRemoteViews.setOnClickPendingIntent(R.id.iv_jump, PendingIntent.getActivity(this, 0, Intent(this, SplashActivityZs::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        return NotificationCompat.Builder(this, channel_id)
            .setSmallIcon(R.mipmap.ic_notify_small)
            .setCustomContentView(mRemoteViews)
            .setCustomBigContentView(mRemoteViews)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }
}
