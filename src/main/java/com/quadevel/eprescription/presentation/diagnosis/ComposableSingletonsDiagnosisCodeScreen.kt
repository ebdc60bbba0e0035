/*
 * Holds the fixed composable pieces of the diagnosis code screen: a back arrow, the search hint,
 * clear and search icons, and a bold possible-diagnosis heading. Each one is a lambda stored once
 * in an object, so callers pass the same instance into composable slots. Colors, strings,
 * drawables and sizes are looked up only when a lambda runs inside composition.
 */
package com.quadevel.eprescription.presentation.diagnosis

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

internal object ComposableSingletonsDiagnosisCodeScreen {
  val backIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = stringResource(R.string.back),
        tint = colorResource(id = R.color.white))
  }

  /**
   * The size is read as a Dp and its number reused as sp, so a dimension of 14 gives 14.sp text.
   */
  val searchHintLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.search_diagnostics_code),
        color = colorResource(com.quadevel.eprescription.R.color.line_grey),
        fontSize = dimensionResource(com.quadevel.eprescription.R.dimen.textsize_14sp).value.sp)
  }

  val clearIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(com.quadevel.eprescription.R.drawable.ic_clear_green),
        contentDescription = "Clear",
        tint = colorResource(id = R.color.blue_green))
  }

  /**
   * A null content description marks the icon as decorative, so accessibility services skip it.
   */
  val searchIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(com.quadevel.eprescription.R.drawable.ic_search_icon_green),
        contentDescription = null,
        tint = colorResource(id = R.color.blue_green))
  }

  /**
   * The font size comes from the androidcommons module's resources, not this app's R.
   */
  val possibleDiagnosisLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.possible_diagnosis),
        style =
            TextStyle(
                color = colorResource(id = R.color.white),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                fontWeight = FontWeight.Bold))
  }
}
