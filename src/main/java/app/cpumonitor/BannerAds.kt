package app.cpumonitor

import android.widget.FrameLayout
import adview.BannerAdView

/**
 * Holds the banner ad view and the container it is shown in.
 */
class BannerAds {
  var adContainer: FrameLayout? = null
  var adView: BannerAdView? = null
}
