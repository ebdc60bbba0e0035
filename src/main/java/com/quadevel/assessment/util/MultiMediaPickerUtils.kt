/*
 * Lets an activity pick images from a custom camera screen or the gallery, copies each returned
 * URI into a local file, compresses it, drops any file above the size limit, and hands the rest
 * with their MIME types to fileSelectedListener. The three result launchers are registered while
 * the object is built, so it has to be created before the activity reaches STARTED. Camera and
 * gallery results meet in handleResult, which routes on the "resultSource" extra into
 * processUriList. That loop shares resultFile with compressAndCheckResultSize for one file at a
 * time. Selection limits come from the view model's media list through selectedCount and
 * getRemainingMediaSelection.
 */
package com.quadevel.assessment.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.activity.CustomCameraActivity
import com.quadevel.androidcommons.activity.CustomCameraIntentParams
import com.quadevel.androidcommons.fileUploader.Compressor
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.pdf.PermissionUtils
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.assessment.data.AssessmentConfig
import com.quadevel.assessment.data.AssessmentViewModel
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Needs an AppCompatActivity because it registers result launchers and shows toasts on it.
 * fileSelectedListener receives one list per processed pick and is never called with an empty one.
 */
class MultiMediaPickerUtils(
  private val context: AppCompatActivity,
  private val assessmentViewModel: AssessmentViewModel,
  private val fileSelectedListener: (List<Pair<File, String>>) -> Unit,
) {
  /**
   * Working slot for the file being processed. It is set from the copied URI, replaced by the
   * compressed file, and set to null when that file is too large.
   */
  private var resultFile: File? = null
  /**
   * Null when AssessmentConfig has no instance. In that case launchCamera creates no temporary
   * file and launches nothing.
   */
  private var sharedPreferenceUtils: SharedPreferenceUtils? = AssessmentConfig.getInstance()?.sharedPreferenceUtils
  private var allowMultiMediaSelection = false
  /**
   * Records whether the last accepted result was routed as a camera or a gallery result.
   */
  private var imageSource: String? = ""
  private var hasAskedForPermissionOnce = false

  /**
   * Limit in megabytes, compared against the compressed size. Null skips the check, so every file
   * passes.
   */
  var maxUploadSize: Long? = null
  private var docType = "CAMERA"
  /**
   * Passed comma-joined to the camera screen and unchanged to the gallery pick intent.
   */
  var mimeTypes: Array<String> = arrayOf("image/*")
  /**
   * Holds the MIME type of the last file whose type could be derived. It is overwritten for each
   * file in a multi-file result.
   */
  private var selectedFileMimeType = ""
  private var maxUploadSizeError = "File size should not be greater then 50 MB."
  private var imageReadError = "Failed to read image from gallery"
  private val failedMessage = "Failed to read file"

  /**
   * The camera screen's URIs are read as a parcelable list under "extra_image_list". A missing
   * extra passes null, which processUriList answers with the failure toast once the result is
   * routed as a camera result.
   */
  private val cameraResultLauncher: ActivityResultLauncher<Intent> =
    context.registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      val intent = result.data
      this.handleResult(
        result.resultCode,
        intent,
        intent?.let {
          // API 33 and above offer the class-typed overload, while older levels only have the
          // deprecated untyped one.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelableArrayListExtra(
              "extra_image_list",
              android.net.Uri::class.java
            )
          } else {
            @Suppress("DEPRECATION")
            it.getParcelableArrayListExtra<android.net.Uri>("extra_image_list")
          }
        }
      )
    }

  private val galleryResultLauncher: ActivityResultLauncher<Intent> =
    context.registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      val intent = result.data
      // Tags the returned intent so that handleResult routes it through isGalleryResult.
      intent?.putExtra("resultSource", "gallery")
      val uris = ArrayList<android.net.Uri>()
      val clipData = intent?.clipData

      // Multi-select results arrive in clipData and a single pick arrives only in data, so both
      // paths fill the same list.
      if (intent != null && clipData != null) {
        for (i in 0 until clipData.itemCount) {
          uris.add(clipData.getItemAt(i).uri)
        }
      } else {
        intent?.data?.let { uris.add(it) }
      }

      // A cancelled or empty pick makes no call at all, so no failure toast appears for it.
      if (uris.isNotEmpty()) {
        this.handleResult(result.resultCode, intent, uris)
      }
    }

  /**
   * Only logs the picked document URI. Its result never reaches fileSelectedListener.
   */
  private val pdfPickerLauncher: ActivityResultLauncher<Intent> =
    context.registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      if (result.resultCode == Activity.RESULT_OK) {
        result.data?.data?.let { uri ->
          onPdfPicked(uri)
        }
      }
    }

  /**
   * Only RESULT_OK results carrying a recognised "resultSource" are processed. An OK result with
   * neither tag is ignored without a message.
   */
  private fun handleResult(resultCode: Int, data: Intent?, imageUriList: ArrayList<android.net.Uri>?) {
    if (resultCode == Activity.RESULT_OK) {
      when {
        isCameraResult(data) -> {
          imageSource = "camera"
          processUriList(imageUriList)
        }
        isGalleryResult(data) -> {
          imageSource = "gallery"
          processUriList(imageUriList)
        }
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      // Cancels are only logged, and only while docType is "CAMERA".
      if (docType == "CAMERA") {
        Timber.d("[ASSESSMENT_MODULE]  Intent result not ok -> resultCode -> $resultCode")
      }
    }
  }

  private fun setResultFile(resultFile: File?) {
    this.resultFile = resultFile
  }

  fun launchCamera(maxSelection: Long? = null) {
    // Only a true result leads to a launch. The settings hint below appears only after at least
    // one earlier call has asked for permission.
    if (PermissionUtils.requestMissingPermissions(context)) {
      // Set before the file is made, so a later denied request shows the settings hint.
      hasAskedForPermissionOnce = true
      var temporaryFile: File? = null

      try {
        // Yields null when there are no shared preferences, which skips the launch without any
        // message.
        temporaryFile = sharedPreferenceUtils?.let {
          createTempImageFile(it)
        }
      } catch (e: IOException) {
        showToast("Please try again..")
        Timber.d("[ASSESSMENT_MODULE]  Please try again.. cause: " + e.cause + " message: " + e.message)
        Timber.d("[ASSESSMENT_MODULE]  Failed to write temporary picture! cause: " + e.cause + " message: " + e.message)
      }

      if (temporaryFile != null) {
        // Hands the camera screen the temporary file's URI, the joined MIME filter, the selection
        // cap and the current selected count.
        val intent = CustomCameraActivity.createIntent(
          context = context,
          uri = Uri.fromFile(temporaryFile),
          params = CustomCameraIntentParams(
            null,
            false,
            false,
            Utils.joinMimeTypes(mimeTypes),
            maxSelection,
            selectedCount,
          ),
        )
        intent.putExtra("extraInstructionRequired", false)
        // A missing camera activity is caught, so the user gets a toast instead of an uncaught
        // exception.
        try {
          cameraResultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
          showToast(context.getString(R.string.no_camera_msg))
          Timber.d("[ASSESSMENT_MODULE]  ${context.getString(R.string.no_camera_msg)} ->" + e)
        }
      }
    } else {
      if (hasAskedForPermissionOnce) {
        showToast("Please go to App permission settings to enable access to your (camera and gallery)")
      }
      hasAskedForPermissionOnce = true
    }
  }

  fun launchGallery(maxSelection: Long) {
    // The value from getRemainingMediaSelection becomes the pick limit, while the extras carry the
    // full maxSelection and selectedCount alongside it.
    val remainingSelection = assessmentViewModel.getRemainingMediaSelection(maxSelection)
    val intent = PermissionUtils.createPickIntent(mimeTypes, remainingSelection).apply {
      putExtra("ALREADY_SELECTED", selectedCount)
      putExtra("MAX_SELECTION", maxSelection)
    }
    galleryResultLauncher.launch(intent)
  }

  /**
   * Turns URIs into local compressed files. A null or empty list, or a list where no URI survives,
   * ends with the failure toast instead of a listener call.
   */
  private fun processUriList(imageUriList: ArrayList<android.net.Uri>?) {
    if (imageUriList.isNullOrEmpty()) {
      Timber.d("[ASSESSMENT_MODULE]  processUriList() -> URI list is null or empty")
      showToast(failedMessage)
      return
    }

    val filesForList = mutableListOf<Pair<File, String>>()
    // Each URI is handled on its own, so a failure drops only that file and the rest still reach
    // the listener.
    imageUriList.forEach { uri ->
      try {
        val file = createFileFromUri(uri)
        if (file != null) {
          // Derive MIME type from file path
          val mimeType = FileUtil.getMimeType(file.absolutePath)
          // A file with no derivable MIME type is skipped and only logged.
          if (!mimeType.isNullOrEmpty()) {
            selectedFileMimeType = mimeType
            // Order matters here. compressAndCheckResultSize reads and rewrites resultFile, so
            // resultFile must be set first and read only afterwards.
            setResultFile(file)
            compressAndCheckResultSize()
            // An oversized file triggers a toast and is left out of the list.
            resultFile?.let { resultPair ->
              filesForList.add(Pair(resultPair, mimeType))
            }
          } else {
            Timber.d("[ASSESSMENT_MODULE]  processUriList() -> Unsupported mime type for uri: $uri")
          }
        } else {
          Timber.d("[ASSESSMENT_MODULE]  processUriList() -> Failed to read file from uri: $uri")
        }
      } catch (e: IOException) {
        Timber.d("[ASSESSMENT_MODULE]  processUriList() -> Failed to process uri: $uri -> ${e.message}")
      }
    }

    if (filesForList.isNotEmpty()) {
      fileSelectedListener(filesForList)
    } else {
      Timber.d("[ASSESSMENT_MODULE]  processUriList() -> No files could be processed")
      showToast(failedMessage)
    }
  }

  /**
   * Works on resultFile in place. It swaps in the compressor output, then divides its byte length
   * by 1,048,576 and compares the result in megabytes against maxUploadSize.
   */
  private fun compressAndCheckResultSize() {
    resultFile?.let {
      val compressor = Compressor(context)
      resultFile = compressor.compressImage(it.absolutePath)
      Timber.d("[ASSESSMENT_MODULE]  allowed maxCompressedImageSize in MB: $maxUploadSize")
      // The size keeps its fraction, so a 50.9 MB file (53,372,518 bytes) exceeds a limit of 50.
      val resultFileSizeInMb = resultFile?.length()?.toDouble()?.div(1024 * 1024)
      Timber.d("[ASSESSMENT_MODULE]  resultFileSizeInMb: $resultFileSizeInMb")

      // With a limit of 50, a 52,428,800-byte file gives exactly 50.0 and is kept, since only a
      // strictly larger value fails.
      maxUploadSize?.let { maxsize ->
        if (resultFileSizeInMb?.let { it > maxsize } == true) {
          showToast(maxUploadSizeError)
          // Clearing resultFile is how processUriList learns to leave this file out.
          resultFile = null
        }
      }
    }
  }

  /**
   * Copies the URI's content into a file named through FileUtil.getFileName. A null stream or any
   * exception yields null, which the caller logs and skips.
   */
  private fun createFileFromUri(uri: Uri): File? {
    return try {
      (context.contentResolver.openInputStream(uri)?.let { inputStream ->
        FileUtil.writeStreamToFile(
          context,
          inputStream,
          FileUtil.getFileName(context, uri)
        )
      })
    } catch (e: Exception) {
      Timber.e(e, "Failed to create file from URI: %s", uri)
      null
    }
  }

  /**
   * Makes an empty .jpg in the cache directory, named "JPEG_" plus a yyyyMMdd_HHmmss stamp and an
   * underscore, with createTempFile adding a unique part before the suffix. The path is saved with
   * a "file:" prefix under TEMPORARY_IMAGE_PATH. It throws IOException when the file cannot be
   * created.
   */
  fun createTempImageFile(
    sharedPreferenceUtils: SharedPreferenceUtils,
    context: Context = AppContextProvider.getAppContext()
  ): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
    val imageFileName = "JPEG_" + timeStamp + "_"

    val storageDir = context.cacheDir

    if (storageDir != null) {
      // Recreates the cache directory if it is missing. The mkdirs result is only logged, and
      // createTempFile throws if the directory still cannot be used.
      if (!storageDir.exists() || !storageDir.isDirectory) {
        Timber.d("Pictures directory not found")
        val directoryCreated = storageDir.mkdirs()
        Timber.d("Pictures directory created ${if (directoryCreated) "true" else "false"}")
      }
    }

    val image = File.createTempFile(
      imageFileName,  /* prefix */
      ".jpg",  /* suffix */
      storageDir /* directory */
    )
    sharedPreferenceUtils.putString(TEMPORARY_IMAGE_PATH, "file:" + image.absolutePath)
    return image
  }

  /**
   * A null intent or a missing extra gives null, and null compared with "camera" is false, so such
   * results are not routed.
   */
  private fun isCameraResult(intent: Intent?): Boolean {
    val resultSource = intent?.getStringExtra("resultSource")
    return resultSource.equals("camera", ignoreCase = true)
  }

  /**
   * Matches case-insensitively. The gallery launcher adds this tag itself before calling
   * handleResult.
   */
  private fun isGalleryResult(intent: Intent?): Boolean {
    val resultSource = intent?.getStringExtra("resultSource")
    return resultSource.equals("gallery", ignoreCase = true)
  }

  private fun onPdfPicked(uri: Uri) {
    Timber.d("[ASSESSMENT_MODULE]  onPdfPicked() -> uri: $uri")
  }

  /**
   * Shows a short toast on the host activity. Being public, it can also be called from outside for
   * other messages.
   */
  fun showToast(message: String) =
    Toast.makeText(
      context,
      message,
      Toast.LENGTH_SHORT,
    )
      .show()

  /**
   * Counts the view model's media items but reports 0 unless the first item has a preview URI. For
   * example, three items whose first has no preview URI give 0, while three whose first has one
   * give 3.
   */
  val selectedCount: Long
    get() {
      val count = assessmentViewModel.mediaDataList.size
      val firstItemIsNotNull = assessmentViewModel.mediaDataList.getOrNull(0)?.isMediaUriForPreviewNull() == false
      return if (count >= 1 && firstItemIsNotNull) {
        assessmentViewModel.mediaDataList.size.toLong()
      } else {
        0L
      }
    }

  companion object {
    /**
     * Preference key under which createTempImageFile stores the camera file path.
     */
    const val TEMPORARY_IMAGE_PATH = "temporaryImagePath"

    /**
     * Full-width placeholder image whose height is capped by a dimension resource.
     */
    @Composable
    fun ImagePlaceholder() {
      Image(
        painter = painterResource(id = com.quadevel.assessment.R.drawable.image_placeholder_wide),
        contentDescription = null,
        modifier = Modifier
          .fillMaxWidth()
          .heightIn(
            max = dimensionResource(id = com.quadevel.assessment.R.dimen.margin_164dp),
          ),
      )
    }
  }
}
