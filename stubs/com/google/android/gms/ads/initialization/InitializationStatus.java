// Stand-in for the Google Mobile Ads SDK, which is not served here: the status MobileAds.initialize
// hands its listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
