// Stand-in for Unity, the host that loads this plug-in: Android's part as Unity's player would do
// it, the C# callbacks as proxies that print each call, and the wrapper calls of a game.
// Run it with: mvn -q test -Dtest=UnityHostExample
package com.velsavio.madsunityplugin

import android.app.Activity
import android.widget.TextView
import com.velsavio.madsandroidsdk.MAdsInitProvider
import com.velsavio.madsandroidsdk.base.SurfaceControllerListener
import com.velsavio.madsandroidsdk.mediations.MaxMediationManager
import com.velsavio.madsandroidsdk.multi.process.BannerSurfaceController
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper as Ads
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

/**
 * Robolectric supplies the Android framework, so the activity, views and dialogs below run on the
 * JVM.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

    /**
     * Returns a java.lang.reflect.Proxy that implements T and prints every call's method name and
     * arguments, printing nothing for arguments when there are none. T is inferred from the
     * parameter that receives the result.
     */
    private inline fun <reified T> printing(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            println("Unity <- ${method.name}(${args.orEmpty().joinToString()})")
            // Returning null suits void methods; a method with a primitive return type would throw
            // NullPointerException instead.
            null
        } as T

    @Test
    fun run() {
        ShadowLog.stream = System.out
        // This must come before the activity is built, because it registers the resume callback
        // that lets the activity below reach MediationUtils.setContext.
        Robolectric.setupContentProvider(MAdsInitProvider::class.java)
        // setup() runs create, start and resume, so MediationUtils receives this activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each key is an ad unit id that startMediation also receives below.
        MaxMediationManager.inventory += mapOf(
            "banner-home" to ("NetA" to 0.0008),
            "inter-a" to ("NetA" to 0.004),
            "inter-pb" to ("NetB" to 0.009),
            "rv-a" to ("NetC" to 0.02),
        )

        MAdsSDKWrapper.setLoggingDebug(true)
        MAdsSDKWrapper.setGDPRDataProtection(true)
        MAdsSDKWrapper.setUserId("player-42")
        MAdsSDKWrapper.startMediation(
            printing(), 0, 0, "demo-app-key", 1,
            arrayOf("banner-home"), arrayOf("inter-a", "inter-b"), arrayOf("rv-a"),
            "inter-pb", null, false, "new-players", mapOf("level" to "1"),
        )
        println("isInitialized: ${MAdsSDKWrapper.isInitialized()}")
        Ads.setAdEventListener(printing())

        for (format in 0..2) Ads.loadAd(format)
        println("best interstitial value: ${Ads.getBestAdValue(1)}, rewarded ready: ${Ads.isReady(2)}")

        Ads.showBanner(0, "home", 5, 160f, 25f)
        println("banner hidden: ${Ads.isHidden(0)}, showing: ${Ads.isShowing(0)}")
        // Clicks the view most recently added to the content view, which is where
        // BannerAdHandler.show appends the banner view.
        activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.let {
            it.getChildAt(it.childCount - 1).performClick()
        }
        Ads.hideBanner(0)
        println("banner hidden: ${Ads.isHidden(0)}")
        Ads.removeBanner(0)

        Ads.showAd(1, "level_end", null)
        Ads.showAd(2, "shop", hashMapOf("coins" to "100"))
        MAdsSDKWrapper.showMediationDebugger()
        // Prints the message of the most recent AlertDialog that Robolectric recorded.
        println("debugger:\n${shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message}")

        // windowToken and displayId come from the activity's decor view and are set before
        // showBanner; releaseHost is called last.
        BannerSurfaceController(printing<SurfaceControllerListener>()).apply {
            windowToken = activity.window.decorView.windowToken
            displayId = activity.window.decorView.display.displayId
            showBanner(activity, TextView(activity), 320, 50)
            println("surface host: $surfaceViewHost")
            releaseHost()
        }
    }
}
