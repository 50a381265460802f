/*
 * Reports the outcome of one mediation initialization: success, or failure with a reason.
 */
package com.velsavio.madsandroidsdk.base.listener

interface IMediationManagerListener {
    fun onMediationInitialized()
    fun onMediationFailedToInitialize(failureReason: FailureReason, error: String)
}
