package quadevel.patientmanagement.presentation.ktpvalidation

/**
 * Each key is a separate string. Renaming one means values already stored under the old name are
 * no longer found. The DOB has three separate keys: DOB, edit DOB and detail DOB.
 */
private const val KEY_NIK_ERROR = "key_nik_error"
private const val KEY_LEGAL_NAME_ERROR = "key_legal_name_error"
private const val KEY_EDIT_NIK = "key_edit_nik"
private const val KEY_EDIT_LEGAL_NAME = "key_edit_legal_name"
private const val KEY_EDIT_DOB = "key_edit_dob"
private const val KEY_IS_EDIT_MODE = "key_is_edit_mode"
private const val KEY_IS_CHANGES_SAVED = "key_is_changes_saved"
private const val KEY_HAS_NAVIGATED = "key_has_navigated"
private const val KEY_CHANGED_KTP_INFO = "key_changed_ktp_info"
private const val KEY_DETAIL_NIK = "key_detail_nik"
private const val KEY_DETAIL_LEGAL_NAME = "key_detail_legal_name"
private const val KEY_DETAIL_DOB = "key_detail_dob"
private const val KEY_DOB = "key_dob"
private const val KEY_IS_DOB_MISMATCH = "key_is_dob_mismatch"
