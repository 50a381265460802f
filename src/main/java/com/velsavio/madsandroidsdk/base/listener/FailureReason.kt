/*
 * The reason startMediation failed; MAdsSDK itself raises NoContext and MediationNotFound.
 */
package com.velsavio.madsandroidsdk.base.listener

enum class FailureReason {
    NoContext,
    MediationNotFound,
    InitializationFailed,
}
