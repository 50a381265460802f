package com.velsavio.madsandroidsdk.parameters

import com.velsavio.madsandroidsdk.base.AdFormat

/**
 * Holds the parameters for initializing the Mediation SDK.
 *
 * Use [Builder] to create instances.
 */
class MediationInitParameters private constructor(
    val appKey: String?,
    val childrenProtectionEnabled: Boolean?,
    val contentRating: ContentRating?,
    val standardAdUnitIds: Map<AdFormat, List<String>> = emptyMap(),
    val postBidAdUnitId: Map<AdFormat, String> = emptyMap(),
    val googleAdMobPreloadEnabled: Boolean = false,
    val segmentName: String?,
    val segments: Map<String, String>?,
) {
    /**
     * Builder for creating [MediationInitParameters] instances.
     *
     * Provides type-safe construction without parameter validation.
     */
    class Builder {
        /**
         * Every field starts unset; setters may be called in any order, and the last call for a
         * field wins.
         */
        private var appKey: String? = null
        private var childrenProtectionEnabled: Boolean? = null

        private var contentRating: ContentRating? = null

        /**
         * One list per format; setting a format again replaces its list.
         */
        private val standardAdUnitIds: MutableMap<AdFormat, List<String>> =
            mutableMapOf()

        /**
         * At most one post-bid ID per format; only RewardedVideo and Interstitial have setters.
         */
        private val postBidAdUnitIds: MutableMap<AdFormat, String> = mutableMapOf()

        /**
         * Preloading stays off unless setGoogleAdMobPreload(true) is called.
         */
        private var googleAdMobPreload: Boolean = false

        private var segmentName: String? = null
        private var segments: Map<String, String>? = null

        /**
         * Sets the application key.
         *
         * @param appKey The application key.
         */
        fun setAppKey(appKey: String?) = apply { this.appKey = appKey }

        /**
         * Sets whether Child Protection is enabled.
         *
         * @param isEnabled `true` if children privacy protection is enabled, `false` if disabled.
         */
        fun setChildrenPrivacyProtection(isEnabled: Boolean?) =
            apply { childrenProtectionEnabled = isEnabled }

        /**
         * Sets the content rating for mediation.
         *
         * @param rating The [ContentRating] or null to unset
         */
        fun setContentRating(rating: ContentRating?) = apply { contentRating = rating }

        /**
         * Sets the banner ad unit IDs.
         *
         * @param adUnitIds A list of banner ad unit IDs.
         */
        fun setBannerAdUnitIds(adUnitIds: List<String>?) = apply {
            // Null removes the format's entry, but an empty list is stored as an entry. toList
            // copies the list, so later changes to the caller's list do not reach the builder.
            if (adUnitIds != null) {
                standardAdUnitIds[AdFormat.Banner] = adUnitIds.toList()
            } else {
                standardAdUnitIds.remove(AdFormat.Banner)
            }
        }

        /**
         * Sets the standard rewarded video ad unit IDs.
         *
         * @param adUnitIds A list of rewarded video ad unit IDs.
         */
        fun setRewardedVideoStandardAdUnitIds(adUnitIds: List<String>?) = apply {
            if (adUnitIds != null) {
                standardAdUnitIds[AdFormat.RewardedVideo] = adUnitIds.toList()
            } else {
                standardAdUnitIds.remove(AdFormat.RewardedVideo)
            }
        }

        /**
         * Sets the rewarded video post-bid ad unit ID.
         *
         * @param postBidAdUnitId The post-bid rewarded video ad unit ID or null or empty to remove it.
         */
        fun setRewardedVideoPostBidAdUnitId(postBidAdUnitId: String?) = apply {
            // Unlike the standard lists, null and an empty string both remove the entry, so an
            // empty post-bid ID is never stored.
            if (postBidAdUnitId.isNullOrEmpty()) {
                postBidAdUnitIds.remove(AdFormat.RewardedVideo)
            } else {
                postBidAdUnitIds[AdFormat.RewardedVideo] = postBidAdUnitId
            }
        }

        /**
         * Sets the standard interstitial ad unit IDs.
         *
         * @param adUnitIds A list of interstitial ad unit IDs.
         */
        fun setInterstitialStandardAdUnitIds(adUnitIds: List<String>?) = apply {
            if (adUnitIds != null) {
                standardAdUnitIds[AdFormat.Interstitial] = adUnitIds.toList()
            } else {
                standardAdUnitIds.remove(AdFormat.Interstitial)
            }
        }

        /**
         * Sets the interstitial post-bid ad unit ID.
         *
         * @param postBidAdUnitId The post-bid interstitial ad unit ID or null or empty to remove it.
         */
        fun setInterstitialPostBidAdUnitId(postBidAdUnitId: String?) = apply {
            if (postBidAdUnitId.isNullOrEmpty()) {
                postBidAdUnitIds.remove(AdFormat.Interstitial)
            } else {
                postBidAdUnitIds[AdFormat.Interstitial] = postBidAdUnitId
            }
        }

        /**
         * Sets the GoogleAdMob preload.
         *
         * @param enabled whether google ad mob preloading is enabled or not.
         */
        fun setGoogleAdMobPreload(enabled: Boolean) = apply {
            googleAdMobPreload = enabled
        }

        /**
         * Sets Segment.
         *
         * @param name A segment name
         * @param metadata A map of segment data, copied on set.
         */
        fun setSegment(name: String?, metadata: Map<String, String>?) = apply {
            // Name and metadata are set together but independently; either may be null. A null map
            // clears any earlier segments.
            segmentName = name
            segments = metadata?.toMap()
        }

        /**
         * Builds the [MediationInitParameters] instance.
         *
         * @return A new instance of [MediationInitParameters].
         */
        fun build(): MediationInitParameters =
            MediationInitParameters(
                appKey = appKey,
                childrenProtectionEnabled = childrenProtectionEnabled,
                contentRating = contentRating,
                standardAdUnitIds = standardAdUnitIds.toMap(),
                postBidAdUnitId = postBidAdUnitIds.toMap(),
                googleAdMobPreloadEnabled = googleAdMobPreload,
                segmentName = segmentName,
                segments = segments,
            )
    }
}
