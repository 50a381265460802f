/*
 * Holds all SDK-wide state in one object: the current mediation manager, its init parameters, the
 * initialized flag, one ad handler per format, and settings kept for the next start.
 * startMediation resets that state, builds the manager by reflection from the Mediation name, and
 * pushes privacy and the kept settings into it. It then waits for the manager's init callback
 * before it sets initialized. Handlers are handed out only after that callback. Each is built once
 * per start from its format's standard ad unit ids plus the post-bid id.
 */
package com.velsavio.madsandroidsdk

import com.velsavio.madsandroidsdk.base.AdFormat
import com.velsavio.madsandroidsdk.base.Mediation
import com.velsavio.madsandroidsdk.base.handler.AdHandler
import com.velsavio.madsandroidsdk.base.handler.BannerAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IAdHandler
import com.velsavio.madsandroidsdk.base.interfaces.IBannerAdHandler
import com.velsavio.madsandroidsdk.base.listener.FailureReason
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.listener.IMediationManagerListener
import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyDoNotSell
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.privacy.NoDataProtectionPolicy
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

/**
 * The SDK's entry point. Settings given before the start are kept and handed to the mediation
 * when it starts; after the start they reach the running mediation at once.
 */
object MAdsSDK {
    /**
     * Set at startMediation before initialize finishes, and left in place if initialization fails.
     */
    private var mediationManager: AMediationManager? = null
    private var initParameters: MediationInitParameters? = null
    private var initialized = false
    /**
     * Filled lazily by getAdHandler and emptied at the start of every startMediation.
     */
    private val adHandlers = mutableMapOf<AdFormat, AdHandler>()

    /**
     * These settings are kept across starts so that values given before a start are replayed into
     * the manager; null means never set.
     */
    private var userId: String? = null
    private var testDeviceIds: List<String>? = null
    private var segmentName: String? = null
    private var segments: Map<String, String> = emptyMap()

    fun isInitialized(): Boolean = initialized

    /**
     * Creates the mediation's manager by reflection, applies [dataProtectionPolicy], hands over the
     * kept settings and initializes it. The result reaches [listener].
     */
    fun startMediation(
        mediation: Mediation,
        dataProtectionPolicy: DataProtectionPolicy,
        initParameters: MediationInitParameters,
        listener: IMediationManagerListener,
    ) {
        MediationUtils.logFromMessages(LogLevel.DEBUG, LogMessages.StartingMediation, mediation.name)
        // The reset happens before anything can fail, so a failed or repeated start leaves
        // isInitialized false and no handlers in the map. A handler a caller still holds from an
        // earlier start keeps its old manager.
        initialized = false
        mediationManager = null
        adHandlers.clear()
        // This is the case when MAdsInitProvider has not given MediationUtils a context.
        val context = MediationUtils.context
            ?: return onFailure(mediation, listener, FailureReason.NoContext, "No context")
        val manager = try {
            // For Mediation.Max the class is MEDIATION_PACKAGE_NAME + ".MaxMediationManager". A
            // missing class, a missing no-arg constructor or a constructor that throws is a
            // ReflectiveOperationException and gives MediationNotFound.
            Class.forName("${MediationUtils.MEDIATION_PACKAGE_NAME}.${mediation.name}MediationManager")
                .getDeclaredConstructor().newInstance() as AMediationManager
        } catch (error: ReflectiveOperationException) {
            return onFailure(mediation, listener, FailureReason.MediationNotFound, error.toString())
        }
        // NoDataProtectionPolicy leaves the manager's policy handler untouched.
        when (dataProtectionPolicy) {
            is DataProtectionPolicyGDPR ->
                manager.dataProtectionPolicyHandler.setGDPRDataPolicyConsent(dataProtectionPolicy.consent)
            is DataProtectionPolicyDoNotSell ->
                manager.dataProtectionPolicyHandler.setDoNotSellDataPolicyConsent(dataProtectionPolicy.consent)
            is NoDataProtectionPolicy -> Unit
        }
        // The kept settings are replayed in a fixed order before initialize: user id, test mode,
        // then segment. Unset ones are skipped.
        userId?.let(manager::setUserId)
        testDeviceIds?.let(manager::setTestMode)
        segmentName?.let { manager.setSegment(it, segments) }
        // The manager is stored before initialize, so setters called during initialization already
        // reach it, while getAdHandler still refuses until initialized is true.
        mediationManager = manager
        this.initParameters = initParameters
        // This wrapper sets the flag before telling the caller, so isInitialized already returns
        // true inside the caller's onMediationInitialized.
        manager.initialize(context, initParameters, object : IMediationManagerListener {
            override fun onMediationInitialized() {
                initialized = true
                MediationUtils.logFromMessages(LogLevel.INFO, LogMessages.MediationInitialized, mediation.name)
                listener.onMediationInitialized()
            }

            // On failure, initialized stays false while mediationManager stays set, so later
            // setters still reach this manager but getAdHandler returns null.
            override fun onMediationFailedToInitialize(failureReason: FailureReason, error: String) {
                onFailure(mediation, listener, failureReason, error)
            }
        })
    }

