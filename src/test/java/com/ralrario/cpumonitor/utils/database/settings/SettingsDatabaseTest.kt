/*
 * Checks that SettingsDatabase returns a stored state or the caller's default, that Room validates
 * the on-disk schema when the database is reopened, and that a notification receiver opens the
 * database. Every test reaches the database through companion.getInstance. close() runs after each
 * test and clears the singleton, so the next getInstance opens the file again from disk.
 */
package com.ralrario.cpumonitor.utils.database.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.ralrario.cpumonitor.receivers.NotificationActionButtonReceiver
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsDatabaseTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @After
    fun close() {
        SettingsDatabase.instance?.close()
        SettingsDatabase.instance = null
    }

    @Test
    fun returnsStoredStateElseDefaultAndSchemaValidatesWhenReopened() {
        val db = SettingsDatabase.companion.getInstance(app)
        // The name contains a quote, so the lookup below is checked with a key that would break
        // naive SQL quoting.
        db.openHelper.writableDatabase.execSQL("INSERT INTO SettingsEntity VALUES(?, 'on')", arrayOf("it's"))
        assertEquals("on", db.getSettingValue("it's", "off"))
        // An absent row yields the given default.
        assertEquals("off", db.getSettingValue("missing", "off"))
        // With no identity table Room checks the tables on disk against the _Impl's schema
        db.openHelper.writableDatabase.execSQL("DROP TABLE room_master_table")
        // Reopening reads the same file, now without room_master_table.
        close()
        assertEquals("on", SettingsDatabase.companion.getInstance(app).getSettingValue("it's", "off"))
    }

    @Test
    fun tableOfAnotherShapeFailsValidation() {
        // Makes the databases directory so the file can be created here before Room touches it.
        val file = app.getDatabasePath("SettingsDatabase").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            // The columns are named settingName and state, which is not the shape Room expects.
            it.execSQL("CREATE TABLE SettingsEntity (settingName TEXT PRIMARY KEY, state TEXT)")
            // Sets user_version to 1, so the helper does not treat the file as a new database that
            // needs creating.
            it.version = 1
        }
        val e = assertThrows(IllegalStateException::class.java) {
            SettingsDatabase.companion.getInstance(app).getSettingValue("x", "d")
        }
        // The failure message names the column Room expected.
        assertTrue(e.message!!.contains("setting_state"))
    }

    @Test
    fun notificationActionButtonReceiverIsDeclaredAndRunsItsLookups() {
        val receiver = ComponentName(app, NotificationActionButtonReceiver::class.java)
        app.packageManager.getReceiverInfo(receiver, 0) // throws unless the manifest declares it
        NotificationActionButtonReceiver().onReceive(app, Intent().setComponent(receiver))
        // A non-null singleton afterwards shows that onReceive opened the settings database.
        assertNotNull(SettingsDatabase.instance)
    }
}
