/*
 * Draws the lab test referral screen from a LabReferralScreenState. The top-level composable picks
 * one view per state: a centered spinner while loading, the scrollable referral details on
 * success, or an error message with a retry button. The success view stacks doctor, patient,
 * referral and notes sections in a fixed order, with a divider between each. Package taps and
 * retry presses are passed up through callbacks, and this code holds no state of its own. Test
 * tags on the containers let UI tests find each view.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralDisplayData
import com.quadevel.eprescription.presentation.compose.lab.referral.viewmodel.LabReferralScreenState

/**
 * The opt-in is required because testTagsAsResourceId, used below, is experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LabTestReferralContent(
    state: LabReferralScreenState,
    onPackageClick: (String) -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics {
                // Set once on the root so the testTag values in this subtree are exposed as
                // resource ids, which lets view-based test tools find them.
                testTagsAsResourceId = true
            }
    ) {
        // Each state maps to exactly one composable, and only the Success branch reads state.data.
        when (state) {
            is LabReferralScreenState.Loading -> {
                LabTestReferralLoadingState()
            }
            is LabReferralScreenState.Success -> {
                // Only the click callback goes down this path; onRetry is used only by the error
                // view.
                LabTestReferralSuccessContent(
                    data = state.data,
                    onPackageClick = onPackageClick
                )
            }
            is LabReferralScreenState.Error -> {
                LabTestReferralErrorState(onRetry = onRetry)
            }
        }
    }
}

@Composable
private fun LabTestReferralSuccessContent(
    data: LabReferralDisplayData,
    onPackageClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .semantics {
                this.testTag = "labTestReferralContainer"
            }
    ) {
        // Top spacing
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(colorResource(R.color.summary_background_color))
        )

        // ── DoctorSection ────────────────────────────────────
        LabTestReferralDoctorSection(
            doctorName = data.doctorName,
            specialty = data.specialty,
            sip = data.sip,
            consultationDate = data.consultationDate
        )

        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.save_template_background)
        )

        // ── PatientSection ───────────────────────────────────
        LabTestReferralPatientSection(
            patientName = data.patientName,
            patientInfo = "${data.patientGender}, ${data.patientAge}"
        )

        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.save_template_background)
        )

        // ── Referral Section ─────────────────────────────────
        LabTestReferralReferralSection(
            packages = data.packages,
            nonLabTestInventoryTypes = data.nonLabTestInventoryTypes,
            onPackageClick = onPackageClick
        )

        HorizontalDivider(
            thickness = 1.dp,
            color = colorResource(R.color.save_template_background)
        )

        // ── Notes Section ────────────────────────────────────
        LabTestReferralNotesSection(notes = data.notes)
    }
}

// ─────────────────────────────────────────────────────────────────────────────
//  Referral Section
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun LabTestReferralReferralSection(
    packages: List<PackageDetailsApi?>,
    nonLabTestInventoryTypes: List<String>,
    onPackageClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {

        // Section Header
        Text(
            text = stringResource(R.string.referral_title),
            fontSize = 12.sp,
            color = colorResource(R.color.text_color),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .semantics {
                    this.testTag = "tvReferralHeader"
                }
        )

        // Test Package List
        packages.forEachIndexed { index, api ->
            if (api != null) {
                // A package counts as a non-lab item when its inventoryType matches any listed
                // type, ignoring case, so "RADIOLOGY" matches "radiology". A null inventoryType
                // never matches. A match draws the item with a prefix.
                val isNonLabTest = nonLabTestInventoryTypes.any {
                    it.equals(api.inventoryType, ignoreCase = true)
                }

                // Whether to show a divider depends on the position in the full list, null entries
                // included. For a list of size 3, indices 0 and 1 get a divider and index 2 does
                // not.
                val showDivider = index < packages.size - 1

                LabTestReferralPackageItem(
                    pkg = api,
                    showDivider = showDivider,
                    withPrefix = isNonLabTest,
                    onClick = onPackageClick,
                    modifier = Modifier.semantics {
                        // Every package row gets this same tag, so tests that look it up receive
                        // all rows, not one.
                        this.testTag = "referralTestList"
                    }
                )
            }
        }
    }
}

@Composable
fun LabTestReferralLoadingState(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics {
                // The tag names a shimmer loader, but what is drawn is a plain circular progress
                // indicator.
                this.testTag = "shimmerLoadingIndicator"
            },
        contentAlignment = Alignment.Center
    ) {
        // The spinner takes the theme's primary color, while the rest of the screen uses color
        // resources.
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
fun LabTestReferralErrorState(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .semantics {
                this.testTag = "errorContainer"
            },
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(R.string.generic_error),
                color = colorResource(R.color.text_color),
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The button only calls onRetry. The caller must move the state back to Loading or
            // Success for this error view to go away.
            Button(
                onClick = onRetry,
                modifier = Modifier.semantics {
                    this.testTag = "btnTryAgain"
                },
                content = {
                    Text(stringResource(R.string.view_prescriptions_try_again))
                }
            )
        }
    }
}
