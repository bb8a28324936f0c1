/*
 * Starts CpuInfoService under Robolectric and checks the foreground notification it posts and the
 * core-load broadcasts it sends. startedNotification builds, creates and starts the service and
 * keeps the controller in a field, so tearDown can destroy it when a test has not already done so.
 * tearDown also closes and clears the SettingsDatabase singleton, so each test opens the database
 * afresh. The second test writes settings rows before starting the service, so the notification it
 * builds reflects them.
 */
package com.ralrario.cpumonitor.services

import android.app.Notification
import android.app.NotificationManager
import android.content.*
import androidx.test.core.app.ApplicationProvider
import com.ralrario.cpumonitor.MainActivity
import com.ralrario.cpumonitor.R
import com.ralrario.cpumonitor.utils.database.settings.SettingsDatabase
import cpufreq.CpuFreqReader
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import recyclers.CpuInfo

@RunWith(RobolectricTestRunner::class)
class CpuInfoServiceTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Nullable so tearDown skips destroy once a test has destroyed the service itself and set this
     * to null.
     */
    private var service: ServiceController<CpuInfoService>? = null

    @After
    fun tearDown() {
        service?.destroy()
        SettingsDatabase.instance?.close()
        // Without clearing the instance, the next test's getInstance would hand back the database
        // closed on the line above.
        SettingsDatabase.instance = null
    }

    private fun startedNotification(): Notification {
        service = Robolectric.buildService(CpuInfoService::class.java).create().startCommand(0, 1)
        val shadow = shadowOf(service!!.get())
        // The foreground notification is expected under id 1.
        assertEquals(1, shadow.lastForegroundNotificationId)
        return shadow.lastForegroundNotification
    }

    private fun idle(ms: Long) {
        // Real time passes first, so work timed by the clock can post to the main looper before
        // its queue is drained.
        Thread.sleep(ms)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun startsForegroundAndBroadcastsCoreLoadUntilDestroyed() {
        val received = mutableListOf<Intent>()
        // Registered before the service starts, so the first broadcast is not missed.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent }
        }, IntentFilter("ACTION_PASS_INFO_TO_ACTIVITY_CM"))
        val n = startedNotification()
        // A second start replaces the loop, so destroy stops every broadcast
        service!!.startCommand(0, 2)
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels
        // Sorted because the order of the returned channels is not relied on.
        assertEquals(listOf("cpu_info_high_priority", "cpu_info_low_priority"), channels.map { it.id }.sorted())
        // With no settings stored, the low-priority channel is chosen.
        assertEquals("cpu_info_low_priority", n.channelId)
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.tap_to_open), n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(R.drawable.ic_notification_icon, n.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        assertFalse(n.extras.getBoolean(Notification.EXTRA_SHOW_WHEN))
        assertEquals(Notification.VISIBILITY_PUBLIC, n.visibility)
        // A non-zero AND means the ongoing flag is set.
        assertNotEquals(0, n.flags and Notification.FLAG_ONGOING_EVENT)

        // Polls up to 101 times at 50 ms (about 5 s), stopping once anything arrives; if nothing
        // does, received[0] below throws.
        for (i in 0..100) if (received.isEmpty()) idle(50)
        val cores = received[0].getBundleExtra("service_data")!!.getParcelableArrayList<CpuInfo>("core_load")!!
        // Core names must match, in order, what CpuFreqReader reads on this machine.
        assertEquals(CpuFreqReader(app).readCpuInfo().map { it.cpuName }, cores.map { it.cpuName })

        service!!.destroy()
        service = null
        // Flushes broadcasts already queued before destroy, so the count taken next is final.
        idle(0)
        val sent = received.size
        // Another 1.5 s must bring no new broadcast, which shows the loop stopped.
        idle(1500)
        assertEquals(sent, received.size)
    }

    @Test
    fun settingsPickChannelShowWhenAndLockscreenVisibility() {
        val db = SettingsDatabase.companion.getInstance(app).openHelper.writableDatabase
        for (name in listOf("use_high_priority_notification", "force_keep_notification_on_top"))
            // The name is bound as an argument instead of being spliced into the SQL.
            db.execSQL("INSERT INTO SettingsEntity VALUES(?, 'true')", arrayOf(name))
        db.execSQL("INSERT INTO SettingsEntity VALUES('show_notification_on_secure_lockscreen', 'false')")
        val n = startedNotification()
        assertEquals("cpu_info_high_priority", n.channelId)
        assertTrue(n.extras.getBoolean(Notification.EXTRA_SHOW_WHEN))
        // show_notification_on_secure_lockscreen set to false gives VISIBILITY_SECRET.
        assertEquals(Notification.VISIBILITY_SECRET, n.visibility)
    }
}
