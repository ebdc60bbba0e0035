/*
 * Renders a confirmation bottom sheet shown when the user tries to leave a form. It has a
 * decorative image, a fixed title, a message from the caller and two full-width buttons. Only two
 * outcomes reach the caller: onContinue, from the primary button or from dismissing the sheet, and
 * onLeave, from the secondary button. The sheet is always requested as visible, so the caller
 * shows or hides it by whether this composable is in the composition.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2

/**
 * Both callbacks default to no-ops, so a caller that omits one gets a button that renders and is
 * enabled but does nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetFormModuleExitView(
    message: String,
    onLeave: () -> Unit = {},
    onContinue: () -> Unit = {},
) {
    // isSheetVisible is fixed to true, so this composable cannot hide itself and relies on the
    // caller to remove it after a callback.
    GenericModalBottomSheetComposeView(
        isSheetVisible = true,
        content = {
            Column(
                modifier =
                    Modifier.padding(
                        bottom = dimensionResource(R.dimen.hds_bottomsheet_padding),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Drawn first so the drag handle sits above all other content in the column.
                showBottomSheetHandler2()

                // A null contentDescription marks the image as decorative, so accessibility
                // services skip it and the title carries the meaning.
                Image(
                    painter = painterResource(com.quadevel.assessment.R.drawable.ic_form_module_exit),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .fillMaxWidth(),
                )

                // loadFontOrDefault can return null, and the elvis falls back to Typeface.DEFAULT
                // so FontFamily always gets a non-null typeface. The font is looked up on each
                // recomposition because the result is not remembered.
                val titleTypeface =
                    loadFontOrDefault(LocalContext.current, com.quadevel.androidcommons.R.font.nunito_semibold)
                        ?: Typeface.DEFAULT
                // The numeric value of the resolved Dp is reused as sp, so a dimension that
                // resolves to 16 becomes 16.sp here.
                Text(
                    text = stringResource(com.quadevel.assessment.R.string.leave_form),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                                end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                                top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                            ),
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_333333),
                    fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                    fontFamily = FontFamily(titleTypeface),
                    textAlign = TextAlign.Center,
                )

                Spacer(
                    modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)),
                )

                // Uses the same null fallback as the title, but with the regular weight so the
                // message reads lighter than the title.
                val messageTypeface =
                    loadFontOrDefault(LocalContext.current, com.quadevel.androidcommons.R.font.nunito)
                        ?: Typeface.DEFAULT
                // The message is caller-supplied and centered; a long message wraps inside the
                // 16dp side padding.
                Text(
                    text = message,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                                end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                                top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp),
                            ),
                    color = colorResource(id = com.quadevel.androidcommons.R.color.color_666666),
                    fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontFamily = FontFamily(messageTypeface),
                    textAlign = TextAlign.Center,
                )

                // This wider gap separates the text block from the two action buttons.
                Spacer(modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_32dp)))

                // The primary, emphasised action keeps the user in the form. remember keyed on
                // onContinue keeps the same click lambda across recompositions and builds a new
                // one only when the caller passes a different callback instance.
                PrimaryButtonCompose(
                    modifier =
                        Modifier
                            .padding(
                                horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                            )
                            .fillMaxWidth(),
                    buttonAttributes =
                        ButtonAttributes(
                            buttonHeight = ButtonHeight.LARGE,
                            text = stringResource(com.quadevel.assessment.R.string.continue_assesment),
                            isEnabled = true,
                            onClick = remember(onContinue) { { onContinue.invoke() } },
                        ),
                )

                // A small gap keeps the two buttons visually grouped.
                Spacer(modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)))

                // Leaving is shown as the secondary button and is the only path that calls
                // onLeave. Its remember is keyed on onLeave for the same lambda stability as the
                // primary button.
                secondaryButton(
                    modifier =
                        Modifier
                            .padding(
                                horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                            )
                            .fillMaxWidth(),
                    buttonAttributes =
                        ButtonAttributes(
                            buttonHeight = ButtonHeight.LARGE,
                            text = stringResource(com.quadevel.assessment.R.string.yes_leave),
                            isEnabled = true,
                            onClick = remember(onLeave) { { onLeave.invoke() } },
                        ),
                )

                // Bottom spacing under the last button, added to the column's bottom padding.
                Spacer(modifier = Modifier.height(dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)))
            }
        },
        // Dismissing the sheet keeps the user in the form.
        onDismissRequest = remember(onContinue) { { onContinue.invoke() } },
    )
}
