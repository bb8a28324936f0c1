/*
 * Declares a single callback that is handed an event as a Bundle.
 */
package analytics

import android.os.Bundle

interface AnalyticsEventListener {
    fun logEventSkipped(event: Bundle)
}
