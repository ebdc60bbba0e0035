/*
 * Holds string resource ids for the locked dialog. A null ctaRes hides the CTA button.
 */
package com.quadevel.doctor.home.ui

data class EarnLockedSpec(
    val titleRes: Int,
    val bodyRes: Int,
    val ctaRes: Int?,
)
