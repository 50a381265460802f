/*
 * The ad formats; MAdsSDK keeps at most one handler per format.
 */
package com.velsavio.madsandroidsdk.base

enum class AdFormat {
    Banner,
    Interstitial,
    RewardedVideo,
}
