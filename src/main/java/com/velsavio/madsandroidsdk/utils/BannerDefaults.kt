package com.velsavio.madsandroidsdk.utils

/**
 * Default banner sizes in dp, for tablets and for phones.
 */
enum class BannerDefaults(val widthDp: Int, val heightDp: Int) {
    TABLET(BannerUtils.TABLET_BANNER_WIDTH, BannerUtils.TABLET_BANNER_HEIGHT),
    PHONE(BannerUtils.PHONE_BANNER_WIDTH, BannerUtils.PHONE_BANNER_HEIGHT);

    val widthPixels: Int get() = BannerUtils.dpToPx(widthDp)
    val heightPixels: Int get() = BannerUtils.dpToPx(heightDp)
}
