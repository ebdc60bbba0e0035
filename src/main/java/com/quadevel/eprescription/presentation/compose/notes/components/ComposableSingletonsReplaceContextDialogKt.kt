/*
 * Supplies the title and description text for the replace-response prompt. Both are full width, in
 * sans-serif, with colours and sizes taken from commons resources. The title is bold, using
 * textsize_18sp and color_333333. The description is regular weight, using textsize_14sp and
 * color_666666.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.eprescription.R

object ComposableSingletonsReplaceContextDialogKt {

    val replaceResponseTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.replace_response_text),
            modifier = Modifier.fillMaxWidth(),
            color = colorResource(CommonsR.color.color_333333),
            fontSize = dimensionResource(CommonsR.dimen.textsize_18sp).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    }

    /**
     * Top padding comes before fillMaxWidth, so the margin_8dp gap sits above the text while the
     * text still spans the full width.
     */
    val replaceResponseDescription: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.replace_response_desc_text),
            modifier = Modifier
                .padding(top = dimensionResource(CommonsR.dimen.margin_8dp))
                .fillMaxWidth(),
            color = colorResource(CommonsR.color.color_666666),
            fontSize = dimensionResource(CommonsR.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily.SansSerif
        )
    }
}
