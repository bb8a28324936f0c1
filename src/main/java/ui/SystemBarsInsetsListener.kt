/*
 * Applies system bar insets to two views: left, bottom and right become margins of the view this
 * listener is attached to, and the top inset becomes the top margin of topInsetView when one is
 * given.
 */
package ui

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class SystemBarsInsetsListener(val topInsetView: View?) :
    OnApplyWindowInsetsListener {
    val useMargins: Boolean

    init {
        useMargins = true
    }

    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        val insets: Insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())

        // Throws ClassCastException unless the view's parent gives it margin layout params.
        val layoutParams: ViewGroup.MarginLayoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = insets.left
        layoutParams.bottomMargin = insets.bottom
        layoutParams.rightMargin = insets.right

        view.setLayoutParams(layoutParams)

        if (useMargins) {
            if (topInsetView != null) {
                val topParams: ViewGroup.MarginLayoutParams =
                    topInsetView.getLayoutParams() as ViewGroup.MarginLayoutParams
                topParams.topMargin = insets.top
                topInsetView.setLayoutParams(topParams)
            }
        } else {
            if (topInsetView != null) {
                topInsetView.setPadding(0, insets.top, 0, 0)
            }
        }

        // Returning CONSUMED stops these insets from being dispatched on to child views.
        return WindowInsetsCompat.CONSUMED
    }
}
