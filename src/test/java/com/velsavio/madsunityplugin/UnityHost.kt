/*
 * Base of every host-driven test. Before each test it starts a fresh activity, empties the
 * inventory and installs a recording ad listener. Each test then reads what the callbacks received
 * from events.
 */
package com.velsavio.madsunityplugin

import android.app.Activity
import com.velsavio.madsandroidsdk.MAdsInitProvider
import com.velsavio.madsandroidsdk.mediations.MaxMediationManager
import org.junit.Before
import org.robolectric.Robolectric
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Plays Unity's part for the tests: Android starts the SDK's provider and resumes the player
 * activity; the callbacks are proxies, as C#'s are, recording each call as "name(arg, ...)".
 */
abstract class UnityHost {
    lateinit var activity: Activity
    val events = mutableListOf<String>()

    @Before
    fun startHost() {
        Robolectric.setupContentProvider(MAdsInitProvider::class.java)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The inventory lives in a companion object for the whole process. Without this line,
        // units filled by one test would still have fill in the next.
        MaxMediationManager.inventory.clear()
        MAdsAdsManagementWrapper.setAdEventListener(recorder())
    }

    inline fun <reified T> recorder(crossinline also: (Method) -> Unit = {}): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            events += "${method.name}(${args.orEmpty().joinToString()})"
            also(method)
            // A null reply fits only methods that return Unit or an object, as the recorded
            // callbacks here do.
            null
        } as T

    /**
     * The default key is non-blank so the start succeeds, and mediation id 0 is Max.
     */
    fun start(
        key: String? = "app-key",
        banners: Array<String> = arrayOf(),
        interstitials: Array<String> = arrayOf(),
        rewardedVideos: Array<String> = arrayOf(),
        postBidInterstitial: String? = null,
        mediationId: Int = 0,
    ): Boolean = MAdsSDKWrapper.startMediation(
        recorder(), mediationId, 1, key, 2, banners, interstitials, rewardedVideos,
        postBidInterstitial, null, false, null, null,
    )

    fun names() = events.map { it.substringBefore('(') }
}
