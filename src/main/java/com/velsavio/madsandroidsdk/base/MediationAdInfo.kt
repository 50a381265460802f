package com.velsavio.madsandroidsdk.base

/**
 * One ad answered by the network for one request.
 *
 * @param revenue revenue in dollars per impression
 */
data class MediationAdInfo(
    val adUnitId: String,
    val requestId: String,
    val networkName: String = "",
    val networkPlacement: String = "",
    val revenue: Double = 0.0,
)
