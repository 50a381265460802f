/*
 * Hosts a banner view inside a SurfaceControlViewHost and hands the host's surface package to the
 * listener, so the banner can be embedded in another window. Set windowToken and displayId before
 * calling showBanner. Each showBanner call first releases any previous host, then checks the
 * token, the display and the surface package in that order. It reports either onSurfaceViewShow or
 * onSurfaceViewFailed with the reason for the first check that failed. The active host stays in
 * surfaceViewHost until releaseHost or the next showBanner.
 */
package com.velsavio.madsandroidsdk.multi.process

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.IBinder
import android.view.Display
import android.view.SurfaceControlViewHost
import android.view.View
import com.velsavio.madsandroidsdk.base.SurfaceControllerListener
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

class BannerSurfaceController(val listener: SurfaceControllerListener) {

    /**
     * Current host, replaced on each showBanner and cleared by releaseHost.
     */
    var surfaceViewHost: SurfaceControlViewHost? = null
    /**
     * Window the surface attaches to; while null, showBanner fails with "Invalid Window Token".
     */
    var windowToken: IBinder? = null
    /**
     * INVALID_DISPLAY marks it unset; the display lookup then finds nothing and showBanner reports
     * "Invalid display".
     */
    var displayId = Display.INVALID_DISPLAY

    /**
     * Release errors are swallowed so the field is still cleared and showBanner can go on building
     * a new host.
     */
    fun releaseHost() {
        try {
            surfaceViewHost?.release()
        } catch (e: Exception) {
            // ignored
        }
        surfaceViewHost = null
    }

    fun showBanner(context: Context, bannerView: View, width: Int, height: Int) {
        // Without this, the previous host would stay alive alongside the new one.
        releaseHost()
        windowToken?.let { safeToken ->
            val applicationContext = context.applicationContext
            val displayManager =
                applicationContext.getSystemService(DisplayManager::class.java)
            // getDisplay returns null for INVALID_DISPLAY or an unknown id, which leads to the
            // "Invalid display" failure.
            displayManager?.getDisplay(displayId)?.let { display ->
                val surfaceViewHost = SurfaceControlViewHostFactory.create(
                    applicationContext,
                    display,
                    safeToken
                )
                MediationUtils.log(
                    LogLevel.DEBUG,
                    "Banner - SurfaceController - Setting surface view",
                    false
                )
                surfaceViewHost.setView(bannerView, width, height)
                val surfacePackage = surfaceViewHost.surfacePackage
                // Stored before the package check, so a host without a package is still released
                // by the next releaseHost.
                this.surfaceViewHost = surfaceViewHost
                surfacePackage?.let {
                    listener.onSurfaceViewShow(it)
                } ?: run {
                    listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid Surface Package")
                }
            } ?: run {
                listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid display")
            }
        } ?: run {
            listener.onSurfaceViewFailed("Multi-Process - Banner - SurfaceController - Invalid Window Token")
        }
    }
}
