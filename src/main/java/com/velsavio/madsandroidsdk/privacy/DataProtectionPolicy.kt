package com.velsavio.madsandroidsdk.privacy

/**
 * The privacy policy handed to the start of the mediation.
 */
sealed class DataProtectionPolicy

/**
 * @param consent whether the user consented to the processing of personal data.
 */
class DataProtectionPolicyGDPR(val consent: Boolean) : DataProtectionPolicy()

/**
 * @param consent true when the user asked that their data is not sold.
 */
class DataProtectionPolicyDoNotSell(val consent: Boolean) : DataProtectionPolicy()

class NoDataProtectionPolicy : DataProtectionPolicy()
