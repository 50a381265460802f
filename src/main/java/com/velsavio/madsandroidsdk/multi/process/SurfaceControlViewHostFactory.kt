/*
 * Creates a SurfaceControlViewHost, passing the context, display and host window token straight to
 * its constructor.
 */
package com.velsavio.madsandroidsdk.multi.process

import android.content.Context
import android.os.IBinder
import android.view.Display
import android.view.SurfaceControlViewHost

object SurfaceControlViewHostFactory {
    fun create(context: Context, display: Display, hostToken: IBinder): SurfaceControlViewHost =
        SurfaceControlViewHost(context, display, hostToken)
}
