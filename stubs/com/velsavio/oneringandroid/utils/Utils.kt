// Stand-in for the maker's utils library, which no registry serves: only what MAds calls.
package com.velsavio.oneringandroid.utils

import android.content.Context

object Utils {
    /** The bundle id of an Android app is its package name. */
    fun getBundleId(context: Context): String = context.packageName
}
