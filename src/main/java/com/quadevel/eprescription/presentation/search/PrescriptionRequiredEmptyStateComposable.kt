/*
 * Provides composables for the search screen: a centred empty state showing a message and the
 * no-results image, and an info banner about product recommendations. String?.requiresPrescription
 * treats a specialty as prescribing unless its lowercase form is in NON_PRESCRIBING_SPECIALTIES.
 */
package com.quadevel.eprescription.presentation.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.designsystem.compose.molecules.Banner
import com.quadevel.designsystem.compose.molecules.BannerData
import com.quadevel.designsystem.compose.molecules.BannerType
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.lab.referral.ui.EmptyLabReferralView
import java.util.Locale

@Composable
fun PrescriptionRequiredEmptyStateComposable(specialty: String? = null) {
    val message = if (specialty.requiresPrescription()) {
        stringResource(R.string.prescription_required_empty_state_message)
    } else {
        stringResource(R.string.prescription_required_empty_state_message)
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        EmptyLabReferralView(
            title = "",
            subtitle = message,
            imageRes = R.drawable.ic_no_search_results,
            defaultMaxImageHeight = 200.dp
        )
    }
}

@Composable
fun ProductRecommendationInfoBannerComposable() {
    Banner(
        bannerData = BannerData(
            bannerType = BannerType.INFO,
            leftIcon = R.drawable.ic_info_blue_filled,
            bannerBody = stringResource(R.string.product_recommendation_search_info_banner_message)
        )
    )
}

private val NON_PRESCRIBING_SPECIALTIES = setOf("psychologist", "midwife")

fun String?.requiresPrescription(): Boolean {
    // Locale.ROOT keeps lowercasing independent of the device locale, so "Midwife" becomes
    // "midwife" and the function returns false. A null receiver stays null, is not in the set, and
    // returns true.
    val specialty = this?.lowercase(Locale.ROOT)
    return specialty !in NON_PRESCRIBING_SPECIALTIES
}
