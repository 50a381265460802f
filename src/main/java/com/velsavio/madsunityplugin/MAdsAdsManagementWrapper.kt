/*
 * Exposes the mediation SDK's ad handlers to a caller that names each ad format by an integer id,
 * and sends the SDK's ad events back through one registered callback. Every public method resolves
 * the id through getAdHandler. That asks MAdsSDK for the banner, interstitial or rewarded-video
 * handler and passes the lazily created listener bound to that format. An unknown id yields null,
 * so queries return false or 0.0 and actions return false without doing anything. Events arrive on
 * AdEventListener, which tags them with its format id and relays them to mAdsAdsAdEventCallback,
 * so setAdEventListener should run before ads are loaded.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.IAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IBannerAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsunityplugin.utils.MAdsSDKWrapperUtils
import java.util.HashMap

@Suppress("unused")
object MAdsAdsManagementWrapper {
    /**
     * Shared by every AdEventListener. While it is null, each SDK event is dropped, and a later
     * setAdEventListener call replaces the callback for all formats at once.
     */
    private var mAdsAdsAdEventCallback: MAdsAdsAdEventCallback? = null

    @JvmStatic
    fun setAdEventListener(listener: MAdsAdsAdEventCallback) {
        mAdsAdsAdEventCallback = listener
    }

    @JvmStatic
    fun getBestAdValue(adFormat: Int) : Double {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        // 0.0 covers both an unknown format id and a null handler from the SDK.
        return adHandler?.getBestAdValue() ?: 0.0
    }

    @JvmStatic
    fun isReady(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        return adHandler?.isReady() ?: false
    }

    @JvmStatic
    fun isShowing(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        return adHandler?.isShowing() ?: false
    }

    @JvmStatic
    fun isLoading(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        return adHandler?.isLoading() ?: false
    }

    @JvmStatic
    fun loadAd(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        if (adHandler != null) {
            // True only means a handler was found and asked to load with default parameters; the
            // result arrives later as onAdLoaded or onAdFailedToLoad on the callback.
            adHandler.loadAd(AdLoadParameters())
            return true
        }
        return false
    }

    @JvmStatic
    fun showAd(adFormat: Int, entryPoint: String?, rewardToken: HashMap<String, String>?) : Boolean {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        if (adHandler != null) {
            // entryPoint and rewardToken may both be null and go to the builder as given;
            // showBanner reaches here with a null token.
            adHandler.showAd(AdShowParameters.Builder().setEntryPointId(entryPoint).setRewardToken(rewardToken).build())
            return true
        }
        return false
    }

    @JvmStatic
    fun release(adFormat: Int) {
        val adHandler = getAdHandler<IAdHandler>(adFormat)
        adHandler?.release()
    }

    @JvmStatic
    fun isHidden(adFormat: Int) : Boolean {
        // The handler is taken as IBannerAdHandler, so the banner methods expect adFormat to be
        // the Banners id.
        val adHandler = getAdHandler<IBannerAdHandler>(adFormat)
        return adHandler?.isHidden() ?: false
    }

    @JvmStatic
    fun showBanner(adFormat: Int, entryPoint: String?, position: Int, width: Float, height: Float) : Boolean {
        val adHandler = getAdHandler<IBannerAdHandler>(adFormat)
        if (adHandler != null) {
            // A position id with no match leaves the handler's current position unchanged, while
            // the width and height are always applied.
            val bannerPosition = MAdsSDKWrapperUtils.MAdsWrapperBannerPosition.getBannerPositionById(position)
            if (bannerPosition != null) {
                adHandler.setBannerPosition(bannerPosition)
            }
            adHandler.setBannerSize(width,height)

            // showAd resolves the handler again, and its result becomes the banner result.
            return showAd(adFormat, entryPoint, null)
        }
        return false
    }

    @JvmStatic
    fun hideBanner(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IBannerAdHandler>(adFormat)
        if (adHandler != null) {
            // Unlike removeBanner, this does not call destroyAd.
            adHandler.hideBanner()
            return true
        }
        return false
    }

    @JvmStatic
    fun removeBanner(adFormat: Int) : Boolean {
        val adHandler = getAdHandler<IBannerAdHandler>(adFormat)
        if (adHandler != null) {
            adHandler.destroyAd()
            return true
        }
        return false
    }

    /**
     * Each format gets one listener, created on first use and passed again on every later
     * getAdHandler call for that format.
     */
    private val bannerEventListener by lazy {
        AdEventListener(MAdsSDKWrapperUtils.MAdsWrapperAdFormat.Banners.id)
    }

    private val interstitialEventListener by lazy {
        AdEventListener(MAdsSDKWrapperUtils.MAdsWrapperAdFormat.Interstitials.id)
    }

    private val rvEventListener by lazy {
        AdEventListener(MAdsSDKWrapperUtils.MAdsWrapperAdFormat.RewardedVideos.id)
    }

    /**
     * One class serves all three formats: it implements both listener interfaces and fills every
     * callback's adFormat from the value fixed at construction.
     */
    private class AdEventListener(private val adFormat : Int) : IMediationAdRewardedVideoEventListener,
        IMediationAdBannerEventListener {

        override fun onAdLoaded(adInfo: MediationAdInfo) {
            mAdsAdsAdEventCallback?.onAdLoaded(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement )
        }
        override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
            // Only the request id and error text go out for a load failure; the ad unit, network
            // name and placement are not passed on.
            mAdsAdsAdEventCallback?.onAdFailedToLoad(adFormat, adInfo.requestId, error)
        }
        override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdShown(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }

        override fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdShowFailed(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId,
                error)
        }
        override fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdExpanded(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }
        override fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdCollapsed(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }
        override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdClicked(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }
        override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdDismissed(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }

        /**
         * The Reward argument is not forwarded; the callback gets the same fields as a dismissal.
         */
        override fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String) {
            mAdsAdsAdEventCallback?.onAdRewarded(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId)
        }

        override fun onAdImpressionRegistered(
            adInfo: MediationAdInfo,
            impressionData: ImpressionData,
            entryPointId: String
        ) {
            mAdsAdsAdEventCallback?.onAdImpressionRegistered(
                adFormat,
                adInfo.adUnitId,
                adInfo.requestId,
                adInfo.networkName,
                adInfo.networkPlacement,
                entryPointId,
                impressionData.currency,
                impressionData.revenue
                )
        }
    }

    /**
     * Maps a format id to its SDK handler, or null for any other id. T is erased, so the cast is
     * not checked here and the caller's type must fit the handler the id selects.
     */
    private fun <T:IAdHandler> getAdHandler(adFormat: Int): T? {
        return when(adFormat) {
            MAdsSDKWrapperUtils.MAdsWrapperAdFormat.Banners.id -> {
                MAdsSDK.getBannerAdHandler(bannerEventListener) as T?
            }
            MAdsSDKWrapperUtils.MAdsWrapperAdFormat.Interstitials.id -> {
                MAdsSDK.getInterstitialAdHandler(interstitialEventListener) as T?
            }
            MAdsSDKWrapperUtils.MAdsWrapperAdFormat.RewardedVideos.id -> {
                MAdsSDK.getRewardedVideoAdHandler(rvEventListener) as T?
            }
            else -> null
        }
    }
}
