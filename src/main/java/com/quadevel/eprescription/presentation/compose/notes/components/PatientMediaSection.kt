/*
 * Renders the patient-media area of a notes screen from state flows exposed by
 * NotesComposableViewModel. PatientMediaSection collects the fetch status and draws a title block.
 * Below it, it shows a loading indicator, an empty placeholder, a horizontal row of selectable
 * media cards, or an error panel with a retry button. Each card loads its image with Picasso into
 * a classic ImageView and reports checkbox changes through a callback. The section forwards those
 * changes to the view model to update the selection and then the save-button state. The title
 * block reads the selected count and the media list from the same view model, so its counter
 * follows whatever those flows emit after a selection changes.
 */
package com.quadevel.eprescription.presentation.compose.notes.components

import android.widget.CheckBox
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.eprescription.R
import com.quadevel.eprescription.network.model.ImageModel
import com.quadevel.eprescription.presentation.compose.PatientMediaFetchStatus
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.squareup.picasso.Picasso

/**
 * Top-level media section; which body is drawn depends only on the current PatientMediaFetchStatus
 * collected from the view model, and card selections go straight to the view model rather than
 * through the onMediaSelected parameter.
 */
@Composable
fun PatientMediaSection(
    viewModel: NotesComposableViewModel,
    onMediaSelected: (Int, Boolean) -> Unit,
) {
    // Collecting as state makes every new status emission trigger recomposition of this section,
    // switching between the loading, success and error branches below.
    val patientMediaFetchStatus by viewModel.getPatientMediaStatus().collectAsState()
    Column(
        modifier = Modifier.padding(
            start = dimensionResource(id = R.dimen.dp_16),
            end = dimensionResource(id = R.dimen.dp_16)
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is drawn above every status branch, so the heading and selection counter stay
        // visible while media is loading or has failed.
        PatientMediaTitleSection(viewModel)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.CenterVertically)
                .padding(vertical = 10.dp)
                .then(
                    if (patientMediaFetchStatus is PatientMediaFetchStatus.Loading ||
                        patientMediaFetchStatus is PatientMediaFetchStatus.Error
                    ) {
                        Modifier.background(colorResource(id = R.color.color_E6E6E6))
                    } else {
                        Modifier
                    }
                ),
            contentAlignment = Alignment.TopStart
        ) {
            when (patientMediaFetchStatus) {
                is PatientMediaFetchStatus.Loading -> {
                    // A fixed-height box keeps the loading area the same height whatever the
                    // indicator's own size is, so the layout does not collapse while the fetch is
                    // in progress.
                    Box(
                        modifier = Modifier
                            .height(dimensionResource(id = R.dimen.dp_88))
                            .align(Alignment.Center)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        AVLoadingIndicatorViewCompose(
                            modifier = Modifier,
                            color = colorResource(id = R.color.loading_color),
                            size = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_8dp),
                        )
                    }
                }

                is PatientMediaFetchStatus.Success -> {
                    // The explicit cast is needed because a property read through the "by"
                    // delegate cannot be smart cast by the "is" check in the when branch.
                    val success = patientMediaFetchStatus as PatientMediaFetchStatus.Success
                    val patientMediaList = success.listUrl
                    // An empty list in a successful result shows the placeholder instead of an
                    // empty row, so "no media" looks different from a failed fetch.
                    if (patientMediaList.isEmpty()) {
                        EmptyPatientMedia()
                    } else {
                        LazyRow(
                            modifier = Modifier.fillMaxWidth()
                                .fillMaxHeight()
                                .background(Color.White)
                        ) {
                            // Each ImageModel in the list becomes one card; the callback receives
                            // the same model instance, which the card has already mutated to the
                            // new selection value.
                            items(patientMediaList) { media ->
                                PatientMediaItem(
                                    media,
                                ) { imageModel, isSelected ->
                                    viewModel.updateMediaSelection(imageModel, isSelected)
                                    // Runs after updateMediaSelection, so the save-button update
                                    // is made once the selection change has been handed to the
                                    // view model.
                                    viewModel.updateSaveButtonState()
                                }
                            }
                        }
                    }
                }

                is PatientMediaFetchStatus.Error -> {
                    // Retry fetches again with the view model's consultation id, passing an empty
                    // string when that id is null; the status flow then moves through its states
                    // again.
                    PatientMediaError(onRetryClick = {
                        viewModel.fetchPatientMedia(viewModel.getConsultationId() ?: "")
                    })
                }
            }
        }
    }
}

/**
 * Heading block with a title, a badge, a subtitle and, once media exists, a counter of selected
 * items against the total.
 */
