package app.cpumonitor

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Called once the ads SDK is initialized. Nothing waits for it, so it does nothing.
 */
object AdsInitListener : OnInitializationCompleteListener {
  override fun onInitializationComplete(initializationStatus: InitializationStatus) {
  }
}
