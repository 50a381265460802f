/*
 * Checks where and how the banner appears in the activity's content view and which callbacks it
 * sends. It then checks the size rules of BannerUtils under a phone configuration and a tablet
 * configuration. Robolectric's default density makes one dp equal one pixel here, so the asserted
 * pixel sizes equal the dp sizes.
 */
package com.velsavio.madsunityplugin

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.mediations.MaxMediationManager
import com.velsavio.madsandroidsdk.utils.BannerUtils
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.hideBanner
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.isHidden
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.isReady
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.loadAd
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.removeBanner
import com.velsavio.madsunityplugin.MAdsAdsManagementWrapper.showBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BannerTest : UnityHost() {

    /** BannerUtils keeps the first device kind it sees for the whole process. */
    @Before
    fun forgetDeviceKind() {
        // Nulls both static fields by reflection so that the next call recomputes them. Renaming
        // either field in BannerUtils makes this throw NoSuchFieldException.
        listOf("isTablet", "cachedBannerDefaults").forEach {
            BannerUtils::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    private fun lastChild() = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) }

    @Test
    fun `a banner is shown, clicked, hidden, shown again and removed`() {
        MaxMediationManager.inventory["banner-a"] = "NetA" to 0.001
        start(banners = arrayOf("banner-a"))
        loadAd(0)
        events.clear()

        // Position 0 is TopStart. Asked for 160 by 25, the banner is laid out at the 320 by 50
        // default and scaled by 0.5 from its top-left corner, so it covers 160 by 25.
        assertTrue(showBanner(0, "home", 0, 160f, 25f))
        val banner = lastChild()
        val layoutParams = banner.layoutParams as FrameLayout.LayoutParams
        assertEquals(Gravity.TOP or Gravity.START, layoutParams.gravity)
        assertEquals(listOf(320, 50), listOf(layoutParams.width, layoutParams.height))
        assertEquals(listOf(0.5f, 0.5f, 0f, 0f), listOf(banner.scaleX, banner.scaleY, banner.pivotX, banner.pivotY))
        // The impression is registered when the view is attached to the window, so it arrives
        // together with the show.
        assertEquals(listOf("onAdShown", "onAdImpressionRegistered"), names())
        assertTrue(events.all { it.contains(", home") })

        events.clear()
        banner.performClick()
        assertEquals(listOf("onAdClicked", "onAdExpanded", "onAdCollapsed"), names())

        assertTrue(hideBanner(0))
        assertEquals(View.GONE, banner.visibility)
        assertTrue(isHidden(0))

        // Position 42 matches no entry: the same view is reused and its gravity stays TOP or
        // START.
        showBanner(0, "home", 42, 320f, 50f)
        assertSame(banner, lastChild())
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(Gravity.TOP or Gravity.START, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        assertFalse(isHidden(0))

        assertTrue(removeBanner(0))
        assertNull(banner.parent)
        // Removing the banner detaches the view and also drops the loaded ad.
        assertFalse(isReady(0))
    }

    @Test
    fun `widths out of range fall back to the default, smaller ones scale the height`() {
        // Zero, negative and over-default widths all give the 320 by 50 default. A smaller width
        // keeps the default's ratio, 160 * 50 / 320 = 25, whatever the height argument.
        listOf(0f, -5f, 400f, 320f).forEach {
            assertEquals(android.util.Size(320, 50), BannerUtils.getBannerSizePixels(activity, it, 10f))
        }
        assertEquals(android.util.Size(160, 25), BannerUtils.getBannerSizePixels(activity, 160f, 10f))
    }

    @Test
    @Config(qualifiers = "sw720dp")
    fun `a tablet's default banner is 728 by 90`() {
        // sw720dp counts as a tablet, so width 0 falls back to 728 by 90.
        assertEquals(android.util.Size(728, 90), BannerUtils.getBannerSizePixels(activity, 0f, 0f))
    }
}
