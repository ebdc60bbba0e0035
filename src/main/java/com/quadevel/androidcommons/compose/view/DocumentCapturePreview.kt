/*
 * Builds a Compose screen that previews a captured document image above a change button and a
 * submit button, under a white title bar. DocumentCapturePreviewScreen hands the title to
 * DocumentCaptureTopBar and DocumentCaptureTitle, and hands the rest to DocumentCaptureContent.
 * The caller owns the file and isSubmitButtonEnabled MutableState objects. Their values are read
 * during composition, so writing new values from outside makes the image and the submit button's
 * enabled flag recompose. The caller's changeClick and submitClick are called only from the
 * matching button taps.
 */
package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.quadevel.androidcommons.R
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

import java.io.File

@Composable
fun DocumentCapturePreviewScreen(
    titleText: String,
    changeClick: () -> Unit,
    submitClick: () -> Unit,
    isSubmitButtonEnabled: MutableState<Boolean>,
    file: MutableState<File?>
) {
    // The Scaffold content lambda receives the bar's padding as `it`, which is passed on so the
    // content can keep clear of the top bar.
    Scaffold(
        topBar = {
            DocumentCaptureTopBar(titleText)
        },
        content = {
            DocumentCaptureContent(
                file,
                changeClick,
                submitClick,
                isSubmitButtonEnabled,
                it
            )
        }
    )
}

@Composable
private fun DocumentCaptureContent(
    file: MutableState<File?>,
    changeClick: () -> Unit,
    submitClick: () -> Unit,
    isSubmitButtonEnabled: MutableState<Boolean>,
    contentPadding: PaddingValues
) {
    // Padding order matters: the Scaffold padding comes first, then a 16dp margin inside it.
    // Dropping the first would let the content sit under the 56dp top bar.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(dimensionResource(id = R.dimen.margin_16dp))
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the image box all the height the spacer and button block leave,
            // which keeps the buttons at the bottom whatever the image size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Reading file.value here ties the image to that state, so assigning a new File
                // reloads it. The placeholder painter is shown while Coil loads, and
                // ContentScale.Fit keeps the whole page visible without cropping.
                AsyncImage(
                    model = file.value,
                    contentDescription = null,
                    placeholder = painterResource(id = R.drawable.ic_insurance),
                    contentScale = ContentScale.Fit
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))

            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The change button is always enabled, so the user can retake the document
                    // even when submit is disabled.
                    secondaryButton(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.margin_180dp))
                            .height(dimensionResource(id = R.dimen.margin_36dp)),
                        buttonAttributes = ButtonAttributes(
                            buttonHeight = ButtonHeight.MEDIUM,
                            text = stringResource(id = R.string.commons_change).uppercase(),
                            isEnabled = true,
                            false,
                            onClick = { changeClick() }
                        )
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_10dp)))
                    // isEnabled reads isSubmitButtonEnabled.value at composition, so flipping that
                    // state from the caller enables or disables the button on the next
                    // recomposition without rebuilding the screen.
                    PrimaryButtonCompose(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensionResource(R.dimen.margin_36dp)),
                        buttonAttributes = ButtonAttributes(
                            buttonHeight = ButtonHeight.MEDIUM,
                            text = stringResource(R.string.commons_submit),
                            isEnabled = isSubmitButtonEnabled.value,
                            false,
                            onClick = { submitClick() }
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun DocumentCaptureTopBar(text: String) {
    // The bar has a fixed height of 56dp rather than a resource value, unlike the other sizes
    // here.
    TopAppBar(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        title = {
            DocumentCaptureTitle(text)
        },
        backgroundColor = Color.White
    )
}

@Composable
private fun DocumentCaptureTitle(text: String) {
    // The font size takes the raw number of the textsize_20sp dimension and re-wraps it as sp. A
    // value of 20 becomes 20.sp, which scales with the user's font setting.
    Text(
        text = text,
        style = TextStyle(
            color = colorResource(id = R.color.light_black),
            fontSize = dimensionResource(id = R.dimen.textsize_20sp).value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default
        )
    )
}
