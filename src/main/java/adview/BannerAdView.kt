package adview

import android.content.Context
import com.google.android.gms.ads.AdView

/**
 * The banner view shown below the screens.
 */
class BannerAdView(context: Context) : AdView(context)
