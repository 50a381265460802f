/*
 * Turns the integer ids that cross the bridge from C# into the SDK's enums. The ids, not the
 * Kotlin names, must match what C# sends.
 */
package com.velsavio.madsunityplugin.utils

import com.velsavio.madsandroidsdk.base.Mediation
import com.velsavio.madsandroidsdk.utils.BannerPosition

/**
 * The ids that Unity's C# passes for formats, banner positions and mediations.
 */
object MAdsSDKWrapperUtils {

    enum class MAdsWrapperAdFormat(val id: Int) {
        Banners(0),
        Interstitials(1),
        RewardedVideos(2),
    }

    /**
     * Ids 0 to 6 run through the top row, then center, then the bottom row. Each entry wraps a
     * BannerPosition whose gravity places the banner view.
     */
    enum class MAdsWrapperBannerPosition(val id: Int, val bannerPosition: BannerPosition) {
        TopStart(0, BannerPosition.TOP_START),
        TopCenterHorizontal(1, BannerPosition.TOP_CENTER_HORIZONTAL),
        TopEnd(2, BannerPosition.TOP_END),
        Center(3, BannerPosition.CENTER),
        BottomStart(4, BannerPosition.BOTTOM_START),
        BottomCenterHorizontal(5, BannerPosition.BOTTOM_CENTER_HORIZONTAL),
        BottomEnd(6, BannerPosition.BOTTOM_END);

        /**
         * Scans the entries in order: id 4 gives BOTTOM_START, and 7 or -1 gives null.
         */
        companion object {
            /** Null for an unknown id. */
            fun getBannerPositionById(id: Int): BannerPosition? = entries.firstOrNull { it.id == id }?.bannerPosition
        }
    }

    /**
     * Only Max, with id 0, is mapped, so any other id gives null.
     */
    enum class MAdsWrapperMediation(val id: Int, val mediation: Mediation) {
        Max(0, Mediation.Max);

        companion object {
            /** Null for an unknown id. */
            fun getMediationById(id: Int): Mediation? = entries.firstOrNull { it.id == id }?.mediation
        }
    }
}
