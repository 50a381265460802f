// Stand-in for the maker's logging library, which no registry serves: only what MAds calls.
package com.velsavio.oneringandroid.logger

import android.util.Log

/** Levels in rising order; each carries the android.util.Log priority it writes with. */
enum class LogLevel(val priority: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
}
