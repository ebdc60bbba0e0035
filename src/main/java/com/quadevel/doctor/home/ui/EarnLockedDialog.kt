/*
 * Builds a modal that explains why Earn is locked, based on the doctor's HomeBannerState.
 * EarnLockedDialog first turns the state into an EarnLockedSpec of string resource ids through
 * specForState. If there is no spec, it returns before any Dialog is composed, so a caller can
 * pass any state. EarnLockedDialogContent takes a spec that is already resolved, so previews can
 * draw it without a window. Both taps go to caller lambdas, and no visibility state is held here,
 * so the caller must stop composing the dialog or change the state when onDismiss fires.
 */
package com.quadevel.doctor.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.plainButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.R
import com.quadevel.doctor.home.model.HomeBannerState

/**
 * These tags become resource ids through testTagsAsResourceId on the surface, so UI tests can find
 * the dialog, title, subtitle and CTA by id.
 */
const val TAG_EARN_LOCKED_DIALOG: String = "earn_locked_dialog"
const val TAG_EARN_LOCKED_TITLE: String = "earn_locked_title"
const val TAG_EARN_LOCKED_SUBTITLE: String = "earn_locked_subtitle"
const val TAG_EARN_LOCKED_CTA: String = "earn_locked_cta"

/**
 * Shape, colours and icon size are fixed values here and are not read from the theme.
 */
private val DialogShape = RoundedCornerShape(12.dp)
private val DialogBackground = Color(0xFFFFFFFF)
private val TitleColor = Color(0xFF333333)
private val BodyColor = Color(0xFF666666)
private val LockIconSize = 96.dp

/**
 * Modal explaining *why* Earn is locked and what the doctor can do.
 *
 * Visibility is computed from [state]: the dialog renders for every state
 * except [HomeBannerState.NONE], which has no spec.
 */
@Composable
fun EarnLockedDialog(
    state: HomeBannerState,
    onCtaTap: () -> Unit,
    onDismiss: () -> Unit,
) {
    // For NONE, specForState gives null and the function returns at once, so no Dialog window
    // opens.
    val spec = specForState(state) ?: return
    // A back press or a tap outside calls onDismiss, the same callback as the back-to-home button.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true),
    ) {
        EarnLockedDialogContent(spec = spec, onCtaTap = onCtaTap, onDismiss = onDismiss)
    }
}

@Composable
fun EarnLockedDialogContent(
    spec: EarnLockedSpec,
    onCtaTap: () -> Unit,
    onDismiss: () -> Unit,
) {
    // testTagsAsResourceId set on this surface also covers its descendants, so the title, subtitle
    // and CTA tags are exposed as well.
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .semantics { testTagsAsResourceId = true }
                .testTag(TAG_EARN_LOCKED_DIALOG),
        shape = DialogShape,
        color = DialogBackground,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The same drawable is the model, the placeholder and the error painter, so the lock
            // icon shows in every load state. With a null description it is treated as decoration.
            AsyncImage(
                model = R.drawable.ic_locked,
                contentDescription = null,
                modifier = Modifier.size(LockIconSize),
                placeholder = painterResource(R.drawable.ic_locked),
                error = painterResource(R.drawable.ic_locked),
            )
            Text(
                text = stringResource(spec.titleRes),
                modifier = Modifier.testTag(TAG_EARN_LOCKED_TITLE),
                color = TitleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(spec.bodyRes),
                modifier = Modifier.testTag(TAG_EARN_LOCKED_SUBTITLE),
                color = BodyColor,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                textAlign = TextAlign.Center,
            )
            // The CTA appears only when the spec has one. For PENDING_VERIFICATION, ctaRes is
            // null, so the back button is the only action.
            if (spec.ctaRes != null) {
                PrimaryButtonCompose(
                    modifier = Modifier
                        .testTag(TAG_EARN_LOCKED_CTA)
                        .fillMaxWidth(),
                    buttonAttributes = ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = stringResource(spec.ctaRes),
                        isEnabled = true,
                        isH4dButton = true,
                        onClick = onCtaTap,
                    ),
                )
            }
            // The back-to-home button is always drawn and only calls onDismiss. It does not call
            // onCtaTap.
            plainButton(
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(R.string.earn_locked_back_to_home),
                    isEnabled = true,
                    isH4dButton = true,
                    onClick = onDismiss,
                ),
            )
        }
    }
}

/**
 * Maps each banner state to dialog text. Because this is a when expression with no else branch, a
 * new HomeBannerState value will not compile until it is handled here.
 */
fun specForState(state: HomeBannerState): EarnLockedSpec? =
    when (state) {
        // PENDING_CREDENTIALS and REJECTED share the locked title. They differ in body text and
        // CTA label.
        HomeBannerState.PENDING_CREDENTIALS ->
            EarnLockedSpec(
                titleRes = R.string.earn_locked_title,
                bodyRes = R.string.earn_locked_subtitle,
                ctaRes = R.string.earn_locked_cta_verify,
            )
        // While verification is pending, the dialog uses the "unlocks soon" text and has no CTA.
        HomeBannerState.PENDING_VERIFICATION ->
            EarnLockedSpec(
                titleRes = R.string.earn_unlocks_soon_title,
                bodyRes = R.string.earn_unlocks_soon_subtitle,
                ctaRes = null,
            )
        HomeBannerState.REJECTED ->
            EarnLockedSpec(
                titleRes = R.string.earn_locked_title,
                bodyRes = R.string.earn_locked_rejected_subtitle,
                ctaRes = R.string.earn_locked_cta_try_again,
            )
        // NONE has no spec, which makes EarnLockedDialog render nothing.
        HomeBannerState.NONE -> null
    }
