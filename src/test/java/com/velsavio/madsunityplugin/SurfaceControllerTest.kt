/*
 * Checks that BannerSurfaceController hosts a banner only when it has a window token and a valid
 * display. It reports success, or the reason for failure, through its listener.
 */
package com.velsavio.madsunityplugin

import android.widget.TextView
import com.velsavio.madsandroidsdk.base.SurfaceControllerListener
import com.velsavio.madsandroidsdk.multi.process.BannerSurfaceController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurfaceControllerTest : UnityHost() {

    /**
     * The token and display are set before showBanner, which checks them; a false flag leaves the
     * token null.
     */
    private fun controller(withToken: Boolean, displayId: Int) = BannerSurfaceController(recorder<SurfaceControllerListener>()).apply {
        windowToken = if (withToken) activity.window.decorView.windowToken else null
        this.displayId = displayId
        showBanner(activity, TextView(activity), 320, 50)
    }

    @Test
    fun `the banner is hosted on the window's display and released`() {
        // Uses the display that the activity's window is actually on.
        val controller = controller(true, activity.window.decorView.display.displayId)
        assertEquals(listOf("onSurfaceViewShow"), names())
        assertNotNull(controller.surfaceViewHost)
        controller.releaseHost()
        assertNull(controller.surfaceViewHost)
    }

    @Test
    fun `a missing token or display is reported`() {
        controller(false, 0)
        // A real token with display -1 still fails, and this failure is reported after the
        // missing-token case.
        controller(true, -1)
        assertEquals(
            listOf(
                "onSurfaceViewFailed(Multi-Process - Banner - SurfaceController - Invalid Window Token)",
                "onSurfaceViewFailed(Multi-Process - Banner - SurfaceController - Invalid display)",
            ),
            events,
        )
    }
}
