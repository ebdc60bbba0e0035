/*
 * Builds the body of a bottom sheet in Compose from a GenericBottomSheetData. It shows a drag
 * hook, an optional centered title, an optional image beside an optional message, and up to two
 * action buttons. Each element appears only when its field is non-empty, or, for the image, not
 * null and not -1, so data with no content yields just the hook. Button clicks go through
 * onNegativeClick or onPositiveClick, which notify data.callback with the request code before
 * calling onDismiss. annotateDescriptionMessage bolds the middle part of messages laid out as a
 * header line, a bold section, a blank line, then a body.
 */
package com.quadevel.androidcommons.compose.view

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetData
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

@Composable
fun LabGenericBottomSheetComposeLayout(
    data: GenericBottomSheetData,
    onDismiss: () -> Unit
) {
    // The background comes before the padding in the chain, so the white, top-rounded fill covers
    // the padded area too. The semantics block here turns on test-tag resource ids for this whole
    // subtree, which includes every testTag below.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                colorResource(id = R.color.white),
                RoundedCornerShape(
                    topStart = dimensionResource(id = R.dimen.margin_16dp),
                    topEnd = dimensionResource(id = R.dimen.margin_16dp)
                )
            )
            .padding(
                start = dimensionResource(id = R.dimen.margin_16dp),
                top = dimensionResource(id = R.dimen.margin_10dp),
                end = dimensionResource(id = R.dimen.margin_16dp),
                bottom = dimensionResource(id = R.dimen.margin_16dp)
            )
            .semantics { applySemantics() },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        // This is horizontal view at the top of layout.
        Spacer(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .background(
                    color = colorResource(id = R.color.lab_bottomsheet_hook),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.margin_2dp))
                )
        )

        // This is title of sheet dialog.
        val titleText = data.title
        // isNullOrEmpty treats null and "" the same, so an empty title leaves no gap where the
        // title would be.
        if (!titleText.isNullOrEmpty()) {
            // loadFontOrDefault can return null. In that case fontFamily below becomes null and
            // Text falls back to its default family.
            val faceFixed = LocalContext.current.loadFontOrDefault(R.font.nunito_bold)
            // fontSize takes the number behind the textsize_20sp dimen, read as Dp, and reuses it
            // as sp. It converts no units, so a resource value of 20 gives 20.sp.
            Text(
                text = titleText,

                modifier = Modifier
                    .testTag("titleTv")
                    .fillMaxWidth()
                    .padding(
                        top = dimensionResource(id = R.dimen.margin_10dp),
                        bottom = dimensionResource(id = R.dimen.margin_8dp)
                    ),
                color = colorResource(id = R.color.black),
                fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
                fontFamily = faceFixed?.let { FontFamily(it) },
                textAlign = TextAlign.Center
            )
        }

        // This is info icon, message view
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(id = R.dimen.margin_8dp)
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            val imageRes = data.imageRes
            // Null and -1 both mean "no image", so callers may use either to hide it.
            if (imageRes != null && imageRes != -1) {
                // The size comes before the padding, so the end padding sits inside the 72dp box.
                // The picture shrinks instead of the row getting wider.
                Image(
                    painter = painterResource(id = imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .testTag("ivMessage")
                        .size(dimensionResource(id = R.dimen.margin_72dp))
                        .padding(end = dimensionResource(id = R.dimen.margin_10dp)
                        ),
                )
            }

            val messageText = data.message
            if (!messageText.isNullOrEmpty()) {
                // weight(1f) gives the message all row width left after the image, so long text
                // wraps instead of pushing past the edge.
                Text(
                    text = annotateDescriptionMessage(messageText),
                    modifier = Modifier
                        .testTag("messageTv")
                        .weight(weight = 1f),
                    color = colorResource(id = R.color.color_333333),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                )
            }
        }

        // This is the negative/positive button layout.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.margin_8dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val negativeText = data.negativeButtonText
            if (!negativeText.isNullOrEmpty()) {
                // Both buttons use weight(1f). When both show, they split the row evenly around
                // the 8dp gap. When only one shows, it takes the full width.
                val attributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = negativeText,
                    isEnabled = true,
                    isH4dButton = false,
                    onClick = { onNegativeClick(data, onDismiss) }
                )
                secondaryButton(
                    modifier = Modifier
                        .testTag("negativeBtn")
                        .weight(1f),
                    buttonAttributes = attributes
                )
            }

            // The positive button is added after the negative one, so it always sits at the end of
            // the row.
            val positiveText = data.positiveButtonText
            if (!positiveText.isNullOrEmpty()) {
                val attributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = positiveText,
                    isEnabled = true,
                    isH4dButton = false,
                    onClick = { onPositiveClick(data, onDismiss) }
                )
                PrimaryButtonCompose(
                    modifier = Modifier
                        .testTag("positiveBtn")
                        .weight(1f),
                    buttonAttributes = attributes
                )
            }
        }
    }
}

