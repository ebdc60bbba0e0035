/*
 * Draws one tappable package row, with the package name above a summary line and an optional
 * divider below. buildPackageDescription picks the summary from how many tests the package holds
 * and whether a prefix is wanted. Tapping the row passes the package's external id to onClick.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi

@Suppress("LongParameterList")
@Composable
internal fun LabTestReferralPackageItem(
    pkg: PackageDetailsApi,
    showDivider: Boolean,
    withPrefix: Boolean,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null test list counts as zero tests, which gives an empty summary.
    val testCount = pkg.tests?.size ?: 0
    val packageTitle = pkg.packageDetail?.name.orEmpty()
    val descText = buildPackageDescription(pkg, testCount, withPrefix)

    // The tap area includes the padding. A tap does nothing when the package has no external id,
    // because onClick is only called with a non-null id.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { pkg.externalId?.let(onClick) }
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = 8.dp,
                bottom = 8.dp,
            ),
    ) {
        Text(
            text = packageTitle,
            modifier = Modifier.semantics { testTag = "tvPackageTitle" },
            color = colorResource(R.color.profile_customer_service_color),
            fontSize = 14.sp,
        )
        Text(
            text = descText,
            modifier = Modifier.semantics { testTag = "tvPackageDesc" },
            color = colorResource(R.color.text_color),
            fontSize = 12.sp,
        )
    }
    // The divider is emitted after the Column, not inside it, so the row padding does not apply to
    // it and tapping it does not fire onClick.
    if (showDivider) {
        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.save_template_background),
        )
    }
}

/**
 * This is composable because it reads string resources. Zero tests, or a single test with
 * withPrefix true, gives an empty string.
 */
@Composable
private fun buildPackageDescription(
    api: PackageDetailsApi,
    testCount: Int,
    withPrefix: Boolean,
): String = when {
    // Single test, no prefix → fixed "individual test" label.
    testCount == 1 && !withPrefix -> stringResource(R.string.individual_test)
    // Several tests: "(N) tests include" phrase followed by the trimmed test names.
    testCount > 1 -> {
        // Tests without a name are dropped, but testCount still includes them. For example, three
        // tests with one unnamed give a count of 3 followed by two names joined by ", ".
        val names = api.tests
            ?.mapNotNull { test -> test.testDetails?.name?.trim() }
            ?.joinToString()
            .orEmpty()
        if (names.isNotEmpty()) {
            val template = stringResource(R.string.lab_pckg_test_include)
            "${template.replace("#testCount#", testCount.toString())}: $names"
        } else {
            ""
        }
    }
    else -> ""
}
