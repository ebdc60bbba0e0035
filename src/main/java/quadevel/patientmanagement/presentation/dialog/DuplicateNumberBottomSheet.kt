/*
 * Shows a modal bottom sheet that tells the user about a duplicate number and offers two actions,
 * getting help or trying a different number. DuplicateNumberBottomSheet owns the sheet state and
 * builds a DuplicateNumberSheetEventHandler from the caller's callbacks plus a hide-then-dismiss
 * action. DuplicateNumberSheetContent lays out the image, two messages and two buttons, and
 * reports each button press to that handler as a DuplicateNumberSheetEvent. Both private buttons
 * share DuplicateNumberButtonLabel for their text and collapse their semantics to the label
 * through withClearAndSetText.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package quadevel.patientmanagement.presentation.dialog

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.SecureFlagPolicy
import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.AndroidCommonTheme
import quadevel.patientmanagement.presentation.compose.FilterTouchesWhenObscuredEffect
import quadevel.patientmanagement.presentation.compose.LegacySheetBody
import quadevel.patientmanagement.presentation.compose.legacyDrawableBackground
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import quadevel.patientmanagement.presentation.compose.rememberLegacyRippleConfiguration
import kotlinx.coroutines.launch

/**
 * Shared label for both action buttons: centered semibold text whose size comes from a dimension
 * resource, converted to sp through the current LocalDensity, so the two buttons differ only in
 * color.
 */
@Composable
private fun DuplicateNumberButtonLabel(
    text: String,
    color: Color,
) {
    Text(
        text = text,
        color = color,
        fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
        fontFamily = hdFontFamily(R.font.nunito_semibold),
        textAlign = TextAlign.Center,
        style = DuplicateNumberTextStyles.buttonLabel,
    )
}

/**
 * Secondary button that reports a get-help press; its ripple uses bounded = false, so the press
 * feedback is not clipped to the button's bounds.
 */
@Composable
private fun DuplicateNumberGetHelpButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = stringResource(id = quadevel.patientmanagement.R.string.contact_cs)
    // defaultMinSize sets a floor on height while letting the label grow it, and the incoming
    // modifier carries the row weight; withClearAndSetText comes last, so the role, click action
    // and test tag set before it stay on the node while the child Text's own semantics are
    // replaced by the label.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .defaultMinSize(minHeight = dimensionResource(R.dimen.margin_48dp))
            .legacyDrawableBackground(drawableRes = R.drawable.bg_secondary_btn)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false),
                role = Role.Button,
                onClick = onClick,
            )
            .testTag("contact_cs")
            .withClearAndSetText(label),
    ) {
        DuplicateNumberButtonLabel(
            text = label,
            color = colorResource(id = quadevel.patientmanagement.R.color.colorPrimary),
        )
    }
}

/**
 * Stateless body of the sheet: it only turns button presses into DuplicateNumberSheetEvent values
 * passed to onEvent, so it can be composed without the sheet, its state or the handler.
 */
@Composable
fun DuplicateNumberSheetContent(
    onEvent: (DuplicateNumberSheetEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    FilterTouchesWhenObscuredEffect()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .legacyDrawableBackground(
                drawableRes = R.drawable.bg_bottom_sheet_generic,
            )
            .semantics {
                // Set here as well as on the sheet, so the test tags below become resource ids
                // even when this content is composed on its own.
                testTagsAsResourceId = true
            }
            .testTag("frameLayout2"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Decorative picture: a null contentDescription makes accessibility services skip it, and
        // it centers itself although the Column aligns children to the start.
        Image(
            painter = painterResource(id = quadevel.patientmanagement.R.drawable.duplicate_number),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = dimensionResource(quadevel.patientmanagement.R.dimen.margin_20dp))
                .testTag("imageView15"),
        )

        // Headline message at the 18sp dimension with normal weight; the second message differs
        // only in its text, the 14sp dimension and medium weight.
        Text(
            text = stringResource(id = quadevel.patientmanagement.R.string.firstTextview),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_24dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                )
                .testTag("firstMessage"),
            color = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_18sp).toSp() },
            fontWeight = FontWeight.Normal,
            fontFamily = hdFontFamily(R.font.nunito),
            style = DuplicateNumberTextStyles.paragraph,
        )

        Text(
            text = stringResource(id = quadevel.patientmanagement.R.string.secondTextView),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_24dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                )
                .testTag("secondMessage"),
            color = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
            fontWeight = FontWeight.Medium,
            fontFamily = hdFontFamily(R.font.nunito),
            style = DuplicateNumberTextStyles.paragraph,
        )

        // Both buttons get weight 1f, so they split the width left after padding and the gap
        // equally; if the margin resources are 16dp, a 360dp row gives 360 − 16 − 16 − 16 = 312dp,
        // which is 156dp per button.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_24dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_16dp),
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.margin_16dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each press only emits an event; what follows is decided by whatever onEvent the
            // caller passes.
            DuplicateNumberGetHelpButton(
                onClick = {
                    onEvent(DuplicateNumberSheetEvent.GetHelp)
                },
                modifier = Modifier.weight(1f),
            )

            DuplicateNumberTryAgainButton(
                onClick = {
                    onEvent(DuplicateNumberSheetEvent.TryDifferentNumber)
                },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Primary button for trying another number; null interactionSource and indication mean no ripple
 * or pressed feedback is drawn, unlike the get-help button.
 */
@Composable
private fun DuplicateNumberTryAgainButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val label = stringResource(id = quadevel.patientmanagement.R.string.try_different_numbers)
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .defaultMinSize(minHeight = dimensionResource(R.dimen.margin_48dp))
            .legacyDrawableBackground(drawableRes = quadevel.patientmanagement.R.drawable.patient_diff_btn_enabled)
            .clickable(
                interactionSource = null,
                indication = null,
                role = Role.Button,
                onClick = onClick,
            )
            .testTag("change")
            .withClearAndSetText(label),
    ) {
        DuplicateNumberButtonLabel(
            text = label,
            color = colorResource(id = quadevel.patientmanagement.R.color.white),
        )
    }
}

