/*
 * Forwards global settings and the mediation start request to MAdsSDK, keeping a local record of
 * the latest data-protection choice so startMediation can pass it on. Both data-protection setters
 * update that record in WrapperDataPolicy and also call the SDK directly. startMediation reads the
 * record, builds MediationInitParameters from its arguments and reports the outcome later through
 * MAdsSDKInitialisationCallback. A policy set after startMediation is not in the parameters that
 * call already sent.
 */
package com.velsavio.madsunityplugin

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.parameters.ContentRating
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import com.velsavio.madsunityplugin.utils.MAdsSDKWrapperUtils

object MAdsSDKWrapper {
    @JvmStatic
    fun isInitialized()  : Boolean {
        return MAdsSDK.isInitialized()
    }

    @JvmStatic
    fun setDoNotSellDataProtection(consent: Boolean) {
        // Recording this first makes it the policy startMediation will send, replacing any earlier
        // GDPR choice.
        WrapperDataPolicy.setDataProtectionPolicy(WrapperDataPolicy.DoNotSell, consent)
        MAdsSDK.setDoNotSellDataProtectionPolicy(consent)
    }

    @JvmStatic
    fun setGDPRDataProtection(consent: Boolean) {
        WrapperDataPolicy.setDataProtectionPolicy(WrapperDataPolicy.GDPR, consent)
        MAdsSDK.setGDPRDataProtectionPolicy(consent)
    }

    @JvmStatic
    fun setLoggingDebug(enabled: Boolean) {
        MAdsSDK.setLoggingDebug(enabled)
    }

    @JvmStatic
    fun setSegment(segmentName: String, segments: Map<String, String>) {
        MAdsSDK.setSegment(segmentName, segments)
    }

    @JvmStatic
    fun setTestMode(deviceIds: Array<String>) {
        MAdsSDK.setTestMode(deviceIds.asList())
    }

    @JvmStatic
    fun setUserId(userId: String) {
        MAdsSDK.setUserId(userId)
    }

    @JvmStatic
    fun showMediationDebugger() {
        MAdsSDK.showMediationDebugger()
    }

    @JvmStatic
    fun startMediation(
        sdkCallback: MAdsSDKInitialisationCallback,
        mediationId: Int,
        childDirected: Int,
        key: String?,
        contentRatingId: Int,
        bannerAdUnitIds: Array<String>,
        standardInterstitialAdUnitIds: Array<String>,
        standardRVAdUnitIds: Array<String>,
        pbInterstitialId: String?,
        pbRvId: String?,
        preloadAdMob: Boolean,
        segmentName: String?,
        segmentProperties: Map<String, String>?
    ) : Boolean {
        val mediationManagerListener = object : IMediationManagerListener {
            override fun onMediationInitialized() {
                sdkCallback.onInitialisationCompleted()
            }
            override fun onMediationFailedToInitialize(
                failureReason: FailureReason,
                error: String
            ) {
                // The message is the reason's enum name, a colon and the error; a reason named
                // NAME with error "timeout" gives "NAME: timeout".
                sdkCallback.onInitialisationFailed(failureReason.name + ": " + error)
            }
        }

        // 0 = not child-directed, 1 = child-directed, anything else = unspecified
        val isChildrenProtected =
            when (childDirected) {
                0 -> {
                    false
                }

                1 -> {
                    true
                }

                else -> {
                    null
                }
            }
        // Read on every call, so this is whichever setter ran last, or NoDataProtectionPolicy if
        // neither has run.
        val dataProtectionPolicy: DataProtectionPolicy = WrapperDataPolicy.getDataProtectionPolicy()
        // An unknown mediation id stops here: nothing starts, sdkCallback is never called, and the
        // method returns false.
        val mediationParam = MAdsSDKWrapperUtils.MAdsWrapperMediation.getMediationById(mediationId)
        if (mediationParam != null) {
            val initParams = MediationInitParameters.Builder()
                .setAppKey(key)
                .setChildrenPrivacyProtection(isChildrenProtected)
                .setContentRating(ContentRating.getContentRatingFromId(contentRatingId))
                .setBannerAdUnitIds(bannerAdUnitIds.asList())
                .setInterstitialStandardAdUnitIds(standardInterstitialAdUnitIds.asList())
                .setInterstitialPostBidAdUnitId(pbInterstitialId)
                .setRewardedVideoStandardAdUnitIds(standardRVAdUnitIds.asList())
                .setRewardedVideoPostBidAdUnitId(pbRvId)
                .setGoogleAdMobPreload(preloadAdMob)
                .setSegment(
                    segmentName, segmentProperties
                )
                .build()
            MAdsSDK.startMediation(
                mediationParam,
                dataProtectionPolicy,
                initParams,
                mediationManagerListener
            )
            // True only means the start request reached the SDK; completion or failure comes later
            // through the listener above.
            return true
        }
        return false
    }

    /**
     * Each enum constant is a single instance, so consent and enabled act as process-wide state
     * shared by every caller.
     */
    private enum class WrapperDataPolicy(
        private var consent: Boolean,
        private var enabled : Boolean = false
    ) {
        GDPR(false),
        DoNotSell(true);

        companion object {
            internal fun getDataProtectionPolicy() : DataProtectionPolicy {
                var policy : WrapperDataPolicy? = null
                for (item in entries) {
                    // The first enabled entry wins, and setDataProtectionPolicy leaves at most one
                    // enabled.
                    if (item.enabled) {
                        policy = item
                        break
                    }
                }
                return when(policy) {
                    GDPR -> DataProtectionPolicyGDPR(policy.consent)
                    DoNotSell -> DataProtectionPolicyDoNotSell(
                        policy.consent
                    )
                    null -> NoDataProtectionPolicy()
                }
            }

            internal fun setDataProtectionPolicy(dataProtectionPolicy : WrapperDataPolicy, consent : Boolean) {
                for (item in entries) {
                    // Clearing every entry first leaves only the chosen policy enabled. For
                    // example, GDPR with true and then DoNotSell with false leaves DoNotSell
                    // enabled with consent false, so getDataProtectionPolicy returns
                    // DataProtectionPolicyDoNotSell(false).
                    item.enabled = false
                }
                dataProtectionPolicy.enabled = true
                dataProtectionPolicy.consent = consent
            }
        }
    }
}
