/*
 * Registers a notification channel for the CPU monitor service through NotificationManager. The
 * caller's importance picks the channel name. The channel is set to be silent, public on the lock
 * screen, and free of vibration, badges, lights and Do Not Disturb bypass.
 */
package app.cpumonitor

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

class NotificationChannels {
  companion object ChannelCreator {
    fun createChannel(context: Context, channelId: String, channelPriority: Int) {
      val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

      // Only IMPORTANCE_HIGH gets the high-priority name; any other value, such as
      // IMPORTANCE_DEFAULT, falls through to the low-priority name.
      val channelName = when (channelPriority) {
        NotificationManager.IMPORTANCE_HIGH -> {
          ("CPU Monitor Service (High priority notification)")
        }
        else -> {
          "CPU Monitor Service (Low priority notification)"
        }
      }
      val notificationChannel = NotificationChannel(channelId, channelName, channelPriority)
      notificationChannel.lockscreenVisibility =
        Notification.VISIBILITY_PUBLIC
      notificationChannel.setSound(null, null)
      notificationChannel.description = "Service used for monitoring CPU states"
      notificationChannel.enableVibration(false)
      notificationChannel.setShowBadge(false)
      notificationChannel.enableLights(false)
      notificationChannel.setBypassDnd(false)
      // The bubble setting exists only from API 29, so it is guarded here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        notificationChannel.setAllowBubbles(false)
      }
      notificationManager.createNotificationChannel(notificationChannel)
    }
  }
}
