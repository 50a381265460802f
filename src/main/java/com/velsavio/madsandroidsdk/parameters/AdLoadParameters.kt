package com.velsavio.madsandroidsdk.parameters

/**
 * Parameters of one load request. None are defined yet.
 */
class AdLoadParameters
