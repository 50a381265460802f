/*
 * Pushes privacy choices to the Facebook adapter's data protection class through reflection, and
 * acts only when AdsProvider.FacebookAdapter exposes that class. The do-not-sell choice selects
 * which setDataProcessingOptions overload is invoked. GDPR consent is combined with the provider's
 * own consent and logged. setGDPRDataPolicyConsent does nothing unless MediationUtils.context is
 * set.
 */
package com.velsavio.madsandroidsdk.privacy

import android.content.Context
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

class DataProtectionPolicyHandler(private val mediationManager: AMediationManager) {

    /**
     * Looks the methods up by signature at runtime, so a missing overload makes getMethod throw to
     * the caller. Passing clazz as receiver matches a static method, for which the receiver is
     * ignored.
     */
    private fun applyDataProtectionOptions(optOut: Boolean) {
        AdsProvider.FacebookAdapter.dataProtectionProviderClass?.let { clazz ->
            if (optOut) {
                val setDataProcessingOptions = clazz.getMethod("setDataProcessingOptions", Array<String>::class.java, Integer.TYPE, Integer.TYPE)
                // Opt-out uses the three-argument overload with "LDU" and two zero ints.
                setDataProcessingOptions.invoke(clazz, arrayOf("LDU"), 0, 0)
            } else {
                val setDataProcessingOptions = clazz.getMethod("setDataProcessingOptions", Array<String>::class.java)
                // Opting back in passes an empty options array to the one-argument overload.
                setDataProcessingOptions.invoke(clazz, arrayOf<String>())
            }
            MediationUtils.log(
                LogLevel.DEBUG,
                "MAds SDK - ${mediationManager.mediation} - Setting ${AdsProvider.FacebookAdapter} Data Protection - ${DataProtection.DoNotSell} - OptOut: $optOut",
                false
            )
        }
    }

    internal fun setDoNotSellDataPolicyConsent(doNotSell: Boolean) {
        applyDataProtectionOptions(doNotSell)
    }

    internal fun setGDPRDataPolicyConsent(consent: Boolean) {
        MediationUtils.context?.let { safeContext ->
            applyGdprConsent(safeContext, consent)
        }
    }

    fun applyGdprConsent(context: Context, consent: Boolean) {
        if (AdsProvider.FacebookAdapter.dataProtectionProviderClass != null) {
            // True only when the caller consents and the provider also reports consent; false on
            // either side gives false.
            val providerOptIn = consent && AdsProvider.FacebookAdapter.getConsentFromProvider(context)
            MediationUtils.log(
                LogLevel.DEBUG,
                "MAds SDK - ${mediationManager.mediation} - Setting ${AdsProvider.FacebookAdapter} Data Protection - ${DataProtection.GDPR} - OptIn: $providerOptIn",
                false
            )
        }
    }
}
