/*
 * Makes the banner format's show produce a view that stays in the activity. The first show
 * consumes the loaded ad, asks the manager for a view and adds it to the content; later shows,
 * hideBanner and destroyAd only change that view. While bannerView and shownAd are both set,
 * showAd bypasses the loaded-ad path. Position and size are read each time the view is placed, so
 * new values take effect on the next show.
 */
package com.velsavio.madsandroidsdk.base.handler

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.interfaces.IBannerAdHandler
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.BannerUtils

/**
 * Shows the network's banner view in the activity's content and keeps it there until destroyAd.
 * View work runs on the UI thread, since Unity calls from its own thread.
 */
class BannerAdHandler internal constructor(
    mediationManager: AMediationManager,
    adUnitIds: List<String>,
) : AdHandler(AdFormat.Banner, mediationManager, adUnitIds), IBannerAdHandler {

    /**
     * The banner sits at bottom centre until setBannerPosition is called. Width and height of 0
     * are passed to BannerUtils unchanged.
     */
    private var bannerPosition = BannerPosition.BOTTOM_CENTER_HORIZONTAL
    private var widthDp = 0f
    private var heightDp = 0f
    /**
     * True only between hideBanner and the next placement or destroyAd.
     */
    private var hidden = false
    private var bannerView: View? = null
    /**
     * The ad behind bannerView, kept so that later shows can reuse it after the base class has
     * consumed loadedAd.
     */
    private var shownAd: MediationAdInfo? = null

    override fun isHidden(): Boolean = hidden

    override fun setBannerPosition(bannerPosition: BannerPosition) {
        this.bannerPosition = bannerPosition
    }

    override fun setBannerSize(widthDp: Float, heightDp: Float) {
        this.widthDp = widthDp
        this.heightDp = heightDp
    }

    /**
     * The first show takes the loaded ad; later ones show the same view again, at the position
     * and size set last.
     */
    override fun showAd(adShowParameters: AdShowParameters) {
        // If either one is missing, no banner has been created yet, so the base path checks the
        // loaded ad and calls show.
        val adInfo = shownAd
        if (bannerView == null || adInfo == null) {
            super.showAd(adShowParameters)
            return
        }
        // A repeated show updates the entry point that later events carry.
        entryPointId = adShowParameters.entryPointId ?: ""
        onUiThread { place(it, adInfo) }
    }

    override fun show(activity: Activity, adInfo: MediationAdInfo, adShowParameters: AdShowParameters) {
        shownAd = adInfo
        // shownAd is set before this block, while all view work runs inside it.
        activity.runOnUiThread {
            val view = mediationManager.createBannerView(activity, adInfo, this)
            bannerView = view
            place(view, adInfo)
            // The view is sized and placed before it is added. If the content view is missing, the
            // view is never added, but bannerView still holds it.
            activity.findViewById<ViewGroup>(android.R.id.content)?.addView(view)
        }
    }

    private fun place(view: View, adInfo: MediationAdInfo) {
        BannerUtils.setBannerSizeAndPosition(view.context, view, bannerPosition, widthDp, heightDp)
        view.visibility = View.VISIBLE
        hidden = false
        // No network show call happens here, so the handler raises onAdShown itself, which also
        // sets showing.
        onAdShown(adInfo, entryPointId)
    }

    override fun hideBanner() {
        // Before the first show there is no view, so hidden stays false.
        if (bannerView == null) return
        hidden = true
        // showing is cleared without any onAdDismissed event.
        showing = false
        onUiThread { it.visibility = View.GONE }
    }

    override fun destroyAd() {
        // The removal captures the current view before it is posted, so clearing bannerView on the
        // next line does not cancel it.
        onUiThread { (it.parent as? ViewGroup)?.removeView(it) }
        bannerView = null
        hidden = false
        showing = false
        // shownAd is destroyed here; release then destroys any separately loaded ad and makes
        // answers to a running load be ignored.
        shownAd?.let(mediationManager::destroyAd)
        shownAd = null
        release()
    }

    private fun onUiThread(action: (View) -> Unit) {
        // Actions are dropped when there is no view. The cast relies on the view's context being
        // an Activity.
        val view = bannerView ?: return
        (view.context as Activity).runOnUiThread { action(view) }
    }
}
