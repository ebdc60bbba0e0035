/*
 * Shows the profile-name mismatch prompt as a modal bottom sheet. ProfileNameMismatchBottomSheet
 * builds the sheet frame from a NameMismatchSheetChrome and passes the attributes to
 * ProfileNameMismatchSheetContent, which stacks a header, a description and two large buttons in
 * one column. Texts and click callbacks go unchanged from ProfileNameMismatchBottomSheetAttributes
 * into the widgets. Fonts, colours, sizes and spacing are read from design-system resources during
 * composition. The only state is the sheet state remembered by the outer composable.
 */
package quadevel.patientmanagement.presentation.composeview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

import quadevel.patientmanagement.presentation.compose.FilterTouchesWhenObscuredEffect

/**
 * Quadevel Design System backed modal bottom sheet for the profile-name mismatch prompt.
 *
 * The sheet's look (shape, colours, elevations, insets, drag handle) comes from [chrome];
 * its texts and actions come from the attributes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileNameMismatchBottomSheet(
    profileNameMismatchBottomSheetAttributes: ProfileNameMismatchBottomSheetAttributes,
    chrome: NameMismatchSheetChrome,
) {
    // A shadow is added only for a positive elevation. For example, 0.dp gives the bare Modifier
    // and draws no shadow. With clip = false, this modifier does not clip the sheet content to the
    // shape.
    val modifier = if (chrome.shadowElevation > 0.dp) {
        Modifier.shadow(elevation = chrome.shadowElevation, shape = chrome.shape, clip = false)
    } else {
        Modifier
    }

    // When skipPartiallyExpanded is true, the sheet opens straight to full height and skips the
    // half-height stop.
    val state = rememberModalBottomSheetState(
        skipPartiallyExpanded = chrome.skipPartiallyExpanded
    )

    // onDismissRequest fires on a scrim tap, a back press or a swipe down. The sheet stays on
    // screen until the caller stops composing this function, so onDismiss must remove it.
    ModalBottomSheet(
        onDismissRequest = profileNameMismatchBottomSheetAttributes.onDismiss,
        modifier = modifier,
        sheetState = state,
        shape = chrome.shape,
        containerColor = chrome.containerColor,
        tonalElevation = chrome.tonalElevation,
        scrimColor = chrome.scrimColor,
        dragHandle = { BottomSheetDefaults.DragHandle(color = chrome.dragHandleColor) },
        contentWindowInsets = { chrome.contentWindowInsets },
        content = {
            ProfileNameMismatchSheetContent(profileNameMismatchBottomSheetAttributes)
        }
    )
}

/**
 * The opt-in is needed for testTagsAsResourceId. The function is public, so the content can also
 * be composed outside a sheet.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ProfileNameMismatchSheetContent(
    profileNameMismatchBottomSheetAttributes: ProfileNameMismatchBottomSheetAttributes,
) {

    FilterTouchesWhenObscuredEffect()

    // Test tags inside the sheet are exposed as resource ids for UI automation.
    val semanticsModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = dimensionResource(id = R.dimen.hds_vertical_banner_spacing))
        .semantics(mergeDescendants = false) {
            // This applies to every descendant of the column. With mergeDescendants = false, each
            // child remains its own semantics node for automation and accessibility.
            testTagsAsResourceId = true
        }

    // Children are laid out top to bottom in call order: header, spacer, description, spacer,
    // primary button, spacer, secondary button.
    Column(modifier = semanticsModifier) {
        // The heading size resource is a Dp. Its raw value is reused as sp, so 24.dp becomes 24.sp
        // and follows the user's font scale. The Google font is fetched through the design
        // system's provider, with the weight taken from an integer resource.
        Text(
            text = profileNameMismatchBottomSheetAttributes.header,
            style = TextStyle(
                color = colorResource(id = R.color.color_black),
                fontSize = dimensionResource(id = R.dimen.heading_hds_heading_text_3_font_size)
                    .value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(
                            name = stringResource(id = R.string.hds_section_header_title_large_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = R.integer.hds_section_header_title_large_font_weight))
                    )
                ),
            ),
        )

        // The same safe-space spacer is used below the description, so both gaps around the
        // description match.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_section_header_safe_space)))

        // The description uses the section-header subtitle colour, family and weight. It shares
        // the medium title font size, converted from dp to sp as in the header.
        Text(
            text = profileNameMismatchBottomSheetAttributes.description,

            style = TextStyle(
                color = colorResource(id = R.color.hds_section_header_color_subtitle),
                fontSize = dimensionResource(id = R.dimen.hds_section_header_title_medium_font_size)
                    .value.sp,
                fontFamily = FontFamily(
                    Font(
                        googleFont = GoogleFont(
                            name = stringResource(id = R.string.hds_section_header_subtitle_font_family)
                        ),
                        fontProvider = getProvider(),
                        weight = fontWeight(integerResource(id = R.integer.hds_section_header_subtitle_font_weight))
                    )
                ),
            ),
        )

        // The primary button comes next. Both enabled and isEnabled are fixed to true, so it is
        // always clickable and calls onApplyKtpDetails.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_section_header_safe_space)))

        // Primary HDS Compose button.
        PrimaryButtonCompose(
            enabled = true,
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = profileNameMismatchBottomSheetAttributes.applyButtonText,
                isEnabled = true,
                onClick = profileNameMismatchBottomSheetAttributes.onApplyKtpDetails,
            ),
        )

        // This gap reuses the banner spacing used for the column's horizontal padding. The
        // secondary button below is always enabled and calls onTryAgain.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.hds_vertical_banner_spacing)))

        // Secondary HDS Compose button.
        secondaryButton(
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = profileNameMismatchBottomSheetAttributes.tryAgainButtonText,
                isEnabled = true,
                onClick = profileNameMismatchBottomSheetAttributes.onTryAgain,
            ),
        )
    }
}
