/*
 * Revenue and currency of one impression, passed with onAdImpressionRegistered.
 */
package com.velsavio.madsandroidsdk.base

data class ImpressionData(val currency: String, val revenue: Double)