@Composable
fun PatientMediaTitleSection(viewModel: NotesComposableViewModel) {
    // Collected so the counter text recomposes whenever the number of selected media changes.
    val selectedCount by viewModel.getSelectedMediaCount().collectAsState()
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(
                top = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_20dp),
                bottom = dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_4dp),
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.patientMedia_title),
                color = colorResource(id = R.color.light_black_color),
                style = TextStyle(
                    fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                ),
            )
            // Badge next to the title; the padding before the background leaves a gap from the
            // title, and the padding after it spaces the text inside the rounded fill.
            Text(
                text = stringResource(R.string.patient_media_new),
                modifier = Modifier
                    .padding(start = dimensionResource(com.quadevel.androidcommons.R.dimen.dp_2))
                    .background(
                        color = colorResource(id = R.color.color_E6F3F7),
                        shape = RoundedCornerShape(dimensionResource(R.dimen.dp_4))
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp_4),
                        vertical = dimensionResource(com.quadevel.androidcommons.R.dimen.dp_2)
                    ),
                color = colorResource(id = R.color.color_135773),
                style = TextStyle(
                    fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_12sp).value.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif,
                ),
            )
        }
        Text(
            text = stringResource(R.string.patient_media_sub_title),
            modifier = Modifier.padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_8dp)),
            color = colorResource(id = R.color.bidan_note_heading),
            style = TextStyle(
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
            ),
        )

        // The counter row appears only when the media list is non-empty; collecting the list here
        // also makes this block recompose when the list changes.
        if (viewModel.getMediaList().collectAsState().value.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(
                        top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_17dp)
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.hic_media_count),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimensionResource(id = com.quadevel.androidcommons.R.dimen.margin_16dp)),
                    tint = colorResource(id = R.color.bidan_note_heading)
                )
                // The size is read from the flow's current value. For example, with 2 selected out
                // of 5 items the text reads "2/5" followed by a space and the select_count string.
                Text(
                    text = (selectedCount.toString() + "/" + viewModel.getMediaList().value.size + " " + stringResource(
                        id = R.string.select_count
                    )),
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.dp_4)),
                    color = colorResource(id = R.color.bidan_note_heading),
                    style = TextStyle(
                        fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.SansSerif,
                    ),
                )
            }
        }
    }
}

/**
 * Placeholder shown when the fetch succeeds with no media: an icon and a message centred on a grey
 * background filling the available space.
 */
@Composable
fun EmptyPatientMedia() {
    Spacer(modifier = Modifier.height(8.dp))
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                colorResource(id = R.color.color_E6E6E6),
            )
            .padding(top = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // A centred column places the icon and the message in the middle of the grey box, whatever
        // size the parent gives it.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            Image(
                painter = painterResource(R.drawable.ic_no_media_error),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.emptyPatientMedia),
                modifier = Modifier.padding(8.dp),
                color = colorResource(id = R.color.summary_text_color),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif,
                ),
            )
        }
    }
}

/**
 * Error panel for a failed media fetch; the caller supplies the retry action, so this composable
 * holds no state of its own.
 */
@Composable
fun PatientMediaError(
    onRetryClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_report_error),
            contentDescription = null,
            modifier = Modifier.size(48.dp)
        )
        Text(
            text = stringResource(R.string.errorPatientMedia),
            modifier = Modifier.padding(vertical = 4.dp),
            style = MaterialTheme.typography.body1.copy(
                color = Color(
                    0xFF666666
                )
            )
        )
        // Tapping the icon button invokes onRetryClick directly; the panel itself does not change
        // until the caller's status flow emits again.
        IconButton(
            onClick = onRetryClick,
            modifier = Modifier.padding(top = 12.dp)
        ) { ComposableSingletonsPatientMediaSectionKt.retryMediaIcon() }
    }
}

/**
 * One selectable media card: an image loaded from a URL over a checkbox with a label, and each
 * checkbox change is written into the model and reported to the caller.
 */
@Composable
fun PatientMediaItem(
    media: ImageModel,
    onMediaSelected: (ImageModel, Boolean) -> Unit,
) {
    // Local state seeded once from media.isSelected and kept across recompositions; it drives only
    // the Select/Selected label, while the checkbox keeps its own checked flag.
    val isSelected = remember {
        mutableStateOf(media.isSelected)
    }
    Card(
        modifier = Modifier.wrapContentHeight()
            .fillMaxWidth()
            .padding(
                end = 8.dp,
                bottom = 4.dp
            ),
        elevation = 4.dp,
    ) {
        Column(
            modifier = Modifier.wrapContentHeight()
                .fillMaxWidth()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The ImageView is created once in factory, while update runs on first composition and
            // on later recompositions, reloading the image into the same view.
            AndroidView(
                factory = { context ->
                    ImageView(context).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                },
                update = { imageView ->
                    val url = media.signedUrl ?: media.mediaUrlString
                    Picasso.get()
                        .load(url)
                        .placeholder(com.quadevel.androidcommons.R.drawable.aa_product_placeholder)
                        .fit()
                        .centerCrop()
                        .into(imageView)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox is a classic Android view, so its checked state lives in the view
                // and is bridged to Compose state by hand.
                AndroidView(
                    factory = { context ->
                        CheckBox(context).apply {
                            setButtonDrawable(R.drawable.media_checkbox_selector)
                            // Set in factory before any listener is attached in update, so
                            // restoring the initial checked state does not fire onMediaSelected.
                            isChecked = media.isSelected
                            // Keeps the label state in line with the checkbox's restored value at
                            // creation.
                            isSelected.value = isChecked
                        }
                    },
                    update = { checkbox ->
                        checkbox.setOnCheckedChangeListener { _, isChecked ->
                            isSelected.value = isChecked
                            // The model itself is mutated, so the selection stays on the
                            // ImageModel instance the caller holds and is seen by later reads of
                            // that list.
                            media.isSelected = isChecked
                            // Reported after both the local state and the model are updated, so
                            // the callback sees the new value in both places.
                            onMediaSelected(media, isChecked)
                        }
                    },
                    modifier = Modifier
                        .size(24.dp)
                )
                // The label switches between the select and selected strings as the local state
                // changes, and recomposes on each checkbox toggle.
                Text(
                    text = stringResource(
                        id = if (isSelected.value) {
                            R.string.selected
                        } else {
                            R.string.select
                        }
                    ),
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .align(Alignment.CenterVertically),
                    color = Color.Black,
                )
            }
        }
    }
}
