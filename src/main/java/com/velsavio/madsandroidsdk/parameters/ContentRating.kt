package com.velsavio.madsandroidsdk.parameters

/**
 * The highest content rating of the ads that may be shown. The ids are the ones the Unity
 * plug-in passes.
 */
enum class ContentRating(val id: Int) {
    General(0),
    ParentalGuidance(1),
    Teen(2),
    MatureAudience(3);

    companion object {
        /** Null for an unknown id. */
        fun getContentRatingFromId(id: Int): ContentRating? = entries.firstOrNull { it.id == id }
    }
}
