/*
 * Renders a dialog body in Jetpack Compose from the settings held by a CustomDialog.Builder: an
 * optional centred title, an optional icon, two optional message lines and a row of up to two
 * buttons. CustomDialogComposeView reads the builder's getters and lays out the text and icon in a
 * Column. It then packs the button settings and the two click callbacks into
 * CustomDialogComposeViewData and hands that to setUpButtonUI. Each button is drawn only when its
 * text is non-empty, and its look depends on whether its background resource equals
 * android.R.drawable.list_selector_background. Fonts come from loadFontOrDefault; when it returns
 * null the fontFamily argument is null and Text falls back to its style's font.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.widget.CustomDialog

/**
 * Builds the whole dialog content. The two callbacks are passed unchanged to the buttons, and
 * nothing here closes a dialog, so any dismissal must happen inside the callbacks.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CustomDialogComposeView(
    builder: CustomDialog.Builder,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) {

    // Any of these may be null. Each one is tested with isNullOrEmpty below, so a null or empty
    // value drops its Text completely instead of leaving an empty slot in the Column.
    val title = builder.getTitle()
    val messageLine1 = builder.getMessageLine1()
    val messageLine2 = builder.getMessageLine2()

    // The padding comes before background in the chain, so the 25dp top margin stays outside the
    // coloured area. The background goes through colorResource, so getDialogBackgroundColor must
    // return a colour resource id. testTagsAsResourceId exposes the testTag values below as
    // resource ids to UI automation tools.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = dimensionResource(id = R.dimen.margin_25dp))
            .background(color = colorResource(id = builder.getDialogBackgroundColor()))
            .semantics { testTagsAsResourceId = true },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // getTitleColor is wrapped directly in Color(Int), so it must be a packed ARGB value, not
        // a resource id. dimensionResource returns Dp, and .value.sp reuses its number: a
        // dimension reading 20 gives 20.sp.
        if (!title.isNullOrEmpty()) {
            Text(
                text = title,
                modifier = Modifier
                    .testTag("titleTv")
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        end = dimensionResource(id = R.dimen.margin_16dp)
                    ),
                color = Color(builder.getTitleColor()),
                fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
                fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito_semibold)?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }

        // A resource id of 0 means no icon, so painterResource is only called with a non-zero id.
        // contentDescription is null, which marks the image as decorative for accessibility.
        if (0 != builder.getDialogIconRes()) {
            Image(
                painter = painterResource(id = builder.getDialogIconRes()),
                contentDescription = null,
                modifier = Modifier
                    .testTag("dialogIconIv")
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_54dp),
                        end = dimensionResource(id = R.dimen.margin_16dp)
                    )
            )
        }

        // The Row has no size modifier of its own. Its single Text child uses fillMaxWidth, so the
        // text still spans the full width of the Column and TextAlign.Center centres it across the
        // dialog.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Unlike the title, this line sets no colour, so it uses the default text colour. It
            // gets a 16sp size and a small start padding.
            if (!messageLine1.isNullOrEmpty()) {
                Text(
                    text = messageLine1,
                    modifier = Modifier
                        .testTag("messageLine1Tv")
                        .fillMaxWidth()
                        .padding(start = dimensionResource(R.dimen.dp_2)),
                    fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                    fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) },
                    textAlign = TextAlign.Center
                )
            }
        }

        if (!messageLine2.isNullOrEmpty()) {
            Text(
                text = messageLine2,
                modifier = Modifier
                    .testTag("messageLine2Tv")
                    .fillMaxWidth(),
                fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }

        // The arguments are positional, so their order must match the CustomDialogComposeViewData
        // constructor: text, background resource, click callback, text colour and background
        // colour, first for the positive button and then for the negative one.
        setUpButtonUI(
            CustomDialogComposeViewData(
                builder.getPositiveButtonText(),
                builder.getPositiveButtonBackground(),
                onPositiveButtonClick,
                builder.getPositiveButtonTextColor(),
                builder.getPositiveButtonBackgroundColor(),
                builder.getNegativeButtonText(),
                builder.getNegativeButtonBackground(),
                onNegativeButtonClick,
                builder.getNegativeButtonTextColor(),
                builder.getNegativeButtonBackgroundColor()
            )
        )
    }
}

/**
 * Each visible button gets weight(1f). Two buttons therefore split the row's width equally, and a
 * lone button takes the whole width, which leaves SpaceBetween no free space to distribute.
 */
