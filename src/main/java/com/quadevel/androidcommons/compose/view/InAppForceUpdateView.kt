/*
 * Renders a full-screen, scrollable prompt asking the user to update the app: an illustration, a
 * fixed heading, a caller-supplied message and one update button. LanguageManager.isH4dApp() is
 * read once per composition and picks both the illustration and the button variant, so the two
 * match. The view keeps no state of its own, and the button only invokes buttonClick, leaving the
 * update flow to the caller.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

@Composable
internal fun InAppForceUpdateView(forceUpdateTextMessageToSet: String, buttonClick: () -> Unit) {
    val context = LocalContext.current
    // verticalScroll keeps everything reachable when the screen is too short for the image, both
    // texts and the button.
    Column(modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally) {
        val isH4d = LanguageManager.isH4dApp()
        Image(painter = painterResource(if (isH4d) R.drawable.ic_in_app_update_h4d else R.drawable.ic_in_app_update_h4c), contentDescription = null)
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_24dp)))

        // The dimension's numeric value is reused as an sp size, e.g. a dimension resolving to 20
        // dp becomes 20.sp; if loadFontOrDefault returns null, fontFamily is null and the Text
        // style's font is used.
        Text(text = stringResource(R.string.we_are_better_then_ever), color = colorResource(R.color.light_black), fontSize = dimensionResource(R.dimen.textsize_20sp).value.sp, fontFamily = loadFontOrDefault(context, R.font.nunito_bold)?.let { FontFamily(it) }, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_10dp)))
        // The horizontal padding keeps long messages off the screen edges, and TextAlign.Center
        // centers each wrapped line.
        Text(text = forceUpdateTextMessageToSet, modifier = Modifier
            .wrapContentWidth()
            .align(Alignment.CenterHorizontally)
            .padding(horizontal = dimensionResource(R.dimen.margin_16dp)), color = colorResource(R.color.light_black), fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp, fontFamily = loadFontOrDefault(context, R.font.nunito)?.let { FontFamily(it) }, textAlign = TextAlign.Center)

        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_24dp)))
        // Always enabled; isH4dButton takes the same flag as the illustration, so the button style
        // matches it.
        PrimaryButtonCompose(buttonAttributes = ButtonAttributes(buttonHeight = ButtonHeight.MEDIUM, text = stringResource(R.string.inapp_update), isEnabled = true, isH4dButton = isH4d, onClick = buttonClick))
    }
}
