/*
 * Defines what MAdsSDK and the ad handlers need from a network: initialization, user and privacy
 * settings, loading by ad unit with a request id, showing, banner views and destroying ads.
 * MAdsSDK calls it in order: setters, then initialize, then loads and shows through AdHandler,
 * which passes itself as every listener. A subclass's no-arg constructor must supply the Mediation
 * value to this constructor.
 */
package com.velsavio.madsandroidsdk.base.manager

import android.app.Activity
import android.content.Context
import android.view.View
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.Mediation
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyHandler

/**
 * One mediation network. Subclasses are created by reflection with a no-arg constructor and
 * report every result to the listener they are handed.
 */
abstract class AMediationManager(val mediation: Mediation) {

    /**
     * Created once per manager with a reference to it; MAdsSDK sets GDPR and do-not-sell consent
     * through it.
     */
    val dataProtectionPolicyHandler = DataProtectionPolicyHandler(this)

    abstract fun initialize(
        context: Context,
        initParameters: MediationInitParameters,
        listener: IMediationManagerListener,
    )

    abstract fun setUserId(userId: String)

    abstract fun setTestMode(deviceIds: List<String>)

    abstract fun setSegment(segmentName: String, segments: Map<String, String>)

    abstract fun showMediationDebugger(activity: Activity)

    /**
     * Answers once, through onAdLoaded or onAdLoadFailed, with [requestId] in the ad info.
     */
    abstract fun loadAd(
        context: Context,
        adFormat: AdFormat,
        adUnitId: String,
        requestId: String,
        listener: IMediationAdEventListener,
    )

    /**
     * AdHandler passes itself as the listener, so show, click, dismiss, impression and reward
     * events go back to it.
     */
    abstract fun showAd(
        activity: Activity,
        adFormat: AdFormat,
        adInfo: MediationAdInfo,
        showParameters: AdShowParameters,
        listener: IMediationAdRewardedVideoEventListener,
    )

    /**
     * BannerAdHandler calls this on the UI thread and adds the returned view to the activity
     * content itself.
     */
    abstract fun createBannerView(
        activity: Activity,
        adInfo: MediationAdInfo,
        listener: IMediationAdBannerEventListener,
    ): View

    /**
     * Called for losing fills, replaced loaded ads, shown banners, and by release.
     */
    abstract fun destroyAd(adInfo: MediationAdInfo)
}
