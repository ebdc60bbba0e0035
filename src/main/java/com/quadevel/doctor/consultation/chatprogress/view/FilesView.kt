/*
 * Renders a consultation's shared files as a scrolling list of titled groups. Each file row shows
 * a small preview, the file name, an optional timestamp and a button that starts a download.
 * FilesView reads filesState from the view model and picks a loader, an error or the list from its
 * status string. SetData lays out each ChatProgressMediaData group as FileItem rows, and each row
 * gets its thumbnail from SetUpMediaPreview. A tap runs onFileDownloadStarted, then
 * FileUtil.downloadFile, then onFileDownloadCompleted, and the button's loading look comes from
 * fileDownloadState on the same view model.
 */
package com.quadevel.doctor.consultation.chatprogress.view

import android.graphics.Typeface
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.datetime.DateUtil
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressMediaData
import com.quadevel.doctor.consultation.chatprogress.model.ChatProgressScreenAttributes
import com.quadevel.doctor.consultation.chatprogress.model.MediaDetail
import timber.log.Timber
import java.util.Locale

/**
 * Draws one file as a bordered row with 1dp #d9d9d9 lines and 4dp corners. The preview and text
 * sit on the left and the download button sits on the right, with SpaceBetween between them.
 */
@Composable
private fun FileItem(
    mediaDetail: MediaDetail,
    chatProgressScreenAttributes: ChatProgressScreenAttributes
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                dimensionResource(R.dimen.margin_1dp),
                colorResource(R.color.color_d9d9d9),
                RoundedCornerShape(dimensionResource(R.dimen.margin_4dp))
            )
            .padding(dimensionResource(R.dimen.margin_12dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives this group only the width the button leaves over, so a long file name
        // shrinks here and never pushes the button off the row.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            SetUpMediaPreview(
                mediaDetail = mediaDetail,
                modifier = Modifier.size(
                    dimensionResource(R.dimen.margin_24dp)
                )
            )

            Spacer(
                modifier = Modifier.width(
                    dimensionResource(R.dimen.margin_12dp)
                ),
            )

            // The inner weight takes whatever remains after the 24dp preview and the 12dp spacer,
            // which lets the name ellipsize inside that space.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                // The name is held to one line with an ellipsis, and its 10dp end padding keeps it
                // clear of the button. If loadFontOrDefault returns null for the semibold font,
                // Typeface.DEFAULT is used.
                Text(
                    text = mediaDetail.fileName,
                    modifier = Modifier
                        .padding(
                            end = dimensionResource(R.dimen.margin_10dp),
                        ),
                    style = TextStyle(
                        color = colorResource(R.color.color_333333),
                        fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(
                            LocalContext.current.loadFontOrDefault(
                                R.font.nunito_semibold
                            ) ?: Typeface.DEFAULT
                        ),
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(
                    modifier = Modifier.height(
                        dimensionResource(R.dimen.margin_2dp)
                    ),
                )

                // The second line is composed only when timestamp is non-null. It joins the
                // patterns "dd MMMM yyyy" and "HH:mm", both in Locale.ENGLISH, around the
                // localized "at" string. So month names stay English whatever the device locale,
                // and the time uses a 24-hour clock.
                mediaDetail.timestamp?.let {
                    val formattedDateWithTime = DateUtil.getDateWithCustomFormat(
                        Locale.ENGLISH,
                        "dd MMMM yyyy",
                        it
                    ) + " " + stringResource(com.quadevel.eprescription.R.string.at) + " " +
                            DateUtil.getDateWithCustomFormat(
                                Locale.ENGLISH,
                                "HH:mm",
                                it
                            )

                    Text(
                        text = formattedDateWithTime,
                        style = TextStyle(
                            color = colorResource(R.color.color_999999),
                            fontSize =
                            dimensionResource(R.dimen.textsize_12sp).value.sp,
                            fontFamily = FontFamily(
                                LocalContext.current.loadFontOrDefault(
                                    R.font.nunito
                                ) ?: Typeface.DEFAULT
                            ),
                        )
                    )
                }
            }
        }

        // Read here during composition, because downloadFile is a plain local function run on
        // click and cannot read LocalContext.current itself.
        val context = LocalContext.current
        // onFileDownloadStarted is called before FileUtil.downloadFile. The value the download
        // callback passes back as it goes unchanged to onFileDownloadCompleted.
        fun downloadFile() {
            chatProgressScreenAttributes.chatProgressViewModel.onFileDownloadStarted()

            FileUtil.downloadFile(
                context,
                mediaDetail.url,
                mediaDetail.fileName
            ) {
                chatProgressScreenAttributes.chatProgressViewModel.onFileDownloadCompleted(
                    it
                )
            }
        }

        // This is true only when the observed status equals "loading". The initial null, before
        // the LiveData emits, gives false. The state belongs to the view model, not to the row, so
        // every FileItem on screen reads the same status.
        val isLoading =
            chatProgressScreenAttributes.chatProgressViewModel.fileDownloadState
                .observeAsState(null).value?.status == "loading"
        Box(
            contentAlignment = Alignment.Center
        ) {
            // The label is blanked while loading so the indicator drawn over the button, centred
            // by the Box, is the only content visible.
            val buttonText = if (isLoading) {
                ""
            } else {
                stringResource(
                    id = com.quadevel.eprescription.R.string.view
                )
            }

            // The button stays enabled in both states, and onClick points to the local
            // downloadFile.
            PrimaryButtonCompose(
                buttonAttributes = ButtonAttributes(
                    buttonHeight = ButtonHeight.SMALL,
                    text = buttonText,
                    isEnabled = true,
                    isH4dButton = true,
                    onClick = ::downloadFile
                )
            )

            // The indicator is placed after the button in the Box, so it draws on top of it.
            if (isLoading) {
                AVLoadingIndicatorViewCompose(
                    color = colorResource(id = com.quadevel.eprescription.R.color.white)
                )
            }
        }
    }
}

