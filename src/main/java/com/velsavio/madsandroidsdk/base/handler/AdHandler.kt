/*
 * Runs one format's load-then-show cycle as a state machine driven by the network's callbacks.
 * loadAd sends one request id to every ad unit and counts the answers; answers carrying another
 * request id are dropped. When the count reaches zero, the highest-revenue fill becomes the loaded
 * ad and the other fills are destroyed. showAd consumes the loaded ad and passes it to show, which
 * subclasses override; the show events that come back then set or clear the showing flag.
 */
package com.velsavio.madsandroidsdk.base.handler

import android.app.Activity
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.ImpressionData
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.Reward
import com.velsavio.madsandroidsdk.base.interfaces.IAdHandler
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.MediationUtils
import java.util.UUID

/**
 * Loads and shows the ads of one format. Towards the network it is the listener of every request;
 * each event updates its state and reaches the SDK user's [listener] with the entry point of the
 * last show.
 */
open class AdHandler internal constructor(
    private val adFormat: AdFormat,
    protected val mediationManager: AMediationManager,
    private val adUnitIds: List<String>,
) : IAdHandler, IMediationAdRewardedVideoEventListener, IMediationAdBannerEventListener {

    /**
     * Set by MAdsSDK.getAdHandler on every call, and null drops all events. Rewarded and banner
     * events reach it only if it also implements the wider listener interface.
     */
    internal var listener: IMediationAdEventListener? = null

    /**
     * At most one ad is held; a replaced ad is destroyed first.
     */
    private var loadedAd: MediationAdInfo? = null
    /**
     * The id of the running or last load. release empties it, and since a random UUID string is
     * never empty, answers to earlier loads no longer match.
     */
    private var requestId = ""
    /**
     * The number of answers still awaited; any value above zero means isLoading is true.
     */
    private var pendingAnswers = 0
    /**
     * Fills collected for the current load, compared only once all answers are in.
     */
    private val filledAds = mutableListOf<MediationAdInfo>()
    /**
     * The error of the latest failed answer, reported only when no unit filled.
     */
    private var lastLoadError = ""
    protected var showing = false
    /**
     * The entry point of the last showAd, or empty when none was given; every forwarded event
     * carries this value.
     */
    protected var entryPointId = ""

    /**
     * The value belongs to the loaded ad only, so it drops to 0.0 as soon as showAd consumes that
     * ad.
     */
    override fun getBestAdValue(): Double =
        loadedAd?.let { MediationUtils.convertRevenueToECPM(it.revenue) } ?: 0.0

    override fun isReady(): Boolean = loadedAd != null

    override fun isShowing(): Boolean = showing

    override fun isLoading(): Boolean = pendingAnswers > 0

    /**
     * Asks the network for every ad unit of the format; once all have answered, the highest
     * revenue is the loaded ad. A load while another runs is ignored.
     */
    override fun loadAd(adLoadParameters: AdLoadParameters) {
        // Without this return, a new request id would silently drop the running load's answers and
        // reset its count.
        if (isLoading()) return
        // A fresh id is taken even when the load fails right below, so late answers to any earlier
        // load stop matching.
        requestId = UUID.randomUUID().toString()
        val context = MediationUtils.context
        // These failures are reported at once with an empty ad unit id and leave pendingAnswers at
        // 0. Any ad already loaded stays loaded.
        if (adUnitIds.isEmpty() || context == null) {
            listener?.onAdLoadFailed(
                MediationAdInfo("", requestId),
                if (context == null) "No context" else "No ad unit configured",
            )
            return
        }
        filledAds.clear()
        // The count is set before the first request, so a network that answers synchronously
        // inside loadAd is still counted correctly. Example: with units [a, b, pb] the count is 3,
        // and the third answer picks the ad.
        pendingAnswers = adUnitIds.size
        // The handler passes itself as the listener, so every answer comes back to onAdLoaded or
        // onAdLoadFailed.
        adUnitIds.forEach { mediationManager.loadAd(context, adFormat, it, requestId, this) }
    }

    override fun showAd(adShowParameters: AdShowParameters) {
        // The entry point is stored before any check, so a failure report also carries it; null
        // becomes empty.
        entryPointId = adShowParameters.entryPointId ?: ""
        val adInfo = loadedAd
        val activity = MediationUtils.activity
        if (adInfo == null || activity == null) {
            listener?.onAdShowFailed(
                adInfo ?: MediationAdInfo("", requestId),
                if (adInfo == null) "No ad loaded" else "No activity",
                entryPointId,
            )
            return
        }
        // A shown ad is used up.
        loadedAd = null
        // show passes this handler as listener, so the network's show events return here and are
        // forwarded with the stored entry point.
        show(activity, adInfo, adShowParameters)
    }

    /**
     * Subclasses override this to present the ad another way; BannerAdHandler adds a view instead
     * of calling mediationManager.showAd.
     */
    protected open fun show(activity: Activity, adInfo: MediationAdInfo, adShowParameters: AdShowParameters) {
        mediationManager.showAd(activity, adFormat, adInfo, adShowParameters, this)
    }

    override fun release() {
        // The held ad is destroyed through the manager before it is forgotten.
        loadedAd?.let(mediationManager::destroyAd)
        loadedAd = null
        // Answers to the request that was running are ignored from now on.
        requestId = ""
        pendingAnswers = 0
        filledAds.clear()
    }

    override fun onAdLoaded(adInfo: MediationAdInfo) {
        // A stale answer from a load that was replaced or released is ignored.
        if (adInfo.requestId != requestId) return
        filledAds.add(adInfo)
        onLoadAnswered()
    }

    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
        if (adInfo.requestId != requestId) return
        lastLoadError = error
        onLoadAnswered()
    }

    private fun onLoadAnswered() {
        // The pre-decrement means the code below runs only for the answer that takes the count to
        // zero. Example: with 3 units, the first two answers take 3 to 2 and 2 to 1 and return
        // here; the third takes 1 to 0 and goes on.
        if (--pendingAnswers > 0) return
        // Example: fills with revenue 0.004 and 0.009 pick the 0.009 one. With equal revenue,
        // maxByOrNull keeps the one that arrived first.
        val best = filledAds.maxByOrNull { it.revenue }
        // When no unit filled, the error of the latest failing answer is reported and any ad
        // loaded earlier is kept.
        if (best == null) {
            listener?.onAdLoadFailed(MediationAdInfo("", requestId), lastLoadError)
            return
        }
        // The losing fills are destroyed first, then the earlier loaded ad. The identity check
        // spares only the chosen instance itself.
        filledAds.filter { it !== best }.forEach(mediationManager::destroyAd)
        loadedAd?.let(mediationManager::destroyAd)
        loadedAd = best
        listener?.onAdLoaded(best)
    }

    override fun onAdShown(adInfo: MediationAdInfo, entryPointId: String) {
        showing = true
        // The network's entryPointId argument is ignored in favour of the one showAd stored.
        listener?.onAdShown(adInfo, this.entryPointId)
    }

    override fun onAdShowFailed(adInfo: MediationAdInfo, error: String, entryPointId: String) {
        // A failed show clears showing, just as dismissal does.
        showing = false
        listener?.onAdShowFailed(adInfo, error, this.entryPointId)
    }

    override fun onAdClicked(adInfo: MediationAdInfo, entryPointId: String) {
        listener?.onAdClicked(adInfo, this.entryPointId)
    }

    override fun onAdDismissed(adInfo: MediationAdInfo, entryPointId: String) {
        showing = false
        listener?.onAdDismissed(adInfo, this.entryPointId)
    }

    override fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData, entryPointId: String) {
        listener?.onAdImpressionRegistered(adInfo, impressionData, this.entryPointId)
    }

    /**
     * The event reaches the listener only if it implements the rewarded interface; otherwise it is
     * dropped.
     */
    override fun onAdRewarded(adInfo: MediationAdInfo, reward: Reward, entryPointId: String) {
        (listener as? IMediationAdRewardedVideoEventListener)?.onAdRewarded(adInfo, reward, this.entryPointId)
    }

    /**
     * The same rule applies to the expand and collapse events: the listener must implement the
     * banner interface, or the event is dropped.
     */
    override fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String) {
        (listener as? IMediationAdBannerEventListener)?.onAdExpanded(adInfo, this.entryPointId)
    }

    override fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String) {
        (listener as? IMediationAdBannerEventListener)?.onAdCollapsed(adInfo, this.entryPointId)
    }
}
