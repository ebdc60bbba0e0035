/*
 * Shows a permission prompt as a Compose dialog: a card holding a centered column with a title, an
 * icon, a description built from a Spanned, and a full-width primary button. Every parameter has a
 * default drawn from the composition's context resources, so the function can render as a preview
 * with no arguments. Control leaves only through the two callbacks. Back press and taps outside
 * call onSecondaryClick, while the button calls onSecondaryClick and then onPrimaryClick. The
 * dialog keeps no visibility state of its own, so the caller hides it by no longer composing this
 * function.
 */
package com.quadevel.androidcommons.compose.view

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.extensions.toAnnotatedString
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.buttonAttributes
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

/**
 * A reusable permission dialog view with compose here
 *
 * @param activity current activity; by default the composition's context
 * @param title title of the heading of the dialog
 * @param description description of this permission dialog
 * @param imageRes Image resource of the icon shown in the dialog
 * @param ctaText Button text
 * @param onPrimaryClick Primary click action
 * @param onSecondaryClick invoked when the dialog is dismissed and when the button is clicked
 */
@Preview
@Composable
fun PermissionDialogView(
    activity: Context = LocalContext.current,
    title: String = activity.getString(R.string.dummy_title),
    description: Spanned =
        Html.fromHtml(
            activity.getString(R.string.dummy_description),
            Html.FROM_HTML_MODE_COMPACT,
        ),
    imageRes: Int = R.drawable.ic_camera_permission,
    ctaText: String = activity.getString(R.string.dummy_cta),
    onPrimaryClick: () -> Unit = { },
    onSecondaryClick: () -> Unit = { },
) {
    // The dialog stays up as long as it is in composition, and both dismissal paths enabled here
    // go through onDismissRequest, so onSecondaryClick is where a caller should drop it from
    // composition.
    Dialog(
        onDismissRequest = { onSecondaryClick() },
        properties =
            DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
            ),
    ) {
        // The card fills the dialog width minus a margin_16dp inset on each side, with a white
        // container, corners rounded by margin_8dp and elevation taken from margin_10dp.
        Card(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.margin_16dp),
                    ),
            shape = RoundedCornerShape(dimensionResource(R.dimen.margin_8dp)),
            colors =
                CardDefaults.cardColors(
                    containerColor = colorResource(R.color.white),
                ),
            elevation =
                CardDefaults.cardElevation(
                    defaultElevation = dimensionResource(R.dimen.margin_10dp),
                ),
        ) {
            // Children stack from the top and are centered horizontally inside the card's
            // margin_16dp inner padding.
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_16dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // loadFontOrDefault can yield null, which the ?.let below turns into a null
                // fontFamily, so Text falls back to its style's font.
                val typeface =
                    loadFontOrDefault(
                        context = LocalContext.current,
                        fontResId = R.font.nunito_bold,
                    )
                // The dimension resource is converted back to sp through the current density, so
                // the title scales with the user's font-size setting exactly once.
                Text(
                    text = title,
                    color = colorResource(R.color.color_424242),
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_18sp).toSp() },
                    fontFamily =
                        typeface?.let {
                            // Wraps the platform Typeface so Compose can use it as a font family.
                            FontFamily(it)
                        },
                    textAlign = TextAlign.Center,
                )
                // This gap separates the title from the icon and matches the other two spacers.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it.
                Image(
                    painter = painterResource(id = imageRes),
                    contentDescription = null,
                )
                // Same margin_16dp gap between the icon and the description.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
                // The Spanned description is turned into an AnnotatedString with the activity
                // context, so the HTML formatting parsed by the default Html.fromHtml call in
                // compact mode reaches the Text.
                Text(
                    text = description.toAnnotatedString(activity),
                    color = colorResource(R.color.color_616161),
                    fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.textsize_14sp).toSp() },
                    fontFamily =
                        loadFontOrDefault(
                            context = LocalContext.current,
                            fontResId = R.font.nunito,
                        )?.let {
                            // The description font is loaded inline rather than hoisted like the
                            // title's, and it falls back the same way when the result is null.
                            FontFamily(it)
                        },
                    textAlign = TextAlign.Center,
                )
                // Same gap between the description and the button.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
                // The modifier height comes from the buttonAttributes(XLLARGE) dimension, and
                // ButtonAttributes uses the same ButtonHeight.XLLARGE, so the two stay consistent.
                // The click calls onSecondaryClick before onPrimaryClick, so the dismissal logic
                // always runs first, even when the primary action navigates away.
                PrimaryButtonCompose(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(
                                dimensionResource(
                                    id = buttonAttributes(ButtonHeight.XLLARGE).buttonsHeight,
                                ),
                            ),
                    buttonAttributes =
                        ButtonAttributes(
                            buttonHeight = ButtonHeight.XLLARGE,
                            text = ctaText,
                            isEnabled = true,
                            onClick = {
                                onSecondaryClick()
                                onPrimaryClick()
                            },
                        ),
                )
            }
        }
    }
}