@Composable
private fun setUpButtonUI(customDialogComposeViewData: CustomDialogComposeViewData) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Copied to a local so isNullOrEmpty can check it. A null or empty text hides the positive
        // button entirely, whatever its other settings are.
        val positiveButtonText = customDialogComposeViewData.positiveButtonText
        if (!positiveButtonText.isNullOrEmpty()) {
            // list_selector_background means no custom background drawable; a plain colour is used instead
            if (customDialogComposeViewData.positiveButtonBackground != android.R.drawable.list_selector_background) {
                // Image branch: the background resource is passed to Coil as the request data and
                // loaded asynchronously. list_selector_background shows as a placeholder until the
                // load finishes. paint draws the image behind the button, and the transparent
                // container colour lets it show through.
                Button(
                    onClick = {
                        customDialogComposeViewData.onPositiveButtonClick.invoke()
                    },
                    modifier = Modifier
                        .testTag("positiveBtn")
                        .weight(1f)
                        .paint(
                            painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(customDialogComposeViewData.positiveButtonBackground)
                                    .placeholder(android.R.drawable.list_selector_background)
                                    .build()
                            )
                        ),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {
                    // The label colour is also a packed ARGB int given to Color(Int), for example
                    // 0xFFFFFFFF.toInt() gives opaque white.
                    Text(
                        text = customDialogComposeViewData.positiveButtonText.toString(),
                        color = Color(customDialogComposeViewData.positiveButtonTextColor),
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) }
                    )
                }
            } else {
                // Colour branch: positiveButtonBackgroundColor is a packed ARGB int, not a
                // resource id. The content and disabled colours are Unspecified; Text sets its own
                // colour, and enabled keeps its default of true here, so the disabled colours are
                // not used.
                val defaultPositiveButtonBackgroundColor =
                    customDialogComposeViewData.positiveButtonBackgroundColor

                Button(
                    onClick = {
                        customDialogComposeViewData.onPositiveButtonClick.invoke()
                    },
                    modifier = Modifier
                        .testTag("positiveBtn")
                        .weight(1f),
                    colors = ButtonColors(
                        containerColor = Color(defaultPositiveButtonBackgroundColor),
                        contentColor = Color.Unspecified,
                        disabledContainerColor = Color.Unspecified,
                        disabledContentColor = Color.Unspecified
                    )
                ) {
                    Text(
                        text = customDialogComposeViewData.positiveButtonText.toString(),
                        color = Color(customDialogComposeViewData.positiveButtonTextColor),
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) }
                    )
                }
            }
        }

        // The negative button mirrors the positive one, with the same empty-text check and the
        // same sentinel comparison. Only its test tag, callback and image placeholder differ; the
        // placeholder is screen_background_light_transparent.
        val negativeButtonText = customDialogComposeViewData.negativeButtonText
        if (!negativeButtonText.isNullOrEmpty()) {
            if (customDialogComposeViewData.negativeButtonBackground != android.R.drawable.list_selector_background) {
                // The negative button's image is loaded through Coil in the same way and painted
                // behind a transparent container.
                Button(
                    onClick = {
                        customDialogComposeViewData.onNegativeButtonClick.invoke()
                    },
                    modifier = Modifier
                        .testTag("negativeBtn")
                        .weight(1f)
                        .paint(
                            painter = rememberAsyncImagePainter(
                                ImageRequest.Builder(LocalContext.current)
                                    .data(customDialogComposeViewData.negativeButtonBackground)
                                    .placeholder(android.R.drawable.screen_background_light_transparent)
                                    .build()
                            )
                        ),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                ) {
                    Text(
                        text = customDialogComposeViewData.negativeButtonText.toString(),
                        color = Color(customDialogComposeViewData.negativeButtonTextColor),
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) }
                    )
                }
            } else {
                val defaultNegativeButtonBackgroundColor =
                    customDialogComposeViewData.negativeButtonBackgroundColor
                // Solid-colour negative button. Its container colour is built the same way, from a
                // packed ARGB int.
                Button(
                    onClick = {
                        customDialogComposeViewData.onNegativeButtonClick.invoke()
                    },
                    modifier = Modifier
                        .testTag("negativeBtn")
                        .weight(1f),
                    colors = ButtonColors(
                        containerColor = Color(defaultNegativeButtonBackgroundColor),
                        contentColor = Color.Unspecified,
                        disabledContainerColor = Color.Unspecified,
                        disabledContentColor = Color.Unspecified
                    )
                ) {
                    Text(
                        text = customDialogComposeViewData.negativeButtonText.toString(),
                        color = Color(customDialogComposeViewData.negativeButtonTextColor),
                        fontFamily = loadFontOrDefault(LocalContext.current, R.font.nunito)?.let { FontFamily(it) }
                    )
                }
            }
        }
    }
}
