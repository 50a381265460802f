/*
 * Declares the events that Unity's C# receives for ads. After the format id come the ad unit, the
 * request id that ties an event to its load, the network and its placement, and, from onAdShown
 * on, the entry point given when the ad was shown. In the tests, a rewarded video reports shown,
 * impression, rewarded and dismissed, in that order.
 */
package com.velsavio.madsunityplugin

/**
 * Implemented on Unity's side, through a proxy. Every event carries the format id first.
 */
interface MAdsAdsAdEventCallback {
    fun onAdLoaded(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String)
    /**
     * Carries no ad unit or network, only the request id of the failed load and the reason.
     */
    fun onAdFailedToLoad(adFormat: Int, requestId: String, error: String)
    fun onAdShown(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdShowFailed(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String, error: String)
    fun onAdExpanded(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdCollapsed(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdClicked(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdDismissed(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdRewarded(adFormat: Int, adUnitId: String, requestId: String, networkName: String, networkPlacement: String, entryPointId: String)
    fun onAdImpressionRegistered(
        adFormat: Int,
        adUnitId: String,
        requestId: String,
        networkName: String,
        networkPlacement: String,
        entryPointId: String,
        currency: String,
        revenue: Double,
    )
}
