/*
 * Draws a consent checkbox with two tappable link phrases above a full-width submit button, driven
 * only by ConsentAndSubmitBarState and caller callbacks. buildConsentText makes a single
 * AnnotatedString in which each link phrase is colored and tagged with PRIVACY_POLICY_TAG or
 * TERMS_OF_USE_TAG. When the checkbox text is tapped, it passes an offset to spannableTextClick,
 * and handleConsentTextClick looks up the tags at that offset to choose the callback. The bar
 * keeps no state of its own: toggles, link taps and submits all leave through the callbacks.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.quadevel.designsystem.compose.atoms.AppSource
import com.quadevel.designsystem.compose.atoms.CheckBox
import com.quadevel.designsystem.compose.atoms.CheckBoxAttributes
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose

import quadevel.patientmanagement.R

/**
 * Each tag is used both as the annotation tag and as its value; handleConsentTextClick only checks
 * the tag.
 */
const val PRIVACY_POLICY_TAG = "privacy_policy"
const val TERMS_OF_USE_TAG = "terms_of_use"

/**
 * Bottom bar with the terms/privacy consent checkbox above the submit button. While submitting, the
 * button text is cleared and a loading indicator is drawn over it.
 */
@Composable
fun ConsentAndSubmitBar(
    state: ConsentAndSubmitBarState,
    onConsentToggle: (Boolean) -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The string is rebuilt on each recomposition, and this same instance is used for display and
    // for click lookup, so tapped offsets line up with the annotation ranges.
    val consentText =
        buildConsentText(
            termAndService = stringResource(id = R.string.pmm_message_term_of_service),
            actionTermAndService =
                stringResource(
                    id = com.quadevel.flores.R.string.fl_message_term_of_service_action2
                ),
            termAndServicePart2 =
                stringResource(id = com.quadevel.flores.R.string.fl_message_term_of_service_part2),
            actionTermAndService2 =
                stringResource(id = R.string.pmm_message_term_of_service_actions),
            color = colorResource(id = R.color.color_2f7de1),
        )

    Column(
        modifier =
            modifier
                .testTag("bottomContainer")
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp),
                    vertical = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(modifier = Modifier.testTag("cbConsent"), contentAlignment = Alignment.TopStart) {
            CheckBox(
                CheckBoxAttributes(
                    appSource = AppSource.H4C,
                    spannableText = consentText,
                    checked = state.isConsentChecked,
                    onCheckedChange = onConsentToggle,
                    spannableTextClick = { offset ->
                        handleConsentTextClick(consentText, offset, onPrivacyPolicyClick, onTermsClick)
                    },
                )
            )
        }

        Box(
            modifier =
                Modifier.testTag("buttonContainer")
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)),
            contentAlignment = Alignment.Center,
        ) {
            Box(modifier = Modifier.testTag("btnSubmit"), contentAlignment = Alignment.TopStart) {
                // enabled and isEnabled get the same expression, so isSubmitEnabled true with
                // isSubmitting true still gives false, and the button stays disabled for the whole
                // submission.
                PrimaryButtonCompose(
                    modifier = Modifier.fillMaxWidth(),
                    enabled = state.isSubmitEnabled && !state.isSubmitting,
                    buttonAttributes =
                        ButtonAttributes(
                            text =
                                if (state.isSubmitting) ""
                                else stringResource(id = R.string.save_profile_btn),
                            isEnabled = state.isSubmitEnabled && !state.isSubmitting,
                            buttonHeight = ButtonHeight.LARGE,
                            onClick = onSubmitClick,
                        )
                )
            }

            // The indicator is a later sibling inside the centered container, so it is drawn after
            // the button and centered over it.
            if (state.isSubmitting) {
                Box(
                    modifier = Modifier.testTag("btnSubmitLoading"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    AVLoadingIndicatorViewCompose(color = colorResource(id = R.color.white))
                }
            }
        }
    }
}

fun buildConsentText(
    termAndService: String,
    actionTermAndService: String,
    termAndServicePart2: String,
    actionTermAndService2: String,
    color: Color,
): AnnotatedString {
    // The text is laid out as termAndService, space, privacy link, space, termAndServicePart2,
    // space, terms link, and only the two link phrases carry annotations.
    return buildAnnotatedString {
        append(termAndService)
        append(" ")
        // The annotation spans exactly the appended action text up to pop. For example, a
        // 10-character termAndService puts the privacy link at offset 11 after the space.
        pushStringAnnotation(PRIVACY_POLICY_TAG, PRIVACY_POLICY_TAG)
        withStyle(style = SpanStyle(color = color)) { append(actionTermAndService) }
        // This pop closes the annotation, while withStyle has already closed its own style, so the
        // space that follows is neither tagged nor colored.
        pop()

        // Spaces sit outside both annotations, so a tap on a space or on the plain text triggers
        // no link.
        append(" ")

        append(termAndServicePart2)
        append(" ")
        // This range starts after termAndServicePart2 and its trailing space, so it never overlaps
        // the privacy range.
        pushStringAnnotation(TERMS_OF_USE_TAG, TERMS_OF_USE_TAG)
        withStyle(style = SpanStyle(color = color)) { append(actionTermAndService2) }
        pop()
    }
}

/** Invokes the callback of each consent link annotated at [offset]. */
fun handleConsentTextClick(
    consentText: AnnotatedString,
    offset: Int,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit,
) {
    // A collapsed range at offset finds the annotations at the tapped character. Both checks run,
    // not else-if, but text from buildConsentText has disjoint link ranges, so at most one
    // callback fires per tap.
    if (consentText.getStringAnnotations(PRIVACY_POLICY_TAG, offset, offset).firstOrNull() != null) {
        onPrivacyPolicyClick()
    }
    if (consentText.getStringAnnotations(TERMS_OF_USE_TAG, offset, offset).firstOrNull() != null) {
        onTermsClick()
    }
}
