package com.quadevel.eprescription.presentation.productDetail

/**
 * Keys share one prefix so this package's extras stay grouped together.
 */
const val EXTRA_PRODUCT = "eprescription.product"
/**
 * Internal, unlike its neighbours, so only this module can use this key.
 */
internal const val EXTRA_MERCHANT_LOCATIONS = "eprescription.merchantLocations"
const val EXTRA_IS_MEDICINE_DICTIONARY = "eprescription.isMedicineDictionary"