/**
 * Places a 14dp spacer, then chooses the content from filesState's status.
 */
@Composable
fun FilesView(chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    Spacer(
        modifier = Modifier.height(
            dimensionResource(R.dimen.margin_14dp)
        ),
    )

    // collectAsState takes the flow's current value and recomposes this function on each new
    // emission.
    val fileListState = chatProgressScreenAttributes.chatProgressViewModel.filesState
        .collectAsState()

    // Only "loading", "error" and "success" are handled. A null state or any other status string
    // renders nothing below the spacer.
    when (fileListState.value?.status) {
        "loading" -> { // Initial Loading
            ShowInitialLoader()
        }

        "error" -> {
            // The failure is logged, and the generic no-files title and message are shown.
            Timber.e("FilesView(), Error loading Files")

            ChatProgressError(
                stringResource(
                    com.quadevel.doctor.consultation.R.string.no_files_title
                ),
                stringResource(
                    com.quadevel.doctor.consultation.R.string.no_files_message
                )
            )
        }

        "success" -> {
            // A success status whose data is null takes the same path as "error": a log entry and
            // the no-files message.
            fileListState.value?.data?.let {
                SetData(it, chatProgressScreenAttributes)
            } ?: run {
                Timber.e("FilesView(), Error loading Files")

                ChatProgressError(
                    stringResource(
                        com.quadevel.doctor.consultation.R.string.no_files_title
                    ),
                    stringResource(
                        com.quadevel.doctor.consultation.R.string.no_files_message
                    )
                )
            }
        }
    }
}

/**
 * Each ChatProgressMediaData group becomes one lazy item. All of a group's files are composed
 * together inside that item, so laziness applies per group, not per file.
 */
@Composable
private fun SetData(it: ArrayList<ChatProgressMediaData>, chatProgressScreenAttributes: ChatProgressScreenAttributes) {
    LazyColumn(modifier = Modifier
        .fillMaxSize()
        .padding(bottom = dimensionResource(com.quadevel.eprescription.R.dimen.dp_16))
    ) {
        items(it) { chatProgressMediaData ->
            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))

            // The group title uses Nunito ExtraLight loaded through Google Fonts with
            // getProvider(), not the bundled font resources used in FileItem.
            Text(
                text = chatProgressMediaData.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(R.dimen.margin_16dp)
                    ),
                style = TextStyle(
                    color = colorResource(R.color.color_333333),
                    fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
                    fontFamily =
                    FontFamily(
                        Font(
                            googleFont = GoogleFont("Nunito"),
                            fontProvider = getProvider(),
                            weight = FontWeight.ExtraLight
                        )
                    ),
                )
            )

            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))

            // Each MediaDetail becomes one FileItem in order. An empty mediaDetails list leaves
            // just the title between its two spacers.
            for (i in chatProgressMediaData.mediaDetails) {
                FileItem(
                    i,
                    chatProgressScreenAttributes
                )
            }

            // This gap is 14dp, not the 16dp used elsewhere, and it separates this group from the
            // next one's leading spacer.
            Spacer(Modifier.height(dimensionResource(id = R.dimen.margin_14dp)))
        }
    }
}

/**
 * Shows a thumbnail of the file's URL, falling back to an upload-file icon.
 */
@Composable
fun SetUpMediaPreview(
    mediaDetail: MediaDetail,
    modifier: Modifier
) {
    // Coil loads mediaDetail.url with a 24-pixel size target. The same ic_upload_file drawable
    // serves as placeholder and error image, so the icon shows while loading and stays if the URL
    // cannot be decoded as an image. onState only logs a successful load.
    val painter = rememberAsyncImagePainter(
        model =
        ImageRequest
            .Builder(
                LocalContext.current
            )
            .data(
                mediaDetail.url
            )
            .size(24)
            .placeholder(
                ContextCompat.getDrawable(
                    LocalContext.current,
                    com.quadevel.doctor.consultation.R.drawable.ic_upload_file
                )
            )
            .error(
                ContextCompat.getDrawable(
                    LocalContext.current,
                    com.quadevel.doctor.consultation.R.drawable.ic_upload_file
                )
            )
            .build(),
        onState = {
            if (it is AsyncImagePainter.State.Success) {
                Timber.d(
                    "Image loaded successfully: ${it.result}"
                )
            }
        }
    )
    // FillBounds stretches the image to fill the 24dp square without keeping its aspect ratio. The
    // caller's modifier comes first in the chain, and both ask for the same 24dp size.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.size(dimensionResource(R.dimen.margin_24dp)),
        contentScale = ContentScale.FillBounds
    )
}
