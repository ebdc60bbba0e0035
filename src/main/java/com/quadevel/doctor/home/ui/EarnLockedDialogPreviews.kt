/*
 * Renders EarnLockedDialogContent directly for each state that has a spec, with no Dialog window
 * and with no-op callbacks. The !! relies on specForState returning non-null for these three
 * states. NONE is left out because it has no spec. The verification preview uses a shorter canvas
 * because its spec has no CTA button.
 */
package com.quadevel.doctor.home.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.quadevel.doctor.home.model.HomeBannerState

@Preview(name = "EarnLocked — credentials", showBackground = true, widthDp = 360, heightDp = 520)
@Composable
private fun EarnLockedCredentialsPreview() {
    Box { EarnLockedDialogContent(specForState(HomeBannerState.PENDING_CREDENTIALS)!!, {}, {}) }
}

@Preview(name = "EarnLocked — verification", showBackground = true, widthDp = 360, heightDp = 460)
@Composable
private fun EarnLockedVerificationPreview() {
    Box { EarnLockedDialogContent(specForState(HomeBannerState.PENDING_VERIFICATION)!!, {}, {}) }
}

@Preview(name = "EarnLocked — rejected", showBackground = true, widthDp = 360, heightDp = 520)
@Composable
private fun EarnLockedRejectedPreview() {
    Box { EarnLockedDialogContent(specForState(HomeBannerState.REJECTED)!!, {}, {}) }
}
