/*
 * Covers what startMediation returns and calls back, and how settings given before and after it
 * reach the mediation. It also covers the debug logging switch and the rules of
 * MediationInitParameters.Builder. The debugger test reads the settings back from the dialog text,
 * because MaxMediationManager keeps them in private fields.
 */
package com.velsavio.madsunityplugin

import android.util.Log
import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartMediationTest : UnityHost() {

    @Test
    fun `a key starts the mediation, a blank key fails it, an unknown mediation starts nothing`() {
        assertTrue(start())
        assertEquals(listOf("onInitialisationCompleted()"), events)
        assertTrue(MAdsSDKWrapper.isInitialized())

        events.clear()
        // One space counts as blank, so initialisation fails. startMediation still returns true
        // because the mediation was found, and the failure arrives through the callback as
        // "reason: message".
        assertTrue(start(key = " "))
        assertEquals(listOf("onInitialisationFailed(InitializationFailed: App key is missing)"), events)
        assertFalse(MAdsSDKWrapper.isInitialized())

        events.clear()
        // Id 7 maps to no mediation, so start returns false and no callback fires at all.
        assertFalse(start(mediationId = 7))
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun `settings given before and after the start reach the mediation`() {
        MAdsSDKWrapper.setUserId("player-1")
        MAdsSDKWrapper.setTestMode(arrayOf("device-1"))
        start(banners = arrayOf("banner-a"), interstitials = arrayOf("inter-a"), postBidInterstitial = "inter-pb")
        // Settings made before start and after it both show up in the debugger text below.
        MAdsSDKWrapper.setSegment("whales", mapOf("level" to "9"))
        MAdsSDKWrapper.showMediationDebugger()

        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        listOf(
            "App key: app-key",
            "Ad units: {Banner=[banner-a], Interstitial=[inter-a], RewardedVideo=[]}",
            "Post-bid ad units: {Interstitial=inter-pb}",
            "Child-directed: true",
            "Content rating: Teen",
            "User id: player-1",
            "Test devices: [device-1]",
            "Segment: whales {level=9}",
        ).forEach { assertTrue(it, message.contains(it)) }
    }

    @Test
    fun `setLoggingDebug lets the debug lines through and stops them again`() {
        fun debugLines() = ShadowLog.getLogsForTag("MAdsSDK").count { it.type == Log.DEBUG }

        MAdsSDKWrapper.setLoggingDebug(true)
        start()
        assertTrue(debugLines() > 0)

        ShadowLog.clear()
        MAdsSDKWrapper.setLoggingDebug(false)
        start()
        assertEquals(0, debugLines())
        // With debug off, one line at a higher level is still written for the start.
        assertEquals(1, ShadowLog.getLogsForTag("MAdsSDK").size)
    }

    @Test
    fun `the builder's rules for ad units`() {
        val interstitials = mutableListOf("inter-a")
        // Setting a null banner list drops the list set before it, and an empty post-bid id is
        // left out of postBidAdUnitId.
        val parameters = MediationInitParameters.Builder()
            .setBannerAdUnitIds(listOf("banner-a"))
            .setBannerAdUnitIds(null)
            .setInterstitialStandardAdUnitIds(interstitials)
            .setInterstitialPostBidAdUnitId("")
            .setRewardedVideoPostBidAdUnitId("rv-pb")
            .build()
        // inter-b is added after build, so its absence below shows that build kept a copy of the
        // list.
        interstitials += "inter-b"

        assertEquals(mapOf(AdFormat.Interstitial to listOf("inter-a")), parameters.standardAdUnitIds)
        assertEquals(mapOf(AdFormat.RewardedVideo to "rv-pb"), parameters.postBidAdUnitId)
    }
}
