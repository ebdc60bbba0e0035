/*
 * Supplies the prescription dialog's toolbar title and back icon as ready-made composable lambdas
 * that a caller can hand to a toolbar's slots. Each public lambda property only delegates to a
 * private composable. The lambdas are created once, with the object, so every access returns the
 * same instance instead of a new lambda.
 */
package com.quadevel.doctor.consultation.util

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R

// Toolbar title and navigation icon content of the prescription info dialog
@Suppress("NonAsciiCharacters", "FunctionName", "PropertyName")
object ComposableSingletonsPrescriptionInfoDialogFragment {
  val titleContent: @Composable ()->Unit = @Composable {
    renderTitle()
  }
  val backIconContent: @Composable ()->Unit = @Composable {
    renderBackIcon()
  }
  
  @Composable
    private fun renderTitle() {
        // The title text is a fixed literal rather than a string resource. The font size is read
        // from a dimen resource, and its raw number is reused as sp: if the dimen holds 20sp,
        // .value is 20f and the text gets 20.sp.
        Text(
            text = "Resep Digital",
            style = TextStyle(
                color = colorResource(id = R.color.light_black),
                fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Default
            )
        )
    }

    @Composable
    private fun renderBackIcon() {
        // A null contentDescription gives accessibility services no label for this icon.
        Icon(
            imageVector = Icons.Filled.ArrowBack, contentDescription = null
        )
    }
}
