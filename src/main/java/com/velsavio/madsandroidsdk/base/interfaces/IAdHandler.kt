package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * One ad format's ads. Results of loadAd and showAd arrive through the handler's listener.
 */
interface IAdHandler {
    /** eCPM of the loaded ad, 0.0 when none is loaded. */
    fun getBestAdValue(): Double
    fun isReady(): Boolean
    fun isShowing(): Boolean
    fun isLoading(): Boolean
    fun loadAd(adLoadParameters: AdLoadParameters)
    fun showAd(adShowParameters: AdShowParameters)
    fun release()
}
