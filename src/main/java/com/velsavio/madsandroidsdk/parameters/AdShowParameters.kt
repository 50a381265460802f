package com.velsavio.madsandroidsdk.parameters

/**
 * Holds the parameters for showing an ad. Use [Builder] to create instances.
 */
class AdShowParameters private constructor(
    val entryPointId: String?,
    val rewardToken: HashMap<String, String>?,
) {
    class Builder {
        private var entryPointId: String? = null
        private var rewardToken: HashMap<String, String>? = null

        /**
         * @param entryPointId where in the app the ad is shown, or null.
         */
        fun setEntryPointId(entryPointId: String?) = apply { this.entryPointId = entryPointId }

        /**
         * @param rewardToken data that identifies the reward, or null.
         */
        fun setRewardToken(rewardToken: HashMap<String, String>?) = apply { this.rewardToken = rewardToken }

        fun build(): AdShowParameters = AdShowParameters(entryPointId, rewardToken)
    }
}
