/*
 * Process-wide SDK helpers: one Logger tagged MADS_SDK_TAG at INFO level by default, a weakly held
 * context, SDK identity strings, and small numeric helpers for elapsed time, retry backoff and
 * revenue. setContext must be called before context, activity or getBundleId return anything.
 * Because the reference is weak, they fall back to null or an empty string once the context is
 * garbage collected.
 */
package com.velsavio.madsandroidsdk.utils

import android.app.Activity
import android.content.Context
import com.velsavio.madsandroidsdk.config.LogMessages
import com.velsavio.oneringandroid.logger.LogLevel
import com.velsavio.oneringandroid.logger.Logger
import com.velsavio.oneringandroid.utils.Utils
import java.lang.ref.WeakReference
import kotlin.math.pow

object MediationUtils {
    const val MADS_SDK_TAG = "MAdsSDK"
    private val logger = Logger().apply {
        defaultTag = MADS_SDK_TAG
        logLevel = LogLevel.INFO
    }

    const val TEST_PACKAGE_NAME = "com.velsavio.madsandroidsdk.madsunittests.mocks.mediations"
    const val MEDIATION_PACKAGE_NAME = "com.velsavio.madsandroidsdk.mediations"

    fun log(logLevel: LogLevel, message: String, report: Boolean = false) {
        logger.log(logLevel, message)
    }

    fun logFromMessages(logLevel: LogLevel, message: LogMessages, vararg params: String) {
        // The template is filled with String.format, so fewer params than placeholders makes
        // format throw.
        logger.log(logLevel, message.getMessage().format(*params))
    }

    /**
     * Elapsed seconds since a millisecond timestamp, for example 1500 ms ago gives 1.5.
     */
    internal fun timeIntervalInSeconds(timeMilliseconds: Long) = ((System.currentTimeMillis() - timeMilliseconds) / 1000.0)

    /**
     * Delay is 100 ms times 2^attempts: attempt 0 gives 100, attempt 3 gives 800. Very large
     * counts saturate at Long.MAX_VALUE through toLong.
     */
    internal fun calculateExponentialBackoffDelay(attempts: Int): Long {
        val baseDelayMs = 100L
        return (2.0.pow(attempts.toDouble()) * baseDelayMs).toLong()
    }

    /**
     * Empty string when no context is held.
     */
    internal fun getBundleId(): String = context?.run { Utils.getBundleId(this) } ?: ""

    internal val platform: String
        get() = "android"

    internal val appId: String
        get() = "madssdk"

    internal val SDKVersion: String
        get() {
            val separator = "."
            val first = 0
            val second = 1
            val third = 2
            // Missing parts are padded with "0"; a two-part string such as "3.1" would yield
            // "3.1.0".
            val version = "3.0.1".split(separator)
            val major = if (version.size > first) version[first] else "0"
            val minor = if (version.size > second) version[second] else "0"
            val patch = if (version.size > third) version[third] else "0"
            return "$major$separator$minor$separator$patch"
        }

    /**
     * Weak so a stored Activity can still be garbage collected.
     */
    private var contextReference: WeakReference<Context>? = null

    internal fun setContext(context: Context) {
        contextReference = WeakReference(context)
    }

    val context: Context? get() = contextReference?.get()

    internal fun setLoggerLevel(logLevel: LogLevel) {
        logger.logLevel = logLevel
    }

    /**
     * Null when the stored context is not an Activity, such as an application context.
     */
    val activity: Activity?
        get() = context as? Activity

    /**
     * Convert revenue to eCPM
     *
     * @param revenueInDollars revenue in dollars
     *
     * @return eCPM value
     */
    fun convertRevenueToECPM(revenueInDollars: Double): Double = revenueInDollars * 1000
}
