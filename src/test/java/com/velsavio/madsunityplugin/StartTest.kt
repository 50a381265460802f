/*
 * Checks that MAdsInitProvider, set up as Android would at launch, gives MediationUtils the
 * application context. It also checks that an activity brought up to resumed afterwards becomes
 * MediationUtils.activity.
 */
package com.velsavio.madsunityplugin

import android.app.Activity
import com.velsavio.madsandroidsdk.MAdsInitProvider
import com.velsavio.madsandroidsdk.utils.MediationUtils
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun `the provider gives the SDK the application, then the resumed activity`() {
        Robolectric.setupContentProvider(MAdsInitProvider::class.java)
        assertSame(RuntimeEnvironment.getApplication(), MediationUtils.context)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity, MediationUtils.activity)
    }
}
