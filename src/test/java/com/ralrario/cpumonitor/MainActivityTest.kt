/*
 * Robolectric tests of MainActivity and its CPU screen: each test starts from a fresh activity
 * built after a sticky battery broadcast, then drives it through broadcasts, back presses, back
 * stack changes, navigation, window insets or the update listener and checks the views it shows.
 * Queued work is made visible by idling the main looper, and update() also polls, because the
 * broadcast's data is read off the main thread before results return to it.
 */
package com.ralrario.cpumonitor

import adview.BannerAdView
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.cpuinfo.fragments.CpuInfoFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.ralrario.cpumonitor.views.StackedProgressBar
import cpufreq.readerUnder
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import recyclers.CpuInfo
import ui.UpdateListener
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: MainActivity
    /**
     * A getter rather than a stored value, so it reads from the activity set in start().
     */
    private val nav get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    /**
     * Runs the tasks already due on the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun start() {
        // The sticky battery intent a device has; the update reads it when there are no thermal zones
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 300))
        // setup() drives create, start, post-create, resume and visible, so the fragment and its
        // views exist before each test.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun update(cores: ArrayList<CpuInfo>) {
        // Blanking the temperature gives a signal: it becomes non-empty only once the update has
        // reached the views.
        activity.findViewById<TextView>(R.id.temperature)!!.text = ""
        val data = Bundle().apply { putParcelableArrayList("core_load", cores) }
        app.sendBroadcast(Intent("ACTION_PASS_INFO_TO_ACTIVITY_CM").putExtra("service_data", data))
        // The update reads the bundle on Dispatchers.Default, then comes back to the main looper
        for (i in 0..500) {
            idle()
            if (text(R.id.temperature).isNotEmpty()) break
            // Gives the background work time; 501 rounds of about 10 ms cap the wait near five
            // seconds, after which the loop ends and the assertions decide.
            Thread.sleep(10)
        }
    }

    @Test
    fun startShowsToolbarNavigationAndTheCpuScreen() {
        // The title set through the action bar must appear on the MaterialToolbar, showing that
        // the toolbar serves as the support action bar.
        activity.supportActionBar!!.title = "Title"
        assertEquals("Title", activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)!!.title)
        assertEquals(R.id.action_cpu_info, nav.selectedItemId)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is CpuInfoFragment)
        // The expected text is the value of the last hardware line in /proc/cpuinfo, or, when that
        // line is absent or blank, the Build hardware, board and SoC fields joined by spaces.
        val hardware = File("/proc/cpuinfo").readLines().lastOrNull { it.split(":")[0].trim().lowercase() == "hardware" }
            ?.split(":")?.get(1)?.trim()?.ifBlank { null }
            ?: "${Build.HARDWARE} ${Build.BOARD} ${Build.SOC_MODEL} ${Build.SOC_MANUFACTURER}"
        assertEquals(hardware, text(R.id.cpu_hardware))
        // The core count must match the processors the runtime reports.
        assertEquals(Runtime.getRuntime().availableProcessors().toString(), text(R.id.cpu_cores))
        assertNotNull(activity.appUpdateManager)
    }

    @Test
    fun coreLoadBroadcastUpdatesTheScreenAndOthersLeaveIt() {
        // No thermal zones: the battery's 300 tenths show as they are
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CpuInfoFragment).cpuInfoReader = readerUnder(app.cacheDir, app)
        // Two cores with a maximum of 2000000 each give a bar maximum of 4000000, current 1000000
        // + 1500000 = 2500000, and 2500000 / 4000000 = 62.5%, which shows as 63.
        update(arrayListOf(CpuInfo("cpu0", 1000000, 300000, 2000000), CpuInfo("cpu1", 1500000, 300000, 2000000)))
        assertEquals("30\u00baC", text(R.id.temperature))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        val adapter = list.adapter!!
        assertEquals(2, adapter.itemCount)
        // Advancing the clock lets the RecyclerView lay out its rows, so the second child exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("cpu1", list.getChildAt(1).findViewById<TextView>(R.id.cpu_name).text)
        val bar = activity.findViewById<StackedProgressBar>(R.id.progress)!!
        assertEquals(4000000, bar.max)
        assertEquals(2500000, bar.progress)
        assertEquals(activity.getString(R.string.percentage, "63"), text(R.id.percentage))

        // Without service_data nothing changes
        activity.findViewById<TextView>(R.id.temperature)!!.text = "kept"
        app.sendBroadcast(Intent("ACTION_PASS_INFO_TO_ACTIVITY_CM"))
        idle()
        assertEquals("kept", text(R.id.temperature))

        // An empty core list updates the temperature only
        update(arrayListOf())
        assertTrue(text(R.id.temperature).endsWith("\u00baC"))
        // The same adapter instance and the unchanged progress show that the empty list replaced
        // nothing.
        assertSame(adapter, list.adapter)
        assertEquals(2500000, bar.progress)
        assertEquals("63%", text(R.id.percentage))
    }

    @Test
    fun backWarnsFirstFinishesWithinTwoSecondsAndWarnsAgainAfter() {
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // After 2000 ms the second press must warn again, giving two toasts, rather than finish;
        // the third press, right after it, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        activity.onBackPressed()
        assertEquals(2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backStackShowsUpAndHidesNavigationUntilUpPopsIt() {
        // Pushing a plain Fragment onto the back stack must switch the action bar to up mode and
        // hide the bottom navigation.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, Fragment()).addToBackStack(null).commit()
        idle()
        // Both flags are masked so that other display options don't affect the comparison.
        val home = ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_HOME
        assertEquals(home, activity.supportActionBar!!.displayOptions and home)
        assertEquals(View.GONE, nav.visibility)
        // Up pops the entry and returns true; after idling, the flags are cleared, navigation
        // shows again and the CPU screen is back.
        assertTrue(activity.onSupportNavigateUp())
        idle()
        assertEquals(0, activity.supportActionBar!!.displayOptions and home)
        assertEquals(View.VISIBLE, nav.visibility)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is CpuInfoFragment)
    }

    @Test
    fun selectingCpuInfoShowsTheCpuScreen() {
        // commitNow swaps in a blank fragment synchronously, so only the selection below can bring
        // the CPU screen back.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, Fragment()).commitNow()
        nav.selectedItemId = R.id.action_cpu_info
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is CpuInfoFragment)
    }

    @Test
    fun systemBarInsetsBecomeMarginsOfRootAndToolbar() {
        val root = activity.findViewById<View>(R.id.main_activity_root)!!
        // Distinct values for left, top, right and bottom show which side went where.
        val insets = Insets.of(1, 2, 3, 4)
        ViewCompat.dispatchApplyWindowInsets(root,
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), insets).build())
        val margins = root.layoutParams as MarginLayoutParams
        // The top inset goes to the toolbar's top margin instead of the root's, so the root's top
        // margin stays 0.
        assertEquals(listOf(1, 0, 3, 4), listOf(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin))
        assertEquals(2, (activity.findViewById<View>(R.id.toolbar)!!.layoutParams as MarginLayoutParams).topMargin)
    }

    @Test
    fun progressAboveTheMaximumIsClamped() {
        val bar = activity.findViewById<StackedProgressBar>(R.id.progress)!!
        bar.max = 100
        // A value of 150 against a maximum of 100 is stored as 100.
        bar.progress = 150
        assertEquals(100, bar.progress)
    }

    @Test
    fun bannerViewIsPutIntoItsContainer() {
        // After setup, the container's first child must be the banner view.
        assertTrue(activity.findViewById<FrameLayout>(R.id.banner_ad_container)!!.getChildAt(0) is BannerAdView)
    }

    @Test
    fun updateListenerKeepsTheInfoAndStartsOnlyAnAllowedImmediateUpdate() {
        // The fake replaces the real manager, so the available update and its allowed type can be
        // set.
        val manager = FakeAppUpdateManager(activity)
        activity.appUpdateManager = manager
        // With only a flexible update allowed, the listener must not open the immediate flow.
        manager.setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
        UpdateListener(activity).onSuccess(manager.appUpdateInfo.result)
        assertFalse(manager.isImmediateFlowVisible)
        // Once immediate updates are allowed, the listener must keep this exact info and open the
        // immediate flow.
        manager.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
        val info = manager.appUpdateInfo.result
        UpdateListener(activity).onSuccess(info)
        assertSame(info, activity.appUpdateInfo)
        assertTrue(manager.isImmediateFlowVisible)
    }
}