/**
 * The callback runs only when requestCode is non-null. onDismiss runs either way, and always after
 * the callback, so the listener is told before the sheet closes.
 */
private fun onNegativeClick(data: GenericBottomSheetData, onDismiss: () -> Unit) {
    data.requestCode?.let { data.callback?.onDismiss(it) }
    onDismiss()
}

private fun onPositiveClick(data: GenericBottomSheetData, onDismiss: () -> Unit) {
    // data.bundle is passed back unchanged as the result. It may be null, as in the preview.
    data.requestCode?.let { data.callback?.onResult(it, data.bundle) }
    onDismiss()
}

// Exposes test tags as resource ids for UI tests.
@OptIn(ExperimentalComposeUiApi::class)
private fun SemanticsPropertyReceiver.applySemantics() {
    testTagsAsResourceId = true
}

@Composable
private fun annotateDescriptionMessage(message: String): AnnotatedString {
    return buildAnnotatedString {
        // Only the first single newline and the first double newline are found. Take
        // "Hi\nTitle\n\nBody": headerEndIndex is 2 and messageBodyStartIndex is 8.
        val headerEndIndex = message.indexOf("\n")
        val messageBodyStartIndex = message.indexOf("\n\n")

        // The body marker must come after the header end. For "A\n\nB" both indexes are 1, so
        // nothing is bolded and the text is appended plain.
        if (headerEndIndex != -1 && messageBodyStartIndex != -1 && messageBodyStartIndex > headerEndIndex) {
            // The header keeps its own newline. In the example this is "Hi\n", the characters 0 to
            // 2.
            append(message.substring(0, headerEndIndex + 1))

            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                // The bold span runs from just after the header newline up to the blank line. In
                // the example that is substring(3, 8), "Title".
                append(message.substring(headerEndIndex + 1, messageBodyStartIndex))
            }

            // The body keeps its leading "\n\n", so the blank line between the bold part and the
            // body stays visible.
            append(message.substring(messageBodyStartIndex))
        } else {
            // Messages without the header/blank-line layout, including ones with no newline at
            // all, are shown unstyled.
            append(message)
        }
    }
}

/**
 * The preview leaves imageRes null, so it shows the title, message and both buttons without an
 * image.
 */
@Preview(backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
private fun PreviewLabGenericBottomSheetComposeLayout() {
    // requestCode is 101, so clicking a button in the preview reaches the callback's empty methods
    // before the empty dismiss lambda.
    LabGenericBottomSheetComposeLayout(
        data = GenericBottomSheetData(
            title = "We will collect a sample from your home location.",
            message = "Please confirm that you are in your home location to ensure a smooth sample collection.",
            negativeButtonText = "No! I am somewhere else",
            positiveButtonText = "Yes! I will be at home",
            imageRes = null,
            bundle = null,
            isCancelable = true,
            callback = object : GenericBottomSheetDialogFragment.ICallback {
                override fun onResult(requestCode: Int, result: Bundle?) {
                    // no action
                }

                override fun onDismiss(requestCode: Int) {
                    // no action
                }
            },
            requestCode = 101
        )
    ) {
        // no action
    }
}
