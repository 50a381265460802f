/*
 * The two privacy regimes, matching DataProtectionPolicy's GDPR and do-not-sell kinds.
 */
package com.velsavio.madsandroidsdk.privacy

enum class DataProtection {
    GDPR,
    DoNotSell,
}
