/*
 * Renders a KTP record's details as a white, shadowed card on a full-width grey backdrop. The card
 * holds an explanatory text, an image loaded from a local file path, rows for name, date of birth
 * and NIK, and an edit button. KtpDetailsCard is the public entry point; it hands each row to
 * KtpDetailField and the button to KtpEditInformationButton. Nothing here holds state: the caller
 * supplies the data, the image path and the edit callback. Every element carries a fixed test tag
 * for UI tests.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R as CommonR
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import quadevel.patientmanagement.presentation.compose.legacyDrawableBackground
import quadevel.patientmanagement.presentation.ktpvalidation.KtpDetailUi
import java.io.File

/**
 * Emits a title and a value as two sibling Text nodes with no wrapper, so the caller's Column
 * stacks them. Both are inset 16dp from the start. The title gets 16dp above it but the value only
 * 6dp, which keeps each value close to its title while separating the rows.
 */
@Composable
private fun KtpDetailField(
    @StringRes titleRes: Int,
    value: String,
    titleTag: String,
    bodyTag: String,
) {
    val margin = dimensionResource(CommonR.dimen.margin_16dp)
    Text(
        text = stringResource(titleRes),
        modifier =
            Modifier
                .padding(start = margin, top = margin)
                .testTag(titleTag),
        color = colorResource(R.color.text_hint_color),
        fontSize = ktpFontSize(CommonR.dimen.textsize_12sp),
        fontFamily = hdFontFamily(CommonR.font.nunito),
        style = KtpTextStyles.compat,
    )
    Text(
        text = value,
        modifier =
            Modifier
                .padding(start = margin, top = dimensionResource(CommonR.dimen.margin_6dp))
                .testTag(bodyTag),
        color = colorResource(R.color.color_333333),
        fontSize = ktpFontSize(CommonR.dimen.textsize_14sp),
        fontFamily = hdFontFamily(CommonR.font.nunito),
        style = KtpTextStyles.compat,
    )
}

/**
 * The caller's modifier is applied first on the outer Column, so any size or padding it sets wraps
 * the grey backdrop too. The edit callback is forwarded untouched to the button.
 */
@Composable
fun KtpDetailsCard(
    details: KtpDetailUi,
    imagePath: String?,
    onEditInformationClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val margin = dimensionResource(CommonR.dimen.margin_16dp)

    // clipToBounds cuts off anything drawn past this Column's edges, such as the inner card's
    // shadow.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clipToBounds()
                .background(
                    androidx.compose.ui.res
                        .colorResource(CommonR.color.grey_background),
                )
                .testTag("ktpDetailsView"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Padding comes before shadow and background, so the 16dp inset on start, top and end
        // leaves grey showing around the card. There is no bottom padding, so the card reaches the
        // outer Column's bottom edge. The shadow precedes the background, so the white fill is
        // drawn over it.
        Column(
            modifier =
                Modifier
                    .padding(start = margin, top = margin, end = margin)
                    .fillMaxWidth()
                    .shadow(
                        elevation = dimensionResource(CommonR.dimen.margin_2dp),
                        shape = RectangleShape,
                    ).background(colorResource(R.color.white)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text =
                    stringResource(
                        R.string.after_verification_text,
                    ),
                modifier =
                    Modifier
                        .padding(
                            start = margin,
                            top = dimensionResource(R.dimen.margin_20dp),
                            end = margin,
                        ).fillMaxWidth()
                        .testTag("after_verification_text"),
                color = colorResource(R.color.mnp_text_color),
                fontSize = ktpFontSize(CommonR.dimen.textsize_14sp),
                fontFamily = hdFontFamily(CommonR.font.nunito),
                style = KtpTextStyles.compat,
            )
            // A null path gives a null model, so no file is loaded. The image always occupies a
            // centred 170 by 110 dp box, and Crop scales it to fill that box, trimming whichever
            // dimension overflows. A null contentDescription leaves it without a spoken label.
            AsyncImage(
                model = imagePath?.let { File(it) },
                contentDescription = null,
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = margin)
                        .size(width = 170.dp, height = 110.dp)
                        .testTag("ktpImageView"),
                contentScale = ContentScale.Crop,
            )
            // Rows appear in a fixed order (name, date of birth, NIK), and each has its own title
            // and body test tags.
            KtpDetailField(
                titleRes = R.string.legaNameTitle,
                value = details.name,
                titleTag = "legalNameTitle",
                bodyTag = "legalNameBody",
            )
            KtpDetailField(
                titleRes = R.string.ktp_dob,
                value = details.dobDisplay,
                titleTag = "dobTitle",
                bodyTag = "dobBody",
            )
            KtpDetailField(
                titleRes = R.string.ktp_nik,
                value = details.nik,
                titleTag = "nikTitle",
                bodyTag = "nikBody",
            )
            // Padding on all four sides puts 16dp between the NIK value and the button, and 16dp
            // between the button and the card's bottom.
            KtpEditInformationButton(
                onClick = onEditInformationClick,
                modifier = Modifier.padding(margin),
            )
        }
    }
}

@Composable
private fun KtpEditInformationButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Resolved once, so the visible Text and the semantics text always show the same string.
    val label = stringResource(R.string.btn_edit_information)
    // The interaction source is remembered so it survives recomposition. The unbounded ripple may
    // spread beyond the 40dp box.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(dimensionResource(CommonR.dimen.margin_40dp))
                .legacyDrawableBackground(CommonR.drawable.bg_secondary_btn)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    role = Role.Button,
                    onClick = onClick,
                ).testTag("btnEditInformation")
                // The label alone is exposed to accessibility services
                .clearAndSetSemantics { text = AnnotatedString(label) },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = colorResource(R.color.colorPrimary),
            fontSize = ktpFontSize(CommonR.dimen.textsize_16sp),
            fontFamily = hdFontFamily(CommonR.font.nunito_bold),
            style = KtpTextStyles.simple,
        )
    }
}
