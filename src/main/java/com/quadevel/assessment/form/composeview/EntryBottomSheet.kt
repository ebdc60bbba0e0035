/*
 * Shows a modal bottom sheet built entirely from one EntryBottomSheetConfig: an icon, a header, an
 * optional sub-header and an optional primary button. The sheet is always requested as visible, so
 * the caller controls whether it appears by composing EntryBottomSheet or not. Closing the sheet
 * and tapping the button both send the same config actionType through onAction, so the callback
 * alone cannot tell the two apart.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.fromDimens
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.data.AssessmentClickActions
import com.quadevel.assessment.data.model.EntryBottomSheetConfig
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * onAction defaults to a no-op, so a caller that leaves it out gets a sheet whose dismiss and
 * button taps report nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntryBottomSheet(
    entryBottomSheetConfig: EntryBottomSheetConfig,
    onAction: (AssessmentClickActions) -> Unit = {},
) {
    // The content and dismiss lambdas only forward the config and onAction to the private helpers
    // below; no state is kept here.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        content = {
            content(entryBottomSheetConfig, onAction)
        }, onDismissRequest = {
            onDismissRequest(onAction, entryBottomSheetConfig)
        },
    )

}

/**
 * Lays the sheet body out top to bottom, turning each missing config value into a fallback or a
 * skipped element.
 */
@Composable
private fun content(
    entryBottomSheetConfig: EntryBottomSheetConfig,
    onAction: (AssessmentClickActions) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(bottom = dimensionResource(com.quadevel.designsystem.R.dimen.hds_bottomsheet_padding)),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.Start,
    ) {

        showBottomSheetHandler2()

        // A null image falls back to ic_filled_info, so an icon is shown in every case.
        Image(
            painter = painterResource(
                id = entryBottomSheetConfig.image ?: R.drawable.ic_filled_info,
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(64.dp.fromDimens()),
        )

        // The header is always composed, unlike the sub-header and button; a null headerText
        // becomes an empty string that still takes its padding. Its font falls back to
        // Typeface.DEFAULT when loadFontOrDefault returns null.
        Text(
            text = entryBottomSheetConfig.headerText ?: "",
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                ),
            color = colorResource(
                id = R.color.color_333333,
            ),
            fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
            fontFamily = FontFamily(
                loadFontOrDefault(
                    LocalContext.current, R.font.nunito_semibold
                ) ?: Typeface.DEFAULT
            ),
            textAlign = TextAlign.Center,
        )

        // This 8dp gap stays even when the sub-header below is skipped.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_8dp)))

        //sub header
        if (!entryBottomSheetConfig.subHeaderText.isNullOrEmpty()) {
            // Composed only when subHeaderText is neither null nor empty; it uses a smaller size
            // and a different colour resource than the header.
            Text(
                text = entryBottomSheetConfig.subHeaderText ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_8dp),
                        end = dimensionResource(id = R.dimen.margin_16dp)
                    ),
                color = colorResource(
                    id = R.color.color_666666,
                ),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontFamily = FontFamily(
                    loadFontOrDefault(
                        LocalContext.current, R.font.nunito
                    ) ?: Typeface.DEFAULT
                ),
                textAlign = TextAlign.Center,
            )
        }

        // The 32dp gap above the button is kept even when no button follows.
        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_32dp)))

        //button
        if (!entryBottomSheetConfig.buttonText.isNullOrEmpty()) {
            // Skipped when buttonText is null or empty; closing the sheet is then the only way to
            // trigger onAction.
            PrimaryButtonCompose(
                Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp))
                    .fillMaxWidth(),
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = entryBottomSheetConfig.buttonText ?: "",
                    isEnabled = true,
                    rightIcon = R.drawable.ic_arrow_right,
                    onClick = {
                        onPrimaryAction(onAction, entryBottomSheetConfig)
                    }
                )
            )
        }
    }
}

/**
 * Reports the config actionType, the same value the primary button sends.
 */
private fun onDismissRequest(
    onAction: (AssessmentClickActions) -> Unit,
    entryBottomSheetConfig: EntryBottomSheetConfig
) {
    onAction.invoke(entryBottomSheetConfig.actionType)
}

/**
 * Identical to onDismissRequest; it sends the config actionType unchanged.
 */
private fun onPrimaryAction(
    onAction: (AssessmentClickActions) -> Unit,
    entryBottomSheetConfig: EntryBottomSheetConfig
) {
    onAction.invoke(entryBottomSheetConfig.actionType)
}
