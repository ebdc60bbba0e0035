/*
 * Draws a bottom-sheet-style panel that asks the user to update the app. It shows a hook bar, an
 * illustration, a title, a message and a row of two equal-width buttons. The composable keeps no
 * state: the caller supplies the optional message and both click handlers, and the panel only
 * forwards taps to them. One flag from LanguageManager, read once per composition, picks the
 * illustration and is passed to both buttons' attributes. Test tags on the hook, texts and buttons
 * are exposed as resource IDs for UI automation.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * The opt-in is required because testTagsAsResourceId, set below, is an experimental Compose UI
 * API. A null message makes the body text fall back to a string resource.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun UpdateAppBottomSheet(
    message: String? = null,
    onUpdateClick : () -> Unit,
    onDismissClick : () -> Unit,
) {

    // Shared by the image choice and both ButtonAttributes, so the illustration and the button
    // styling always switch together.
    val isH4d = LanguageManager.isH4dApp()

    // Clip comes before background, so the white fill follows the rounded top corners, while the
    // bottom corners stay square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_10dp),
                    topEnd = dimensionResource(R.dimen.margin_10dp)
                )
            )
            .background(Color.White)
            .semantics {
                // Applies to this column's subtree, so tools that find views by resource ID can
                // locate each child's testTag.
                this.testTagsAsResourceId = true
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This wrapper only adds side and top padding around the hook bar and centres it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_8dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A fixed-size coloured rectangle with no gesture handling of its own.
            Box(
                modifier = Modifier
                    .testTag("hookIndicator")
                    .size(width = dimensionResource(id = R.dimen.margin_46dp), dimensionResource(id = R.dimen.margin_4dp))
                    .background(colorResource(id = R.color.bottomsheet_hook))
            )
        }

        // A null contentDescription makes accessibility services treat the illustration as
        // decorative.
        Image(
            painter = painterResource(id =
                if (isH4d){
                    R.drawable.ic_in_app_update_h4d
                }else {
                    R.drawable.ic_in_app_update_h4c
                }
            ),
            contentDescription = null, modifier = Modifier
                .padding(top = dimensionResource(R.dimen.margin_16dp))
                .width(dimensionResource(id = R.dimen.margin_140dp)))

        // loadFontOrDefault may return null, and then fontFamily is null and the default font
        // applies. The font size reuses the dimen's numeric value as sp, so a dimen of 16 gives
        // 16.sp, which follows the user's font scale.
        Text(
            text = stringResource(id = R.string.update_the_app_while_you_use),
            modifier = Modifier
                .testTag("tvTitle")
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_bold)?.let { FontFamily(it) },
            style = TextStyle(
                color = colorResource(id = R.color.color_424242),
                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp
            )
        )

        // Only a null message triggers the fallback. wrapContentWidth plus CenterHorizontally
        // keeps short messages centred, and TextAlign.Center centres wrapped lines.
        Text(
            text = message ?: stringResource(id = R.string.we_recommend_you_to_update_your_app),
            modifier = Modifier
                .wrapContentWidth()
                .testTag("tvMessage")
                .align(Alignment.CenterHorizontally)
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_10dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) },
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(id = R.color.color_424242),
                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp
            )
        )


        // Both buttons use weight 1f, so they split equally the width left after the side padding
        // and the spacer.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_24dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    bottom = dimensionResource(R.dimen.margin_32dp)
                ),
        ) {
            // Tapping this button only calls onDismissClick. The panel does not hide itself, so
            // the caller must remove it.
            secondaryButton(
                modifier = Modifier
                    .weight(1f)
                    .testTag("btnLater"),
                centreAlignment = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = stringResource(id = R.string.no_i_will_update_later),
                    isEnabled = true,
                    isH4dButton = isH4d,
                    onClick = {
                        onDismissClick()
                    }
                )
            )

            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_12dp)))
            // Taps go only to onUpdateClick. Both enabled and isEnabled are fixed to true, so the
            // caller cannot disable this button.
            PrimaryButtonCompose(
                modifier = Modifier
                    .weight(1f)
                    .testTag("btnUpdate"),
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.MEDIUM,
                    text = stringResource(id = R.string.btn_update_text),
                    isEnabled = true,
                    isH4dButton = isH4d,
                    onClick = {
                        onUpdateClick()
                    }
                )
            )
        }
    }
}
