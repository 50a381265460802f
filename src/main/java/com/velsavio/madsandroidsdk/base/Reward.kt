/*
 * A reward's label and amount, delivered through onAdRewarded for rewarded videos.
 */
package com.velsavio.madsandroidsdk.base

data class Reward(val label: String, val amount: Int)
