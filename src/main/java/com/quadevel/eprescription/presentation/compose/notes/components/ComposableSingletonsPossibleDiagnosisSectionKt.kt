/*
 * Provides the content for the add-from-ICD-10 button and the remove-diagnosis icon. Both add
 * variants place centred bold blue_green text before the ic_add_med image. They differ only in the
 * start gap before the image: margin_8dp in one and margin_12dp in the other.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.eprescription.R

object ComposableSingletonsPossibleDiagnosisSectionKt {

    /**
     * Fills the width the button offers and centres both children on both axes. The text and image
     * pair stays in the middle however wide the button is.
     */
    val addFromIcdButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The size is read as a Dp dimension and its number reused as sp. For example, a
            // resource resolving to 15 dp gives 15.sp.
            Text(
                text = stringResource(R.string.add_from_icd_10),
                color = colorResource(R.color.blue_green),
                style = TextStyle(
                    fontSize = dimensionResource(CommonsR.dimen.textsize_15sp).value.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // The image is labelled "Add" for accessibility. Its start padding keeps it apart from
            // the text, so in right-to-left layouts the gap falls on its right side.
            Image(
                painter = painterResource(R.drawable.ic_add_med),
                contentDescription = "Add",
                modifier = Modifier.padding(start = dimensionResource(CommonsR.dimen.margin_8dp))
            )
        }
    }

    /**
     * Identical to addFromIcdButtonContent except for the wider margin_12dp gap before the image.
     */
    val addFromIcdButtonContentWideGap: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.add_from_icd_10),
                color = colorResource(R.color.blue_green),
                style = TextStyle(
                    fontSize = dimensionResource(CommonsR.dimen.textsize_15sp).value.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Image(
                painter = painterResource(R.drawable.ic_add_med),
                contentDescription = "Add",
                modifier = Modifier.padding(start = dimensionResource(CommonsR.dimen.margin_12dp))
            )
        }
    }

    /**
     * Color.Unspecified keeps the drawable's own colours untinted. The icon is announced as
     * "Remove".
     */
    val removeDiagnosisIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.hd_ic_delete),
            contentDescription = "Remove",
            tint = Color.Unspecified
        )
    }
}