// Replaces the semantics of the subtree with a single text node.
private fun Modifier.withClearAndSetText(text: String): Modifier = clearAndSetSemantics {
    // The label is wrapped in an AnnotatedString because the semantics text property takes that
    // type.
    this.text = AnnotatedString(text)
}

/**
 * Hosts DuplicateNumberSheetContent in a ModalBottomSheet and routes its events through a
 * DuplicateNumberSheetEventHandler; dismiss requests raised by the sheet itself go straight to
 * onDismissed.
 */
@Composable
fun DuplicateNumberBottomSheet(
    onTryDifferentNumber: () -> Unit,
    onGetHelp: () -> Unit,
    onDismissed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // skipPartiallyExpanded = false leaves the partially expanded state available to the sheet.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val scope = rememberCoroutineScope()
    // These delegates always read the latest callbacks, which matters because the handler below is
    // remembered only per sheetState and would otherwise keep calling the lambdas captured in the
    // first composition.
    val currentOnTryDifferentNumber by rememberUpdatedState(onTryDifferentNumber)
    val currentOnGetHelp by rememberUpdatedState(onGetHelp)
    val currentOnDismissed by rememberUpdatedState(onDismissed)
    // Keyed on sheetState, so the same handler survives recompositions; the trailing lambda is its
    // third argument and is the only one of the three that touches the sheet.
    val handler = remember(sheetState) {
        DuplicateNumberSheetEventHandler(
            { currentOnTryDifferentNumber() },
            { currentOnGetHelp() },
        ) {
            // hide() animates the sheet away and suspends; invokeOnCompletion runs when that job
            // ends, whether it finished or was cancelled, for example when the scope leaves
            // composition.
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                // The visibility check lets onDismissed fire only if the sheet actually ended
                // hidden, so a hide interrupted while the sheet still shows does not dismiss it.
                if (!sheetState.isVisible) {
                    currentOnDismissed()
                }
            }
        }
    }

    // The ripple configuration is created outside the sheet and provided inside it below; the
    // suppression covers the deprecation warning raised by this declaration.
    @Suppress("DEPRECATION")
    val configuration = rememberLegacyRippleConfiguration()

    // Inset padding comes before the caller's modifier, so the caller's modifier acts inside the
    // inset area; zero content insets and a null dragHandle start the body at the sheet's top edge
    // with no handle, while RectangleShape, a white container and zero tonal elevation give a flat
    // white sheet over a black scrim at 60% alpha.
    ModalBottomSheet(
        onDismissRequest = onDismissed,
        modifier = Modifier
            .windowInsetsPadding(DuplicateNumberSheetDefaults.sheetWindowInsets)
            .then(modifier)
            .testTag("DuplicateNumberSheet")
            // Expose the test tags of this subtree as resource ids.
            .semantics { testTagsAsResourceId = true },
        sheetState = sheetState,
        sheetMaxWidth = androidx.compose.ui.unit.Dp.Unspecified,
        sheetGesturesEnabled = true,
        shape = RectangleShape,
        containerColor = Color.White,
        contentColor = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
        tonalElevation = 0.dp,
        scrimColor = colorResource(id = android.R.color.black).copy(alpha = 0.6f),
        dragHandle = null,
        contentWindowInsets = { DuplicateNumberSheetDefaults.zeroWindowInsets },
        properties = ModalBottomSheetProperties(true, false, SecureFlagPolicy.Inherit, true, true),
    ) {
        // darkTheme = false forces the light theme for the body regardless of the system setting.
        AndroidCommonTheme(darkTheme = false) {
            // Ripples inside the content, such as the get-help button's, pick up the configuration
            // provided here.
            CompositionLocalProvider(LocalRippleConfiguration provides configuration) {
                // LegacySheetBody receives the shadow height and a white fill and wraps the
                // content, whose events go to handler.handle.
                LegacySheetBody(
                    height = DuplicateNumberSheetDefaults.shadow,
                    fillColor = colorResource(id = quadevel.patientmanagement.R.color.white),
                ) {
                    DuplicateNumberSheetContent(onEvent = handler::handle)
                }
            }
        }
    }
}
