/*
 * The banner handler contract: placement setters, hiding, and destroyAd to remove the shown
 * banner.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import com.velsavio.madsandroidsdk.utils.BannerPosition

interface IBannerAdHandler : IAdHandler {
    fun isHidden(): Boolean
    fun setBannerPosition(bannerPosition: BannerPosition)
    fun setBannerSize(widthDp: Float, heightDp: Float)
    fun hideBanner()
    fun destroyAd()
}
