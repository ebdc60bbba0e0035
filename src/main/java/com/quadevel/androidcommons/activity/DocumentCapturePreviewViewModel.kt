package com.quadevel.androidcommons.activity

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.io.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DocumentCapturePreviewViewModel : ViewModel() {

    /**
     * Not used by this class itself; it only holds the value the owner sets.
     */
    private var isWaitingForCameraResult = false

    fun isWaitingForCameraResult(): Boolean = isWaitingForCameraResult

    fun setWaitingForCameraResult(waiting: Boolean) {
        isWaitingForCameraResult = waiting
    }

    /**
     * LiveData to store the file generated for storing the captured temporary document.
     */
    val tempFileLiveData: MutableLiveData<Event<File?>> = MutableLiveData()

    /**
     * LiveData to store the chosen image from gallery.
     */
    val galleryFileLiveData: MutableLiveData<Event<File?>> = MutableLiveData()

    /**
     * LiveData to store the temporary document captured through camera.
     */
    val cameraFileLiveData: MutableLiveData<Event<File?>> = MutableLiveData()

    /**
     * Creates a file for temporary storing captured document.
     * @param context The application's context.
     * @param pref The shared preference.
     */
    fun generateFileToStoreCapturedDocument(
        context: Context,
        pref: SharedPreferences
    ) {
        // Locale.ENGLISH keeps the pattern's digits ASCII whatever the device locale. The name
        // becomes "JPEG_<yyyyMMdd_HHmmss>_".
        val timestamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "JPEG_" + timestamp + "_"
        // File creation touches disk, so it runs on IO. Results go out through postValue because
        // this is not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val photoFile = FileUtil.createImageFile(
                    /* context = */ context,
                    /* fileName = */ imageFileName,
                    /* extension = */ ".jpg"
                )
                // The "file:" prefix stores the path as a file-scheme URI string rather than a
                // bare path.
                val photoPath = "file:" + photoFile.absolutePath
                // apply() writes the preference in the background without blocking this coroutine.
                pref.edit().putString("temp_image_path_for_capture_preview", photoPath).apply()
                // If several values are posted before the main thread runs, observers receive only
                // the last one.
                tempFileLiveData.postValue(Event(photoFile))
            } catch (ex: IOException) {
                // Either part may print as "null" when the exception has no cause or message.
                val errorMessage = "Failed to write temporary picture! ${ex.cause} ${ex.message}"
                Timber.e(errorMessage)
                val ucError = UCError().apply {
                    code = "-1"
                    statusCode = "-1".toInt()
                    message = errorMessage
                }
                // Failure is posted through the same LiveData as success, so observers must check
                // getError as well as getContent.
                tempFileLiveData.postValue(Event(ucError))
            }
        }
    }

    /**
     * Converts the captured photo uri to a file object.
     * @param context The application's context.
     * @param uri The image uri for the captured photo.
     */
    fun processCameraFile(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val file = FileUtil.getFileFromUri(
                    /* context = */ context,
                    /* uri = */ uri
                )
                cameraFileLiveData.postValue(Event(file))
            } catch (ex: IOException) {
                val errorMessage = "Failed to read image data! ${ex.cause} ${ex.message}"
                Timber.e(errorMessage)
                cameraFileLiveData.postValue(
                    Event(
                        UCError().apply {
                            code = "-1"
                            statusCode = "-1".toInt()
                            message = errorMessage
                        }
                    )
                )
            }
        }
    }

    /**
     * Converts the selected photo uri to a file object.
     * @param context The application's context.
     * @param uri The image uri from the gallery.
     */
    fun processGalleryFile(context: Context, uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val mimeType = FileUtil.getFileType(
                    /* context = */ context,
                    /* uri = */ uri
                )
                // Only a MIME type equal to exactly "pdf" is copied by stream. Every other type
                // goes through getFileFromUri.
                val inputFile = if ("pdf" == mimeType) {
                    // openInputStream can return null. The event is then posted with null content
                    // and no error.
                    val fileInputStream = context.contentResolver?.openInputStream(uri)
                    fileInputStream?.let {
                        FileUtil.writeStreamToFile(
                            context,
                            it,
                            FileUtil.getFileName(
                                /* context = */ context,
                                /* uri = */ uri
                            )
                        )
                    }
                } else {
                    FileUtil.getFileFromUri(
                        /* context = */ context,
                        /* uri = */ uri
                    )
                }
                // Only IOException becomes an error event; any other exception escapes this
                // coroutine.
                galleryFileLiveData.postValue(Event(inputFile))
            } catch (ex: IOException) {
                val errorMessage = "Failed to read image data! ${ex.cause} ${ex.message}"
                Timber.e(errorMessage)
                galleryFileLiveData.postValue(
                    Event(
                        UCError().apply {
                            code = "-1"
                            statusCode = "-1".toInt()
                            message = errorMessage
                        }
                    )
                )
            }
        }
    }
}
