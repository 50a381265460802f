package com.velsavio.madsandroidsdk.config

/**
 * Messages that MAdsSDK logs; each %s is filled in order by MediationUtils.logFromMessages.
 */
enum class LogMessages(private val message: String) {
    StartingMediation("MAds SDK - %s - Starting mediation"),
    MediationInitialized("MAds SDK - %s - Mediation initialized"),
    MediationFailedToInitialize("MAds SDK - %s - Mediation failed to initialize - %s: %s"),
    NotInitialized("MAds SDK - Mediation not initialized - %s ignored");

    fun getMessage(): String = message
}
