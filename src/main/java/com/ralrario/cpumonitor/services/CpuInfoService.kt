/*
 * Foreground service that repeatedly reads CPU core data and broadcasts it under a fixed action
 * string. onCreate registers two notification channels. onStartCommand then reads settings, builds
 * an ongoing notification on one of those channels, enters the foreground and starts a background
 * loop. Each pass of the loop calls broadcastCoreLoad, which fills a shared Bundle and Intent
 * under a mutex, sends them and waits for the next refresh tick. onDestroy cancels that loop
 * before killing the process.
 */
package com.ralrario.cpumonitor.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import c0.IntParser

import com.ralrario.cpumonitor.MainActivity
import com.ralrario.cpumonitor.R
import com.ralrario.cpumonitor.utils.database.settings.SettingsDatabase

import cpufreq.CpuFreqReader
import app.cpumonitor.NotificationChannels
import refresh.RefreshTimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CpuInfoService : Service() {

    private var notificationBuilder: NotificationCompat.Builder? = null

    private lateinit var settingsDatabase: SettingsDatabase

    private var forceKeepNotificationOnTop = false

    private var showOnSecureLockscreen = true

    private var passInfoIntent: Intent? = null

    /**
     * Set in onStartCommand before the loop is launched, which broadcastCoreLoad relies on when it
     * dereferences it with !!.
     */
    private var cpuInfoReader: CpuFreqReader? = null

    /**
     * Lets only one coroutine at a time fill and send the shared Bundle and Intent in
     * broadcastCoreLoad.
     */
    private val mutex = Mutex()

    private var job: Job? = null

    private val intParser = IntParser()

    /**
     * A single Bundle is reused, and its core_load entry is replaced on every pass.
     */
    private val serviceData = Bundle()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist only from API 26. On older devices, the priority set on the
        // builder applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.createChannel(
                this,
                "cpu_info_high_priority",
                NotificationManager.IMPORTANCE_HIGH,
            )
            NotificationChannels.createChannel(
                this,
                "cpu_info_low_priority",
                NotificationManager.IMPORTANCE_LOW,
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        cpuInfoReader = CpuFreqReader(this)
        settingsDatabase = SettingsDatabase.companion.getInstance(this)

        passInfoIntent = Intent("ACTION_PASS_INFO_TO_ACTIVITY_CM")

        intParser.parseOrDefault(settingsDatabase.getSettingValue("notification_refresh_count", ""), 5)
        settingsDatabase.getSettingValue("dont_update_when_screen_off", "true") == "true"
        // Settings are stored as strings, so any value other than exactly "true" counts as false.
        forceKeepNotificationOnTop =
            settingsDatabase.getSettingValue("force_keep_notification_on_top", "false") == "true"
        showOnSecureLockscreen =
            settingsDatabase.getSettingValue("show_notification_on_secure_lockscreen", "true") == "true"
        settingsDatabase.getSettingValue("show_fahrenheit", "false") == "true"

        val useHighPriority =
            settingsDatabase.getSettingValue("use_high_priority_notification", "false") ==
                    "true"
        notificationBuilder = NotificationCompat.Builder(
            this@CpuInfoService, if (useHighPriority) {
                "cpu_info_high_priority"
            } else {
                "cpu_info_low_priority"
            }
        )

        notificationBuilder?.apply {
            if (showOnSecureLockscreen) {
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            } else {
                setVisibility(NotificationCompat.VISIBILITY_SECRET)
            }
        }

        val notificationManager =
            this@CpuInfoService.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val mainActivityIntent = Intent(this@CpuInfoService, MainActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(this@CpuInfoService)
        stackBuilder.addNextIntentWithParentStack(mainActivityIntent)
        val pendingIntent = stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        notificationBuilder?.apply {
            setContentTitle(getString(R.string.app_name))
            setContentText(getString(R.string.tap_to_open))
            setSmallIcon(R.drawable.ic_notification_icon)
            // The high-priority option maps to PRIORITY_DEFAULT, not PRIORITY_HIGH. This priority
            // matters on devices below API 26, where channel importance is not used.
            setPriority(
                if (useHighPriority) {
                    NotificationCompat.PRIORITY_DEFAULT
                } else {
                    NotificationCompat.PRIORITY_LOW
                }
            )

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                setColor(
                    ContextCompat.getColor(
                        this@CpuInfoService,
                        R.color.dark_color_primary
                    )
                )
            }

            setContentIntent(pendingIntent)
            setOnlyAlertOnce(true)

            setSound(null)

            setVibrate(null)
            // The timestamp is shown only when force-keep-on-top is enabled, and setWhen stamps it
            // with the time of this start.
            setShowWhen(forceKeepNotificationOnTop)

            setWhen(System.currentTimeMillis())
            setOngoing(true)
        }

        notificationManager.apply {
            // Notification id 1 ties this ongoing notification to the service's foreground state,
            // which a foreground-started service must enter soon after starting.
            startForeground(1, notificationBuilder?.build())
        }

        // Cancel any loop left from an earlier start, so that repeated start commands do not leave
        // two loops running.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Default).launch {
            // The condition is checked once per pass, so a cancelled job stops looping before its
            // next broadcast. A missing Job would also keep the loop going.
            while (coroutineContext[Job]?.isActive != false) {
                broadcastCoreLoad()
            }
        }

        job?.start()

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY
    }

    private suspend fun broadcastCoreLoad() {
        mutex.withLock {
            val cpuInfo = cpuInfoReader!!.readCpuInfo()
            serviceData.putParcelableArrayList("core_load", cpuInfo)
            passInfoIntent?.putExtra("service_data", serviceData)
            sendBroadcast(passInfoIntent)
            // Waiting inside the lock paces the loop to the refresh timer. It also keeps the next
            // pass from refilling the shared Bundle early.
            RefreshTimer.awaitNextRefresh()
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
        // Kills the whole app process after the loop is cancelled, so nothing else in the process
        // outlives the service.
        Process.killProcess(Process.myPid())
    }
}
