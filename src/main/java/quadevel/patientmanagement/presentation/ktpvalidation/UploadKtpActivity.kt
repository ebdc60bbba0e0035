package quadevel.patientmanagement.presentation.ktpvalidation

/**
 * These extras are internal so other code in this module can build the intent.
 */
internal const val EXTRA_DOC_TYPE = "extra_doc_type"

internal const val IMAGE_SOURCE = "image_source"
private const val KEY_RESULT_FILE_PATH = "key_result_file_path"
private const val KEY_IS_PERMISSION_DENIED = "key_is_permission_denied"
private const val KEY_IMAGE_SOURCE = "key_image_source"
