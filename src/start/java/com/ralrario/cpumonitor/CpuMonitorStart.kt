package com.ralrario.cpumonitor

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: runs the app under Robolectric, its host here, doing only what Android would do for
 * it, then prints what the CPU screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CpuMonitorStart {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The sticky battery intent every device has (30.0 ºC); the screen reads it without thermal zones
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 300))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()

        // The service the app asked for is created and started as Android would
        val started = shadowOf(app).nextStartedService
        if (started != null) {
            val serviceClass = Class.forName(started.component!!.className).asSubclass(Service::class.java)
            Robolectric.buildService(serviceClass, started).create().startCommand(0, 1)
        }

        // A few refresh periods of the main looper, while the service broadcasts from its thread
        repeat(40) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        fun text(id: Int) = activity.findViewById<TextView>(id).text
        println("Hardware: " + text(R.id.cpu_hardware))
        println("Cores: " + text(R.id.cpu_cores))
        println("Temperature: " + text(R.id.temperature))
        println("Percentage: " + text(R.id.percentage))
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            println(row.findViewById<TextView>(R.id.cpu_name).text.toString() + " " + row.findViewById<TextView>(R.id.cpu_freq).text)
        }

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/cpu-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/cpu-screen.png")
    }
}
