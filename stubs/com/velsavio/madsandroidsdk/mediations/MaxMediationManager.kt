// Stand-in for the Max mediation network, an ad service that is not rebuilt here. It fills ads
// from an inventory that whoever runs it sets, and shows them as a viewer who watches to the end.
package com.velsavio.madsandroidsdk.mediations

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.Mediation
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters

class MaxMediationManager : AMediationManager(Mediation.Max) {

    companion object {
        /** Ad unit id to network name and revenue in dollars; an ad unit not in it has no fill. */
        val inventory = mutableMapOf<String, Pair<String, Double>>()
    }

    private var initParameters: MediationInitParameters? = null
    private var userId: String? = null
    private var testDeviceIds: List<String> = emptyList()
    private var segment: String? = null

    override fun initialize(context: Context, initParameters: MediationInitParameters, listener: IMediationManagerListener) {
        if (initParameters.appKey.isNullOrBlank()) {
            listener.onMediationFailedToInitialize(FailureReason.InitializationFailed, "App key is missing")
            return
        }
        this.initParameters = initParameters
        listener.onMediationInitialized()
    }

    override fun setUserId(userId: String) {
        this.userId = userId
    }

    override fun setTestMode(deviceIds: List<String>) {
        testDeviceIds = deviceIds
    }

    override fun setSegment(segmentName: String, segments: Map<String, String>) {
        segment = "$segmentName $segments"
    }

    override fun showMediationDebugger(activity: Activity) {
        val parameters = initParameters
        val text = listOf(
            "App key: ${parameters?.appKey}",
            "Ad units: ${parameters?.standardAdUnitIds}",
            "Post-bid ad units: ${parameters?.postBidAdUnitId}",
            "Child-directed: ${parameters?.childrenProtectionEnabled}",
            "Content rating: ${parameters?.contentRating}",
            "Start segment: ${parameters?.segmentName} ${parameters?.segments}",
            "User id: $userId",
            "Test devices: $testDeviceIds",
            "Segment: $segment",
        ).joinToString("\n")
        activity.runOnUiThread {
            AlertDialog.Builder(activity).setTitle("Max Mediation Debugger").setMessage(text).show()
        }
    }

    override fun loadAd(context: Context, adFormat: AdFormat, adUnitId: String, requestId: String, listener: IMediationAdEventListener) {
        val (networkName, revenue) = inventory[adUnitId]
            ?: return listener.onAdLoadFailed(MediationAdInfo(adUnitId, requestId), "No fill")
        listener.onAdLoaded(MediationAdInfo(adUnitId, requestId, networkName, adUnitId, revenue))
    }

    override fun showAd(
        activity: Activity,
        adFormat: AdFormat,
        adInfo: MediationAdInfo,
        showParameters: AdShowParameters,
        listener: IMediationAdRewardedVideoEventListener,
    ) {
        val entryPointId = showParameters.entryPointId ?: ""
        listener.onAdShown(adInfo, entryPointId)
        listener.onAdImpressionRegistered(adInfo, ImpressionData("USD", adInfo.revenue), entryPointId)
        if (adFormat == AdFormat.RewardedVideo) {
            listener.onAdRewarded(adInfo, Reward("reward", 1), entryPointId)
        }
        listener.onAdDismissed(adInfo, entryPointId)
    }

    /** A dark blue banner with the word "Ad"; the impression counts once it is on screen. */
    override fun createBannerView(activity: Activity, adInfo: MediationAdInfo, listener: IMediationAdBannerEventListener): View =
        TextView(activity).apply {
            text = "Ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(21, 67, 140))
            setOnClickListener {
                listener.onAdClicked(adInfo, "")
                listener.onAdExpanded(adInfo, "")
                listener.onAdCollapsed(adInfo, "")
            }
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    listener.onAdImpressionRegistered(adInfo, ImpressionData("USD", adInfo.revenue), "")
                }

                override fun onViewDetachedFromWindow(view: View) {}
            })
        }

    override fun destroyAd(adInfo: MediationAdInfo) {}
}