    private fun onFailure(
        mediation: Mediation,
        listener: IMediationManagerListener,
        failureReason: FailureReason,
        error: String,
    ) {
        MediationUtils.logFromMessages(
            LogLevel.WARN,
            LogMessages.MediationFailedToInitialize,
            mediation.name,
            failureReason.name,
            error,
        )
        listener.onMediationFailedToInitialize(failureReason, error)
    }

    /**
     * Before a start there is no manager, so these two consent setters have no effect then, unlike
     * user id, test mode and segment. The start takes its policy only from its own argument.
     */
    fun setDoNotSellDataProtectionPolicy(doNotSell: Boolean) {
        mediationManager?.dataProtectionPolicyHandler?.setDoNotSellDataPolicyConsent(doNotSell)
    }

    fun setGDPRDataProtectionPolicy(consent: Boolean) {
        mediationManager?.dataProtectionPolicyHandler?.setGDPRDataPolicyConsent(consent)
    }

    /**
     * true maps to DEBUG and false to INFO.
     */
    fun setLoggingDebug(enabled: Boolean) {
        MediationUtils.setLoggerLevel(if (enabled) LogLevel.DEBUG else LogLevel.INFO)
    }

    /**
     * The value is kept for the next start and also sent at once to a manager that exists.
     */
    fun setUserId(userId: String) {
        this.userId = userId
        mediationManager?.setUserId(userId)
    }

    fun setTestMode(deviceIds: List<String>) {
        testDeviceIds = deviceIds
        mediationManager?.setTestMode(deviceIds)
    }

    fun setSegment(segmentName: String, segments: Map<String, String>) {
        this.segmentName = segmentName
        this.segments = segments
        mediationManager?.setSegment(segmentName, segments)
    }

    /**
     * The check is for an existing manager and activity, not for initialization, so a manager
     * whose initialization failed still receives the call.
     */
    fun showMediationDebugger() {
        val manager = mediationManager
        val activity = MediationUtils.activity
        if (manager == null || activity == null) {
            MediationUtils.logFromMessages(LogLevel.WARN, LogMessages.NotInitialized, "showMediationDebugger")
            return
        }
        manager.showMediationDebugger(activity)
    }

    /**
     * The cast holds because getAdHandler always builds a BannerAdHandler for AdFormat.Banner.
     */
    fun getBannerAdHandler(listener: IMediationAdBannerEventListener): IBannerAdHandler? =
        getAdHandler(AdFormat.Banner, listener) as BannerAdHandler?

    fun getInterstitialAdHandler(listener: IMediationAdEventListener): IAdHandler? =
        getAdHandler(AdFormat.Interstitial, listener)

    fun getRewardedVideoAdHandler(listener: IMediationAdRewardedVideoEventListener): IAdHandler? =
        getAdHandler(AdFormat.RewardedVideo, listener)

    /**
     * Null until the mediation is initialized; afterwards one handler per format, kept for every
     * call, with [listener] set on it.
     */
    private fun getAdHandler(adFormat: AdFormat, listener: IMediationAdEventListener): AdHandler? {
        // The fields are copied to locals so that the null checks smart-cast them.
        val manager = mediationManager
        val parameters = initParameters
        if (!initialized || manager == null || parameters == null) return null
        // There is one handler per format until the next start. A later call replaces the listener
        // on that same handler, so only the last caller receives events.
        return adHandlers.getOrPut(adFormat) {
            // Example: standard ids [a, b] plus post-bid id pb give [a, b, pb]. A format with
            // neither gives an empty list, and its loadAd then reports "No ad unit configured".
            val adUnitIds = parameters.standardAdUnitIds[adFormat].orEmpty() +
                listOfNotNull(parameters.postBidAdUnitId[adFormat])
            if (adFormat == AdFormat.Banner) {
                BannerAdHandler(manager, adUnitIds)
            } else {
                AdHandler(adFormat, manager, adUnitIds)
            }
        }.also { it.listener = listener }
    }
}
