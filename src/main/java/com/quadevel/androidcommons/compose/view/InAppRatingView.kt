/*
 * Draws a scrollable white prompt asking the user to rate the app: an illustration, a title, an
 * inset description and two equal-width buttons stacked down the centre. The caller supplies two
 * callbacks, and the only state held is the scroll position. Fonts come from loadFontOrDefault,
 * with a fallback when it returns null.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * Pressing a button only invokes its callback, so hiding this prompt or starting a review flow is
 * left to the caller.
 */
@Composable
fun InAppRating(
    rateNowClick: () -> Unit,
    rateLaterClick: () -> Unit
) {
    // This is a ScrollState, not a coroutine scope; remembering it keeps the scroll offset across
    // recompositions so the content stays reachable on short or landscape screens.
    val scope = rememberScrollState()
    Column(
        modifier = Modifier
            .background(color = colorResource(id = com.quadevel.designsystem.R.color.color_white))
            .fillMaxWidth()
            .verticalScroll(scope),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the illustration as decorative, so accessibility
        // services skip it.
        Image(
            painterResource(R.drawable.ic_in_app_rating),
            modifier = Modifier.size(dimensionResource(R.dimen.margin_210dp)),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_24dp)))
        // If loadFontOrDefault returns null, the safe call yields a null fontFamily and Text falls
        // back to its default font.
        Text(
            text = stringResource(id = R.string.title_in_app_rating),
            color = colorResource(id = R.color.gunmetal),
            fontSize = dimensionResource(R.dimen.textsize_20sp).value.sp,
            fontFamily = loadFontOrDefault(
                LocalContext.current,
                R.font.nunito_semibold
            )?.toFontFamily()
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_15dp)))
        Row(
            modifier = Modifier
        ) {
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_40dp)))
            // Unlike the title, a null font here is replaced explicitly with Typeface.DEFAULT
            // before conversion.
            Text(
                text = stringResource(id = R.string.description_in_app_rating),
                color = colorResource(id = R.color.warm_grey),
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
                fontFamily = (loadFontOrDefault(
                    context = LocalContext.current,
                    fontResId = R.font.nunito_semibold,
                ) ?: Typeface.DEFAULT).toFontFamily(),
            )
            // The 40dp spacers on both sides inset the description from the screen edges.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_40dp)))
        }
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_40dp)))
        // Both buttons share the same 240dp width resource so they line up vertically.
        PrimaryButtonCompose(
            modifier = Modifier.width(dimensionResource(R.dimen.margin_240dp)),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                isEnabled = true,
                text = stringResource(id = R.string.text_button_rate_now),
                onClick = { rateNowClick() }
            )
        )
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_20dp)))
        // Same height and enabled settings as the primary button; only the text and callback
        // differ.
        secondaryButton(
            modifier = Modifier.width(dimensionResource(R.dimen.margin_240dp)),
            buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.MEDIUM,
                isEnabled = true,
                text = stringResource(id = R.string.text_button_later),
                onClick = { rateLaterClick() }
            )
        )
    }
}
