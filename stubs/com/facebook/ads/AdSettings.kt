// Stand-in for the Facebook Audience Network SDK: only the two calls that MAds makes by
// reflection. It keeps the last data processing options it was given.
package com.facebook.ads

object AdSettings {
    var dataProcessingOptions: Array<String> = emptyArray()
        private set
    var dataProcessingCountry = 0
        private set
    var dataProcessingState = 0
        private set

    @JvmStatic
    fun setDataProcessingOptions(options: Array<String>) {
        setDataProcessingOptions(options, 0, 0)
    }

    @JvmStatic
    fun setDataProcessingOptions(options: Array<String>, country: Int, state: Int) {
        dataProcessingOptions = options
        dataProcessingCountry = country
        dataProcessingState = state
    }
}
