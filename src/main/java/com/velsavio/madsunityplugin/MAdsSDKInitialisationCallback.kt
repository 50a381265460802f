package com.velsavio.madsunityplugin

/**
 * Implemented on Unity's side, through a proxy, to hear how startMediation ended.
 */
interface MAdsSDKInitialisationCallback {
    fun onInitialisationCompleted()
    fun onInitialisationFailed(error: String)
}
