/*
 * Drives the ad calls as Unity would for interstitials and rewarded videos, and compares the exact
 * strings that the recording proxy captured. Each test fills MaxMediationManager.inventory before
 * start, because a unit that is not in it has no fill. Each test also clears events, so only the
 * calls under test remain.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.mediations.MaxMediationManager
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.getBestAdValue
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.isReady
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.isShowing
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.loadAd
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.release
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.showAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest : UnityHost() {

    /**
     * Takes the first UUID-shaped run of 36 hex digits and dashes in the first recorded event.
     * Callers must make sure that event carries a request id.
     */
    private fun requestId() = Regex("[0-9a-f-]{36}").find(events.first())!!.value

    @Test
    fun `an interstitial loads the best of its ad units and shows it`() {
        // inter-b is not in the inventory, and the post-bid unit pays 0.009 against 0.004, so the
        // load must end on inter-pb.
        MaxMediationManager.inventory["inter-a"] = "NetA" to 0.004
        MaxMediationManager.inventory["inter-pb"] = "NetB" to 0.009
        start(interstitials = arrayOf("inter-a", "inter-b"), postBidInterstitial = "inter-pb")
        events.clear()
        var showingWhenShown = false
        // isShowing is sampled inside onAdShown because showAd runs all the way to the dismissal
        // before it returns.
        MAdsAdsManagementWrapper.setAdEventListener(recorder { if (it.name == "onAdShown") showingWhenShown = isShowing(1) })

        assertTrue(loadAd(1))
        assertEquals(listOf("onAdLoaded(1, inter-pb, ${requestId()}, NetB, inter-pb)"), events)
        // The value is the revenue times 1000: 0.009 gives 9.0.
        assertEquals(9.0, getBestAdValue(1), 1e-9)
        assertTrue(isReady(1))

        events.clear()
        assertTrue(showAd(1, "level_end", null))
        val ad = "1, inter-pb, ${requestId()}, NetB, inter-pb, level_end"
        assertEquals(listOf("onAdShown($ad)", "onAdImpressionRegistered($ad, USD, 0.009)", "onAdDismissed($ad)"), events)
        assertTrue(showingWhenShown)
        assertFalse(isShowing(1))
        assertFalse(isReady(1))
    }

    @Test
    fun `a rewarded video rewards the viewer`() {
        MaxMediationManager.inventory["rv-a"] = "NetA" to 0.02
        start(rewardedVideos = arrayOf("rv-a"))
        loadAd(2)
        events.clear()
        showAd(2, "shop", null)
        assertEquals(listOf("onAdShown", "onAdImpressionRegistered", "onAdRewarded", "onAdDismissed"), names())
        assertTrue(events[2].startsWith("onAdRewarded(2, rv-a, "))
    }

    @Test
    fun `failures reach the callback, unknown formats and a stopped SDK answer false`() {
        MaxMediationManager.inventory["inter-a"] = "NetA" to 0.004
        start(interstitials = arrayOf("inter-a"), rewardedVideos = arrayOf("rv-a", "rv-b"))
        events.clear()

        loadAd(2)
        // Neither rewarded unit has fill, so the failure carries only the request id and the
        // reason.
        assertEquals(listOf("onAdFailedToLoad(2, ${requestId()}, No fill)"), events)

        events.clear()
        showAd(1, "menu", null)
        assertEquals(listOf("onAdShowFailed"), names())
        assertTrue(events[0].endsWith(", menu, No ad loaded)"))

        loadAd(1)
        release(1)
        assertFalse(isReady(1))

        // 5 is no known format, so loadAd answers false and getBestAdValue answers 0.0.
        assertFalse(loadAd(5))
        assertEquals(0.0, getBestAdValue(5), 0.0)

        loadAd(1)
        // A blank key makes the restart fail and leaves the SDK uninitialised. The ad loaded just
        // before therefore no longer counts as ready.
        start(key = "")
        assertFalse(loadAd(1))
        assertFalse(isReady(1))
        assertEquals(0.0, getBestAdValue(1), 0.0)
    }
}
