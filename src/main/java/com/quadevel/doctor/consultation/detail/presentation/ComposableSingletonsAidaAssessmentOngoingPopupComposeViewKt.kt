/*
 * Keeps two composable lambdas as singletons for the ongoing-assessment popup. One draws the
 * button's label text, and the other shows AidaAssessmentOngoingView with fixed arguments.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.graphics.Typeface
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.doctor.consultation.R

/**
 * Compose singleton for [AidaAssessmentOngoingPopupComposeViewKt].
 */
internal object ComposableSingletonsAidaAssessmentOngoingPopupComposeViewKt {
  /**
   * Shows the localized got-it label in the nunito bold font, and uses the platform default
   * typeface when loadFontOrDefault returns null. The size is read from the 15sp dimension
   * resource, and its raw value is turned back into sp.
   */
  public val buttonText: @Composable RowScope.() -> Unit = {
      val gotIt = stringResource(R.string.got_it)
      
      val context = LocalContext.current
      val nunitoBoldTypeface = loadFontOrDefault(context,
          com.quadevel.androidcommons.R.font.nunito_bold) ?: Typeface.DEFAULT
      val gotItFontFamily = FontFamily(nunitoBoldTypeface)
      
      Text(
          text = gotIt,
          fontSize = (dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_15sp).value).sp,
          fontFamily = gotItFontFamily
      )
    }

  /**
   * Shows AidaAssessmentOngoingView with a no-op callback and the fixed arguments false and true.
   */
  private val dismiss: @Composable () -> Unit = {
    AidaAssessmentOngoingView({}, false, true)
  }
}
