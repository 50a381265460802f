package com.velsavio.madsandroidsdk.privacy

import android.content.Context
import android.preference.PreferenceManager

/**
 * Ad networks whose SDK takes privacy settings directly. The SDK is optional: its class is looked
 * up by name.
 */
enum class AdsProvider(private val providerClassName: String) {
    FacebookAdapter("com.facebook.ads.AdSettings");

    /** Null when the provider's SDK is not in the app. */
    val dataProtectionProviderClass: Class<*>?
        get() = try {
            Class.forName(providerClassName)
        } catch (e: ClassNotFoundException) {
            null
        }

    /**
     * The consent that a consent-management platform stored under the IAB TCF key: the first
     * purpose, '1' for consent. True when nothing is stored.
     */
    @Suppress("DEPRECATION")
    fun getConsentFromProvider(context: Context): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context)
            .getString(IAB_TCF_PURPOSE_CONSENTS, null)
            ?.startsWith('1')
            ?: true

    private companion object {
        const val IAB_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"
    }
}
