/*
 * Draws a media preview footer: a translucent dark strip with a 1-based "current/total" counter
 * above a horizontal row of thumbnails, followed by an optional white row of add-another and save
 * buttons. MediaPreviewFooterView owns the selected index in remembered state and passes it down
 * to MediaPreviewListView, which only draws the highlight. A thumbnail tap reports its index back
 * through a callback, which updates that state and then forwards the tapped MediaData to
 * onMediaPreviewClicked. MediaPreviewCtaViews receives plain flags and callbacks, so it never
 * reads the footer's data object directly.
 */
package com.quadevel.assessment.form.composeview

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.R
import com.quadevel.assessment.data.model.MediaData
import com.quadevel.assessment.data.model.MediaPreviewFooterViewData
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

@Composable
fun MediaPreviewFooterView(mediaPreviewFooterViewData: MediaPreviewFooterViewData) {
    // With an empty list nothing is drawn, so the selection state below is never created with an
    // index of -1.
    if (mediaPreviewFooterViewData.mediaPreviewDataList.isEmpty()) return
    val listSize = mediaPreviewFooterViewData.mediaPreviewDataList.size
    // Store the index of selected item
    val selectedIndex = remember { mutableIntStateOf(listSize - 1) }
    // Keyed on the item count, so the selection jumps to the newest item whenever items are added
    // or removed. For example, with 3 items and the second selected, adding one gives size 4, so
    // the index becomes 3 and the counter reads "4/4". A change that keeps the same count does not
    // reset it.
    LaunchedEffect(key1 = listSize) {
        selectedIndex.intValue =
            mediaPreviewFooterViewData.mediaPreviewDataList.size - 1
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole strip uses the design-system black at 33% alpha as its background.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = com.quadevel.designsystem.R.color.color_black).copy(alpha = 0.33f))
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)))
                // If the font cannot be loaded, the platform default typeface is used, so the text
                // always has a family.
                val typeface = loadFontOrDefault(
                    LocalContext.current,
                    com.quadevel.androidcommons.R.font.nunito
                ) ?: Typeface.DEFAULT
                val family = FontFamily(typeface)
                val textColor = Color(
                    ContextCompat.getColor(
                        LocalContext.current,
                        com.quadevel.androidcommons.R.color.white
                    )
                )
                // The size is read as a dimension resource and its raw value is reused as sp.
                val textStyle = TextStyle(
                    color = textColor,
                    fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_10sp).value.sp,
                    fontFamily = family
                )
                // The stored index is zero-based, so the counter adds one: index 2 in a list of 5
                // shows "3/5".
                Text(
                    text = "${selectedIndex.intValue + 1}/${mediaPreviewFooterViewData.mediaPreviewDataList.size}",
                    style = textStyle,
                    modifier = Modifier
                        .semantics {
                            testTag = "FormModule_screen_formTitle_identifier"
                        }.padding(
                            horizontal = dimensionResource(
                                id = com.quadevel.androidcommons.R.dimen.margin_16dp
                            )
                        ),

                    )
                Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp)))
                // The lambda is the only place the selection changes apart from the size-keyed
                // effect. The state is updated before the outer callback runs, so the highlight
                // and counter follow the tap even if the callback does nothing.
                MediaPreviewListView(
                    selectedItem = selectedIndex.intValue,
                    mediaPreviewFooterViewData.mediaPreviewDataList,
                    placeholder = mediaPreviewFooterViewData.placeholder
                ) { index, mediaPreviewData ->
                    selectedIndex.intValue = index
                    mediaPreviewFooterViewData.onMediaPreviewClicked(mediaPreviewData)
                }
                Spacer(modifier = Modifier.height(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_12dp)))
            }
        }
        // The action row appears only when both flags are true. If the parcelable data is null,
        // the first comparison is false and the row is hidden.
        if (mediaPreviewFooterViewData.mediaPreviewParcelableData?.isAddMoreVisible == true &&
            mediaPreviewFooterViewData.mediaPreviewParcelableData!!.isUploadCtaVisible
        ) {
            MediaPreviewCtaViews(
                mediaPreviewFooterViewData.isFailedUpload,
                mediaPreviewFooterViewData.showLoader,
                mediaPreviewFooterViewData.onAddAnotherMediaClick,
                mediaPreviewFooterViewData.onSubmitClick,
            )
        }
    }
}

