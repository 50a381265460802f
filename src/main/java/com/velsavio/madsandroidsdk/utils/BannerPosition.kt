package com.velsavio.madsandroidsdk.utils

import android.view.Gravity

/**
 * Where the banner stands in the activity's content, as the gravity of its layout params.
 */
enum class BannerPosition(val gravity: Int) {
    TOP_START(Gravity.TOP or Gravity.START),
    TOP_CENTER_HORIZONTAL(Gravity.TOP or Gravity.CENTER_HORIZONTAL),
    TOP_END(Gravity.TOP or Gravity.END),
    CENTER(Gravity.CENTER),
    BOTTOM_START(Gravity.BOTTOM or Gravity.START),
    BOTTOM_CENTER_HORIZONTAL(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL),
    BOTTOM_END(Gravity.BOTTOM or Gravity.END),
}
