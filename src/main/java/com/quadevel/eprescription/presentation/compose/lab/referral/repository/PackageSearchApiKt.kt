/*
 * Holds version path prefixes; the package endpoints' base path builds on the v3 prefix.
 */
@file:JvmName("PackageSearchApiKt")

package com.quadevel.eprescription.presentation.compose.lab.referral.repository

const val API_LAB_V1 = "/v1"
const val API_LAB_V2 = "/v2"
const val API_LAB_V3 = "/v3"

const val API_HALO_LABS_PACKAGES = "$API_LAB_V3/halolabs/packages"
