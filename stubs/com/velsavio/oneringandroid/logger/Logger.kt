// Stand-in for the maker's logging library, which no registry serves: only what MAds calls.
package com.velsavio.oneringandroid.logger

import android.util.Log

/** Writes through android.util.Log under [defaultTag], dropping levels below [logLevel]. */
class Logger {
    var defaultTag: String = "Logger"
    var logLevel: LogLevel = LogLevel.DEBUG

    fun log(level: LogLevel, message: String) {
        if (level >= logLevel) {
            Log.println(level.priority, defaultTag, message)
        }
    }
}
