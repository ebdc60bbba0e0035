/*
 * Shows a confirmation dialog asking whether to replace the current context, with a title, a
 * description and two buttons aligned to the right. The outlined cancel button and any dismiss
 * request (back press or tap outside) both call onDismiss, while the filled replace button calls
 * onConfirm. Neither callback hides the dialog by itself, so it stays on screen for as long as the
 * caller keeps composing it.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.eprescription.R

@Composable
fun replaceContextDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // onDismissRequest reuses onDismiss, so closing the dialog without choosing takes the same
    // path as pressing cancel.
    AlertDialog(
        modifier = Modifier.fillMaxWidth(),
        onDismissRequest = onDismiss,
        buttons = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp_16),
                        vertical = dimensionResource(CommonsR.dimen.margin_8dp)
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The box wraps its content, so the button's visible and clickable size is the
                // text plus its padding. The border drawn here is what marks this as the
                // secondary, outlined action.
                Box(modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .border(
                        dimensionResource(CommonsR.dimen.margin_1dp),
                        colorResource(R.color.color_209286),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.dp_4))
                    )
                    .clickable { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    // These paddings set the button's size, because the surrounding box adds none
                    // of its own.
                    Text(
                        stringResource(R.string.bidan_cancel),
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = CommonsR.dimen.margin_13dp),
                                top = dimensionResource(id = CommonsR.dimen.margin_6dp),
                                end = dimensionResource(id = CommonsR.dimen.margin_13dp),
                                bottom = dimensionResource(id = CommonsR.dimen.margin_6dp)
                            ),
                        color = colorResource(id = R.color.blue_green),
                        fontSize = dimensionResource(id = CommonsR.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                }
                // Fixed gap between the two buttons so their touch areas never meet.
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.dp_16)))
                // The filled primary action is filled with the same colour that outlines the
                // cancel button. Its align call repeats the row's own vertical centring.
                Box(modifier = Modifier
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .align(Alignment.CenterVertically)
                    .clickable { onConfirm() }
                    .background(
                        color = colorResource(R.color.color_209286), RoundedCornerShape(4.dp)
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // This uses the same paddings and text size as the cancel label, so both
                    // buttons come out the same height. White text keeps the label readable on the
                    // filled background.
                    Text(
                        stringResource(R.string.replace_btn_text),
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(id = CommonsR.dimen.margin_13dp),
                                top = dimensionResource(id = CommonsR.dimen.margin_6dp),
                                end = dimensionResource(id = CommonsR.dimen.margin_13dp),
                                bottom = dimensionResource(id = CommonsR.dimen.margin_6dp)
                            ),
                        color = colorResource(id = R.color.white),
                        fontSize = dimensionResource(id = CommonsR.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.SansSerif
                    )
                }
            }
        },
        title = {
            Text(stringResource(R.string.replace_context_title))
        },
        text = {
            Text(stringResource(R.string.replace_context_description))
        }
    )
}
