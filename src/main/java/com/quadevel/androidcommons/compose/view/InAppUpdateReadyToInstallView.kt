/*
 * Builds a prompt that tells the user an update is ready to install and offers a restart or a
 * later reminder. A white full-width column with rounded top corners stacks a short grey handle
 * bar, an illustration, a title, a centred message and two equally wide buttons. The view holds no
 * state. Both button actions go straight to the caller's callbacks, so hiding the prompt and
 * restarting are left to the caller. The flag from LanguageManager.isH4dApp() is read once per
 * composition and picks the illustration, its test tag and the styling of both buttons.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
 * The opt-in is needed for testTagsAsResourceId, which is still marked experimental in Compose UI.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun InAppUpdateReadyToInstallView(
    onRestartClick: () -> Unit,
    onDismissClick: () -> Unit
) {
    // This one flag drives every h4d/h4c choice below. The image drawable, the image test tag and
    // isH4dButton on both buttons all follow it, so they always change together.
    val isRtl = LanguageManager.isH4dApp()
    // loadFontOrDefault needs a Context to load the font resources below.
    val context = LocalContext.current

    // Clipping comes before background, so the white fill is cut to the rounded top corners.
    // Swapping the two would paint square corners.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                shape = RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_10dp),
                    topEnd = dimensionResource(R.dimen.margin_10dp)
                )
            )
            .background(Color.White)
            .semantics {
                // Exposes the testTag values inside this column as Android resource IDs, so UI
                // Automator tests can find the elements by tags such as "btnRestart".
                testTagsAsResourceId = true
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An inner column gives the handle bar its own side and top padding, while the outer
        // column still centres it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_8dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Grey line divider
            Box(
                modifier = Modifier
                    .size(
                        width = dimensionResource(R.dimen.margin_46dp),
                        height = dimensionResource(R.dimen.margin_4dp)
                    )
                    .background(colorResource(R.color.bottomsheet_hook))
            )
        }

        // The test tag differs by variant ("imgRestartH4d" or "imgRestartH4c"), so tests can check
        // which illustration was chosen. With a null contentDescription, accessibility services
        // treat the image as decorative.
        Image(
            modifier = Modifier
                .testTag(if (isRtl) "imgRestartH4d" else "imgRestartH4c")
                .padding(top = dimensionResource(R.dimen.margin_16dp))
                .height(dimensionResource(R.dimen.margin_140dp)),
            painter = painterResource(
                id = if (isRtl) R.drawable.ic_in_app_update_restart_h4d else R.drawable.ic_in_app_update_restart_h4c
            ),
            contentDescription = null,
        )
        // loadFontOrDefault may return null. The ?.let then yields a null fontFamily, and Text
        // falls back to the style's or default font. The Dp value of textsize_16sp is reused as a
        // number: if it resolves to 16dp, .value is 16f, giving 16.sp.
        Text(
            modifier = Modifier
                .testTag("tvTitle")
                .padding(
                    top = dimensionResource(R.dimen.margin_16dp),
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            text = stringResource(R.string.ready_to_install_title),
            fontFamily = loadFontOrDefault(
                context = context,
                fontResId = R.font.nunito_bold
            )?.let { FontFamily(it) },
            style = TextStyle(
                color = colorResource(R.color.color_424242),
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
            ),
        )
        // Same font fallback and size conversion as the title, but using the regular weight and
        // centred alignment so a multi-line message stays balanced.
        Text(
            modifier = Modifier
                .testTag("tvMessage")
                .padding(
                    top = dimensionResource(R.dimen.margin_10dp),
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp)
                ),
            text = stringResource(R.string.app_restart),
            fontFamily = loadFontOrDefault(context = context, fontResId = R.font.nunito)?.let { FontFamily(it) },
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(R.color.color_424242),
                fontSize = dimensionResource(R.dimen.textsize_16sp).value.sp,
            ),
        )
        // The bottom padding (32dp resource) is larger than the top (24dp resource), which leaves
        // extra space below the buttons at the foot of the sheet.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_24dp),
                    bottom = dimensionResource(R.dimen.margin_32dp)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Both buttons have weight(1f) and the spacer has a fixed width, so the two buttons
            // split what remains equally. For a 360dp row: 360 − 32 padding − 12 spacer = 316,
            // giving 158dp each.
            secondaryButton(
                modifier = Modifier
                    .weight(1f)
                    .testTag("btnLater"),
                centreAlignment = true,
                buttonAttributes = ButtonAttributes(
                    text = stringResource(R.string.no_i_will_update_later),
                    buttonHeight = ButtonHeight.MEDIUM,
                    isH4dButton = isRtl,
                    isEnabled = true,
                    onClick = { onDismissClick.invoke() }
                )
            )
            // This fixed gap is the only thing separating the buttons. Its width is subtracted
            // before the weighted split.
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.margin_12dp)))
            // The restart button only invokes onRestartClick. Any actual restart or install must
            // happen in the caller.
            PrimaryButtonCompose(
                modifier = Modifier
                    .weight(1f)
                    .testTag("btnRestart"),
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    text = stringResource(R.string.btn_restart),
                    buttonHeight = ButtonHeight.MEDIUM,
                    isH4dButton = isRtl,
                    isEnabled = true,
                    onClick = { onRestartClick.invoke() }
                )
            )
        }
    }
}
