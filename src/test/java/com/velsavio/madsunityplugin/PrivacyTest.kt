/*
 * Checks how do-not-sell and GDPR choices reach the Facebook adapter. Do-not-sell is checked
 * through the options recorded in AdSettings, and GDPR through the debug lines logged under the
 * MAdsSDK tag.
 */
package com.velsavio.madsunityplugin

import android.preference.PreferenceManager
import com.facebook.ads.AdSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PrivacyTest : UnityHost() {

    private fun privacyLines() = ShadowLog.getLogsForTag("MAdsSDK").map { it.msg }.filter { "Data Protection" in it }

    @Test
    fun `do-not-sell given before the start is applied by it, and changed after it`() {
        // Non-default values are set first, to show that start overwrites them with LDU and 0, 0.
        AdSettings.setDataProcessingOptions(arrayOf("unset"), 9, 9)
        MAdsSDKWrapper.setDoNotSellDataProtection(true)
        start()
        assertArrayEquals(arrayOf("LDU"), AdSettings.dataProcessingOptions)
        assertEquals(0, AdSettings.dataProcessingCountry)
        assertEquals(0, AdSettings.dataProcessingState)

        MAdsSDKWrapper.setDoNotSellDataProtection(false)
        // A change made after start is applied at once, as an empty options array.
        assertArrayEquals(arrayOf<String>(), AdSettings.dataProcessingOptions)
    }

    @Test
    fun `the GDPR opt-in needs the consent and the stored consent of the platform`() {
        MAdsSDKWrapper.setLoggingDebug(true)
        start()
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Each row holds the stored consent string, the consent given and the expected opt-in. In
        // these rows, opt-in needs consent and a stored string that is null or starts with 1.
        listOf(
            Triple(null, true, true),
            Triple("1011", true, true),
            Triple("0111", true, false),
            Triple("1111", false, false),
        ).forEach { (stored, consent, optIn) ->
            preferences.edit().putString("IABTCF_PurposeConsents", stored).commit()
            ShadowLog.clear()
            MAdsSDKWrapper.setGDPRDataProtection(consent)
            assertEquals(listOf("MAds SDK - Max - Setting FacebookAdapter Data Protection - GDPR - OptIn: $optIn"), privacyLines())
        }
    }

    @Test
    fun `the start gets only the policy set last`() {
        MAdsSDKWrapper.setLoggingDebug(true)
        MAdsSDKWrapper.setGDPRDataProtection(true)
        MAdsSDKWrapper.setDoNotSellDataProtection(true)
        ShadowLog.clear()
        start()
        // The GDPR choice set before the start is not applied by start.
        assertEquals(listOf("MAds SDK - Max - Setting FacebookAdapter Data Protection - DoNotSell - OptOut: true"), privacyLines())
    }
}
