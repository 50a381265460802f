package com.velsavio.madsandroidsdk.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.ResourceIds
import com.velsavio.oneringandroid.logger.LogLevel
import kotlin.math.roundToInt

internal abstract class BannerUtils {

    companion object {

        const val TABLET_BANNER_WIDTH = 728
        const val TABLET_BANNER_HEIGHT = 90

        const val PHONE_BANNER_WIDTH = 320
        const val PHONE_BANNER_HEIGHT = 50

        /**
         * Both caches last for the whole process and are never reset, so the first context passed
         * decides tablet versus phone.
         */
        private var isTablet: Boolean? = null
        private var cachedBannerDefaults: BannerDefaults? = null
        /**
         * System metrics are read on the first conversion only. They come from
         * Resources.getSystem(), not from the app's resources.
         */
        private val displayMetricsLazy = lazy {
            getSystemDisplayMetrics()
        }

        private fun getSystemDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

        /**
         * roundToInt rounds halves up. At density 2.75, 50 dp is 137.5, which gives 138 px.
         */
        internal fun dpToPx(dp: Float): Int = (dp * displayMetricsLazy.value.density).roundToInt()

        /**
         * Multiplies by density, just like the Float overload.
         */
        internal fun dpToPx(dp: Int): Int = (dp * displayMetricsLazy.value.density).roundToInt()

        /**
         * At density 2.75, 138 px is about 50.18, which rounds to 50.
         */
        internal fun pxToDp(px: Int): Int = (px / displayMetricsLazy.value.density).roundToInt()

        /**
         * Determines the default banner size based on whether the device is a tablet or a phone.
         *
         * @param context The application or activity context.
         * @return The [BannerDefaults] instance (TABLET or PHONE) with the appropriate dimensions.
         */
        fun getBannerDefaultSize(context: Context): BannerDefaults {
            cachedBannerDefaults?.let { return it }
            val tablet = isTablet ?: context.resources.getBoolean(ResourceIds.tablet).also {
                isTablet = it
            }
            return if (tablet) BannerDefaults.TABLET.also { cachedBannerDefaults = it } else BannerDefaults.PHONE.also { cachedBannerDefaults = it }
        }

        /**
         * The pivot is the corner or edge that the gravity anchors, so scaling keeps the banner
         * against that side. Layout is at default size, so default pixels are used here, not the
         * scaled size.
         */
        private fun applyPivot(view: View, position: BannerPosition, defaults: BannerDefaults) {
            when (position) {
                BannerPosition.TOP_CENTER_HORIZONTAL -> {
                    view.pivotX = defaults.widthPixels.toFloat() / 2
                    view.pivotY = 0f
                }
                BannerPosition.TOP_END -> {
                    view.pivotX = defaults.widthPixels.toFloat()
                    view.pivotY = 0f
                }
                BannerPosition.BOTTOM_START -> {
                    view.pivotX = 0f
                    view.pivotY = defaults.heightPixels.toFloat()
                }
                BannerPosition.BOTTOM_CENTER_HORIZONTAL -> {
                    view.pivotX = defaults.widthPixels.toFloat() / 2
                    view.pivotY = defaults.heightPixels.toFloat()
                }
                BannerPosition.CENTER -> {
                    view.pivotX = defaults.widthPixels.toFloat() / 2
                    view.pivotY = defaults.heightPixels.toFloat() / 2
                }
                BannerPosition.TOP_START -> {
                    view.pivotX = 0f
                    view.pivotY = 0f
                }
                BannerPosition.BOTTOM_END -> {
                    view.pivotX = defaults.widthPixels.toFloat()
                    view.pivotY = defaults.heightPixels.toFloat()
                }
            }
        }

        /**
         * Resizes the [bannerView] to the width given by [widthDp], adjusting for the default banner dimensions.
         *
         * @param context The application or activity context used to determine the device type (tablet vs. phone).
         * @param bannerView The [View] to be resized (e.g., the banner ad view).
         * @param bannerPosition The [BannerPosition] where the banner will be placed.
         * @param widthDp The desired width in dp.
         * @param heightDp The desired height in dp; the height is derived from the width instead.
         *
         * If the provided width exceeds the default banner width or if it's zero or negative, the default width is used.
         * The height is adjusted proportionally based on the width ratio.
         * The banner's width and height are clamped to the default dimensions.
         *
         * @return The [Size] with both width and height
         */
        internal fun setBannerSizeAndPosition(
            context: Context,
            bannerView: View,
            bannerPosition: BannerPosition,
            widthDp: Float,
            heightDp: Float,
        ): Size {
            // Note that heightDp has no effect on the result; the height always follows the width.
            val defaultBanner = getBannerDefaultSize(context)
            try {
                // Lay the view out at the default banner size; smaller sizes are reached by scaling
                bannerView.layoutParams =
                    FrameLayout.LayoutParams(
                        defaultBanner.widthPixels,
                        defaultBanner.heightPixels,
                        bannerPosition.gravity,
                    )
                val size = getBannerSizePixels(context, widthDp, heightDp)
                // Only apply scaling when the parameters are smaller than the default size
                // width will be used to scale and height will be proportional
                // since the width and height share a proportional relationship.
                if (size.width < defaultBanner.widthPixels) {
                    // Example: a default width of 960 px and a requested 480 px give a scale of
                    // 0.5 on both axes.
                    val scale = size.width.toFloat() / defaultBanner.widthPixels.toFloat()
                    bannerView.scaleX = scale
                    bannerView.scaleY = scale
                    // Scaling the view will change its position
                    applyPivot(bannerView, bannerPosition, defaultBanner)
                }
                // Layout params stay at the default size; the returned size is the visible size
                // after scaling.
                return size
            } catch (@Suppress("TooGenericExceptionCaught") error: Exception) {
                MediationUtils.log(
                    LogLevel.WARN,
                    "Banner - Something went wrong when resizing the banner view - Error: ${error.message}",
                    true,
                )
                // The error is rethrown after logging, so callers still have to handle it.
                throw error
            }
        }

        internal fun getBannerSizePixels(
            context: Context,
            widthDp: Float,
            heightDp: Float,
        ) : Size {
            val defaultBanner = getBannerDefaultSize(context)
            var width = dpToPx(widthDp)
            // A width that is zero, negative or wider than the default falls back to the default
            // width.
            if (width > defaultBanner.widthPixels || width <= 0) {
                width = defaultBanner.widthPixels
            }
            val height =
                if (width < defaultBanner.widthPixels) {
                    // Example: with a default of 960x150 px and a requested width of 640 px, the
                    // ratio is 0.667, which gives a height of 100 px.
                    val ratio = (width.toFloat() / defaultBanner.widthPixels.toFloat())
                    (defaultBanner.heightPixels.toFloat() * ratio).roundToInt()
                } else {
                    defaultBanner.heightPixels
                }
            return Size(width, height)
        }
    }
}
