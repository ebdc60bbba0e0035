package quadevel.patientmanagement.presentation.ktpvalidation

/**
 * Size limit, in kilobytes, for a compressed image; private, so only this file reads it.
 */
private const val MAX_COMPRESSED_IMAGE_SIZE_KB: Int = 800

internal const val TEMP_IMAGE_PATH: String = "temp_image_path"
internal const val IMAGE_FILE_TIME_STAMP_FORMAT: String = "yyyyMMdd_HHmmss"
internal const val IMAGE_FILE_NAME_PREFIX: String = "JPEG_"
internal const val FILE_EXTENSION: String = ".jpg"
internal const val FILE_PREFIX: String = "file:"
private const val KEY_HAS_NAVIGATED = "key_has_navigated"
