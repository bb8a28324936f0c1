package com.ralrario.cpumonitor

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.color.DynamicColors
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

import adview.BannerAdView
import app.cpuinfo.fragments.CpuInfoFragment
import app.cpumonitor.BannerAds
import app.cpumonitor.AdsInitListener
import navigation.BottomNavigationItemListener
import tasks.BannerAdRunnable
import ui.EventHandler
import ui.SystemBarsInsetsListener
import ui.UpdateListener
import ui.BackStackListener
import ui.ExitRunnable

class MainActivity : AppCompatActivity(), FragmentManager.OnBackStackChangedListener {

    // True while the fragment back stack has entries
    private var hasBackStack = false

    private var bannerAdContainer: FrameLayout? = null
    var bottomNavigationContainer: View? = null
    private var bottomNavigation: BottomNavigationView? = null
    private var appBarLayout: AppBarLayout? = null

    var exitPending = false

    var appUpdateManager: AppUpdateManager? = null

    var appUpdateInfo: AppUpdateInfo? = null

    private var bannerAds = BannerAds()

    private val eventHandler = EventHandler(this)

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }

    // Handle back navigation press
    override fun onBackPressed() {
        // The first back press on an empty back stack only arms the exit and shows a toast. While
        // exitPending stays true, the next press reaches super.
        if (!exitPending && supportFragmentManager.backStackEntryCount == 0) {
            exitPending = true
            Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show()
            // ExitRunnable runs on the main thread 2000 ms after the first press.
            Handler(Looper.getMainLooper()).postDelayed(ExitRunnable(this), 2000)
        } else {
            super.onBackPressed()
        }
    }

    // Handle on home pressed click
    override fun onSupportNavigateUp(): Boolean {
        supportFragmentManager.popBackStack()
        // Returning true marks Up as handled after the pop.
        return true
    }

    // Inflate our overflow menu (3 dot menu)
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.overflow_menu, menu)
        // The menu is shown only if this returns true.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    fun showFragment(fragmentClass: Class<out Fragment?>) {
        // The app bar is expanded with animation on every switch, so the new screen starts with a
        // full header.
        appBarLayout?.setExpanded(true, true)

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)

        // Reset the bottom navigation position
        bottomNavigationContainer?.animate()?.apply {
            translationY(0F)
        }?.setDuration(200)

        // Custom animations apply only to operations added after this call, so it must come before
        // replace(..).
        fragmentTransaction.setCustomAnimations(
            R.anim.fade_in,
            R.anim.fade_out
        )

        fragmentTransaction.replace(R.id.fragment_container, fragmentClass, null)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply dynamic colors (Android 12+) when the device supports them
        DynamicColors.applyToActivityIfAvailable(this)

        setContentView(R.layout.activity_main)
        val toolbar: View? = findViewById(R.id.toolbar)

        // Draw edge to edge to expand content to the whole screen
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Add inset callback to fix overlapping status bar with toolbar
        val mainActivityRootLayout: LinearLayout = findViewById(R.id.main_activity_root)
        val systemBarsInsetCallback = SystemBarsInsetsListener(toolbar)
        ViewCompat.setOnApplyWindowInsetsListener(mainActivityRootLayout, systemBarsInsetCallback)
        // Insets are requested again only when a toolbar view was found.
        if (toolbar != null) {
            ViewCompat.requestApplyInsets(mainActivityRootLayout)
        }

        // View that holds bottom navigation
        bottomNavigationContainer = findViewById(R.id.bottom_navigation_container)

        // Init bottom navigation
        bottomNavigation = findViewById<View>(R.id.bottom_navigation_view) as BottomNavigationView
        bottomNavigation?.setOnItemSelectedListener(BottomNavigationItemListener(this))

        // Initialize app bar layout
        appBarLayout = findViewById(R.id.app_bar)

        // Initialize Collapsing toolbar
        val collapsingToolbarLayout: CollapsingToolbarLayout? =
            findViewById(R.id.collapsing_toolbar_layout)

        // Setup toolbar
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))

        // Initialize ads
        MobileAds.initialize(this, AdsInitListener)

        // Banner ad container
        bannerAdContainer = findViewById(R.id.banner_ad_container)

        // Configure and init banner ads
        bannerAds.apply {
            adContainer = bannerAdContainer
            adView = BannerAdView(this@MainActivity)
        }
        // Posting defers banner setup until the container's message queue runs, after onCreate
        // returns. If the container view is absent, nothing is posted.
        bannerAds.adContainer?.post(BannerAdRunnable(bannerAds, this, 1))

        // Set up app update manager
        appUpdateManager = AppUpdateManagerFactory.create(this)

        // Check for app updates
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(UpdateListener(this))

        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))

        // On first launch show the CPU info screen, otherwise restore the navigation state
        if (savedInstanceState == null) {
            showFragment(CpuInfoFragment::class.java)
            bottomNavigation?.selectedItemId = R.id.action_cpu_info

        } else {
            updateNavigationState()
        }
    }

    override fun onBackStackChanged() {
        updateNavigationState()
    }

    private fun updateNavigationState() {
        // Determine whether the back stack has entries
        hasBackStack = supportFragmentManager.backStackEntryCount > 0

        // supportActionBar is non-null here only because setSupportActionBar runs earlier in
        // onCreate.
        supportActionBar!!.setDisplayHomeAsUpEnabled(hasBackStack)

        supportActionBar!!.setDisplayShowHomeEnabled(hasBackStack)

        // Hide bottom navigation if backstack is not empty
        bottomNavigation?.visibility = if (hasBackStack) View.GONE else View.VISIBLE
    }
}