@Composable
fun MediaPreviewCtaViews(
    isFailedUpload: Boolean,
    showLoader: Boolean,
    onAddAnotherMediaClick: () -> Unit,
    onSubmitClick: () -> Unit
) {
    // A white background and the padding enclose both buttons in a single horizontal row.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = com.quadevel.designsystem.R.color.color_white))
            .padding(
                dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
            )
    ) {
        // The two references link to each other's edges, forming a horizontal chain.
        val (addButton, saveButton) = createRefs()
        Box(
            modifier = Modifier
                .semantics { testTag = "FormModule_screen_buttonPrevious_identifier" }
                .padding(end = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp))
                .constrainAs(addButton) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    // With the end tied to the save button's start and fillToConstraints as the
                    // width, this button stretches across the space left of the save button. Each
                    // box's inner padding forms the gap between them.
                    end.linkTo(saveButton.start)
                    width = Dimension.fillToConstraints
                }

        ) {
            // The add-another button is always enabled, whatever the loader or upload state.
            secondaryButton(
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(id = R.string.add_another),
                    isEnabled = true,
                    leftIcon = com.quadevel.designsystem.R.drawable.hd_ic_add,
                    onClick = { onAddAnotherMediaClick() }
                ),
            )
        }
        Box(
            modifier = Modifier
                .semantics { testTag = "FormModule_screen_buttonNext_identifier" }
                .padding(start = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp))
                .constrainAs(saveButton) {
                    start.linkTo(addButton.end)
                    top.linkTo(parent.top)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
        ) {
            // Save is enabled only when no loader is shown and the last upload did not fail. Both
            // conditions must be false at once.
            PrimaryButtonCompose(
                enabled = true,
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.LARGE,
                    text = stringResource(id = R.string.save),
                    isEnabled = !showLoader && !isFailedUpload,
                    onClick = { onSubmitClick() },
                )
            )
        }
    }
}

@Composable
fun MediaPreviewListView(
    selectedItem: Int,
    mediaList: List<MediaData>,
    placeholder: Int,
    mediaPreviewClick: (Int, MediaData) -> Unit
) {
    // Horizontal padding matches the counter text above, so the thumbnails line up with it.
    Box(
        modifier = Modifier.padding(
            horizontal = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)
        )
    ) {
        LazyRow {
            itemsIndexed(
                mediaList
            ) { index, item ->
                val modifier = if (selectedItem == index) {
                    Modifier.border(
                        width = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_2dp),
                        color = colorResource(id = com.quadevel.androidcommons.R.color.colorPrimary),
                        shape = RoundedCornerShape(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp))
                    )
                } else {
                    Modifier.border(
                        width = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_1dp),
                        color = colorResource(id = R.color.color_d8d8d8),
                        shape = RoundedCornerShape(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp))
                    )
                }
                // Coil loads the preview from mediaUriForPreview with a requested size of 60. The
                // same placeholder drawable is shown while loading and if the load fails.
                val painter = rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                        .size(60)
                        .data(item.mediaUriForPreview)
                        .placeholder(
                            ContextCompat.getDrawable(LocalContext.current, placeholder)
                        )
                        .error(ContextCompat.getDrawable(LocalContext.current, placeholder))
                        .build()
                )
                // FillBounds stretches the image to the square size set below, so the image's own
                // aspect ratio is not kept.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = modifier
                        .semantics {
                            testTag = "FormModule_screen_questionImage_identifier"
                        }.size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_60dp))
                        .clickable {
                            // Both the position and the item are passed up, so the caller can
                            // store the selection and act on the media.
                            mediaPreviewClick(index, item)
                        },
                    contentScale = ContentScale.FillBounds
                )
                // A spacer follows every thumbnail, including the last one, so the row ends with
                // trailing space.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_8dp)))
            }
        }

    }
}
