/*
 * Receives either a SurfaceControlViewHost surface package to show or an error message.
 */
package com.velsavio.madsandroidsdk.base

import android.view.SurfaceControlViewHost

interface SurfaceControllerListener {
    fun onSurfaceViewShow(surfacePackage: SurfaceControlViewHost.SurfacePackage)
    fun onSurfaceViewFailed(error: String)
}
