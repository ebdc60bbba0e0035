/*
 * Renders the consultation's photo and video thumbnails from two state flows of the chat progress
 * view model. The attachment state picks the view: a loader, an empty or error message, or the
 * gallery. The media timeline list supplies the gallery itself. Each timeline becomes a day label
 * followed by rows of cropped thumbnails, and Coil loads each image asynchronously from its URL.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quadevel.androidcommons.R
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import timber.log.Timber

/**
 * Maximum thumbnails in one gallery row; chunked splits a day's images by it, so seven images give
 * rows of 3, 3 and 1.
 */
private const val THUMBNAILS_PER_ROW = 3

/**
 * The patient's photos and videos of the consultation, grouped under their day label. Loading and
 * errors follow the attachment state that FilesView shows too.
 */
@Composable
fun PhotoVideosScreen(chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    // Drawn before the status check, so it appears in every state, including a state that matches
    // no branch.
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_14dp)))

    val viewModel = chatProgressScreenAttributes.chatProgressViewModel
    // Collected as Compose state, so each new attachment state recomposes the screen; only its
    // status string is read here.
    val attachments = viewModel.filesState.collectAsState().value
    // Collected on every composition but used only once the attachment status is success.
    val timelines = viewModel.patientMediaAssetTimelineListFlow.collectAsState().value

    // A null state, or a status other than the three below, matches no branch, so nothing appears
    // under the spacer.
    when (attachments?.status) {
        "loading" -> ShowInitialLoader()

        "error" -> {
            Timber.e("PhotoVideosScreen(), Error loading photos and videos")
            ChatProgressError(
                stringResource(com.quadevel.doctor.consultation.R.string.no_photos_videos),
                stringResource(com.quadevel.doctor.consultation.R.string.no_photos_videos_description)
            )
        }

        "success" -> {
            // A successful load with no timelines, or a null list, shows the same empty-state
            // texts as the error branch, without the error log.
            if (timelines.isNullOrEmpty()) {
                ChatProgressError(
                    stringResource(com.quadevel.doctor.consultation.R.string.no_photos_videos),
                    stringResource(com.quadevel.doctor.consultation.R.string.no_photos_videos_description)
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // One list item per timeline holds its label and all its thumbnail rows, so a
                    // day's images scroll as one unit rather than row by row.
                    items(timelines) { timeline ->
                        Text(
                            text = timeline.timeLabel,
                            modifier = Modifier.padding(
                                start = dimensionResource(R.dimen.margin_16dp),
                                top = dimensionResource(R.dimen.margin_16dp)
                            ),
                            color = colorResource(R.color.color_333333),
                            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp
                        )
                        timeline.images.chunked(THUMBNAILS_PER_ROW).forEach { row ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp), vertical = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // A shorter last row keeps its thumbnails at the start, because
                                // spacedBy only puts 8dp between the ones present; each image is a
                                // 96dp square cropped to fill it.
                                row.forEach { url ->
                                    AsyncImage(
                                        model = url,
                                        contentDescription = null,
                                        modifier = Modifier.size(96.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
