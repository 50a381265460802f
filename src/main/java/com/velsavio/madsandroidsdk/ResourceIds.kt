/*
 * Gives internal code the library's tablet boolean resource id.
 */
package com.velsavio.madsandroidsdk

internal object ResourceIds {
    val tablet = R.bool.tablet
}
