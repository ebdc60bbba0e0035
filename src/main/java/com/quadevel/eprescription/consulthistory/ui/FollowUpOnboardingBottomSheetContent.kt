/*
 * Renders the follow-up onboarding bottom sheet body and builds its description text. The
 * composable stacks a drag hook, an icon, a title, the diagnosis description and a confirm button
 * in a centred column with fixed spacers between them. buildDiagnosisText bolds the diagnosis
 * inside the localized description by splitting it by character counts. The private semantics
 * helpers attach the test tags used to find each element.
 */
package com.quadevel.eprescription.consulthistory.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * Stateless content: the caller supplies the diagnosis and decides what closing the sheet means
 * through onDismiss.
 */
@Composable
internal fun FollowUpOnboardingBottomSheetContent(
    diagnosis: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // testTagsAsResourceId on the column applies to its whole subtree, so every child test tag
    // below is exposed as a resource id.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.margin_16dp))
            .padding(bottom = dimensionResource(R.dimen.margin_16dp))
            .semantics { enableTestTagsAsResourceId() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_8dp)))

        // This is the grab handle, 46 by 4 dp. Its 2 dp corner radius is half its height, so both
        // ends are fully round.
        Box(
            modifier = Modifier
                .width(46.dp)
                .height(4.dp)
                .semantics { applyHookTag() }
                .background(
                    shape = RoundedCornerShape(2.dp),
                    color = colorResource(R.color.bottomsheet_hook),
                ),
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))

        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(id = com.quadevel.eprescription.R.drawable.ic_follow_up_onboarding),
            contentDescription = null,
            modifier = Modifier
                .size(100.dp)
                .semantics { applyIconTag() },
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))

        // The font size uses the number of a dimension resource as sp: a dimension value of 16
        // becomes 16.sp.
        Text(
            text = stringResource(com.quadevel.eprescription.R.string.follow_up_onboarding_title),
            modifier = Modifier
                .fillMaxWidth()
                .semantics { applyTitleTag() },
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(R.color.black),
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont("Nunito"),
                        fontProvider = getProvider(),
                        weight = FontWeight.Normal,
                    ),
                ),
                textAlign = TextAlign.Center,
            ),
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_8dp)))

        // The plain prefix and the formatted template are both passed, so buildDiagnosisText can
        // bold the diagnosis without parsing the format string.
        Text(
            text = buildDiagnosisText(
                prefix = stringResource(com.quadevel.eprescription.R.string.follow_up_onboarding_description),
                diagnosis = diagnosis,
                fullTemplate = stringResource(com.quadevel.eprescription.R.string.follow_up_onboarding_description_s, diagnosis),
            ),
            modifier = Modifier
                .fillMaxWidth()
                .semantics { applyDescriptionTag() },
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(R.color.color_666666),
                fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont("Nunito"),
                        fontProvider = getProvider(),
                        weight = FontWeight.Medium,
                    ),
                ),
                textAlign = TextAlign.Center,
            ),
        )

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))

        // The only click action is onDismiss. The sheet does not close itself.
        PrimaryButtonCompose(
            modifier = Modifier
                .fillMaxWidth()
                .semantics { applyPositiveButtonTag() },
            buttonAttributes = ButtonAttributes(
                text = stringResource(com.quadevel.eprescription.R.string.followup_onboarding_got_it),
                isEnabled = true,
                isH4dButton = true,
                buttonHeight = ButtonHeight.LARGE,
                onClick = onDismiss,
            ),
        )
    }
}

/**
 * Assumes fullTemplate starts with exactly prefix, one space and diagnosis. Example: prefix "Check
 * on" (8 chars) with diagnosis "fever" (5) gives suffixStart 8 + 1 + 5 = 14, and for the template
 * "Check on fever soon" the suffix taken is " soon". If the template's wording differs from the
 * prefix, the cut lands in the wrong place.
 */
internal fun buildDiagnosisText(
    prefix: String,
    diagnosis: String,
    fullTemplate: String,
): AnnotatedString = buildAnnotatedString {
    // A blank diagnosis has nothing to bold, so the formatted template is shown unchanged without
    // any span.
    if (diagnosis.isBlank()) {
        append(fullTemplate)
    } else {
        append("$prefix ")
        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
            append(diagnosis)
        }
        // The length covers the appended prefix, the single space and the diagnosis, matching what
        // the builder holds so far.
        val suffixStart = prefix.length + 1 + diagnosis.length
        // substring throws when the start is past the end, so this check keeps a template shorter
        // than prefix plus diagnosis from crashing. In that case no suffix is added.
        if (suffixStart < fullTemplate.length) {
            append(fullTemplate.substring(suffixStart))
        }
    }
}

/**
 * The opt-in is needed because testTagsAsResourceId is marked experimental.
 */
@OptIn(ExperimentalComposeUiApi::class)
private inline fun SemanticsPropertyReceiver.enableTestTagsAsResourceId() {
    testTagsAsResourceId = true
}

/**
 * Each tag string is what test locators match, so renaming one changes how tests find that
 * element.
 */
private inline fun SemanticsPropertyReceiver.applyPositiveButtonTag() {
    testTag = "btnPositive"
}

private inline fun SemanticsPropertyReceiver.applyHookTag() {
    testTag = "hook"
}

private inline fun SemanticsPropertyReceiver.applyIconTag() {
    testTag = "ivIcon"
}

private inline fun SemanticsPropertyReceiver.applyTitleTag() {
    testTag = "tvTitle"
}

private inline fun SemanticsPropertyReceiver.applyDescriptionTag() {
    testTag = "tvDescription"
}
