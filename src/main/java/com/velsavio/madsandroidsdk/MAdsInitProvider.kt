/*
 * Supplies MediationUtils with the context that MAdsSDK and the ad handlers read from it later.
 * All of its work happens in onCreate; the ContentProvider data methods are stubs that answer
 * nothing.
 */
package com.velsavio.madsandroidsdk

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.velsavio.madsandroidsdk.utils.MediationUtils

/**
 * Started by Android before the application's code runs. It gives [MediationUtils] the
 * application and then every resumed activity, since no wrapper call passes a context.
 */
class MAdsInitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // If the context is missing or is not an Application, onCreate returns false and registers
        // no callback, so MediationUtils gets no context from here.
        val application = context?.applicationContext as? Application ?: return false
        MediationUtils.setContext(application)
        // The callback object lives as long as the application.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // Only resume is acted on, so no call here clears MediationUtils when an activity
                // pauses or is destroyed.
                MediationUtils.setContext(activity)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return true
    }

    /**
     * The provider holds no data: query, getType and insert give null, and delete and update
     * report 0 rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
