package tasks

import android.app.Activity
import app.cpumonitor.BannerAds
import com.google.android.gms.ads.AdRequest

/**
 * Puts the banner view into its container and asks it to load a banner. The caller passes 1 as
 * [mode]; nothing reads it.
 */
class BannerAdRunnable(
    private val bannerAds: BannerAds,
    val activity: Activity,
    val mode: Int
) : Runnable {
    override fun run() {
        bannerAds.adContainer?.addView(bannerAds.adView)
        bannerAds.adView?.loadAd(AdRequest.Builder().build())
    }
}
