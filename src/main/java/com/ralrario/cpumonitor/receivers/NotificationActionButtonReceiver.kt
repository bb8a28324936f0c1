/*
 * Broadcast receiver that, on each received broadcast, looks up the shared settings database
 * instance and the system notification manager from the given context.
 */
package com.ralrario.cpumonitor.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ralrario.cpumonitor.utils.database.settings.SettingsDatabase

class NotificationActionButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val settingsDatabase = SettingsDatabase.companion.getInstance(context)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
