package com.velsavio.madsandroidsdk.base

/**
 * Each name finds its manager by reflection: `<MEDIATION_PACKAGE_NAME>.<name>MediationManager`.
 */
enum class Mediation {
    Max,
}
