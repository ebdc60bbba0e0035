/*
 * Collects compile-time constants shared across the assessment code: MIME type lists, intent and
 * bundle keys, HTTP header names with their values, a request code and error codes. Several values
 * are built from other constants at compile time. Changing a base value therefore also changes
 * every combined list that embeds it.
 */
package com.quadevel.assessment.util

class Constant {
    companion object {

        /**
         * Several MIME types joined by commas in one string, not a single type.
         */
        const val DEFAULT_IMAGE_MIME_TYPE = "image/jpeg,image/png,image/heic"
        const val VIDEO_TYPE = "video/*"
        const val DEFAULT_VIDEO_MIME_TYPE = "video/mp4"
        const val DEFAULT_FILE_MIME_TYPE = "application/pdf"
        /**
         * Expands to the three image types, then mp4, then the PDF type, in that order.
         */
        const val DEFAULT_MULTI_MEDIA_MIME_TYPE = "image/jpeg,image/png,image/heic,video/mp4,$DEFAULT_FILE_MIME_TYPE"
        const val MIME_TYPE_JPG = "image/jpeg"
        const val MIME_TYPE_MP4 = "video/mp4"
        const val MIME_TYPE_PDF = "application/pdf"
        const val MIME_TYPE_PNG = "image/png"
        const val MIME_TYPE_HEIC = "image/heic"
        /**
         * Folds to "image/jpeg,image/png,image/heic,application/pdf", which is the image list with
         * PDF appended.
         */
        const val DEFAULT_IMAGE_FILE_MIME_TYPE = DEFAULT_IMAGE_MIME_TYPE + "," + DEFAULT_FILE_MIME_TYPE
        /**
         * Typed as Long rather than Int, and allows one item by default.
         */
        const val DEFAULT_MAX_MEDIA_SELECTION = 1L

        /**
         * Same value as DEFAULT_FILE_MIME_TYPE and MIME_TYPE_PDF but declared separately, so
         * editing one leaves the others unchanged.
         */
        const val FILE_TYPE = "application/pdf"
        const val FORM_GROUP_CATEGORY = "FORM_GROUP_CATEGORY"
        const val FORM_EXTERNAL_ID = "form_external_id"
        const val CLOSE_FORM_MODULE = "CLOSE_FORM_MODULE"

        /**
         * The pattern gives a two-digit day, an abbreviated month name and a four-digit year,
         * separated by spaces.
         */
        const val DATE_FORMAT_DD_MMM_YYYY = "dd MMM yyyy"

        const val DIGITAL_CLINIC_ASSESSMENT = "digital_clinic"

        // Log Tag
        const val LOG_TAG_ASSESSMENT_MODULE = "[ASSESSMENT_MODULE] "

        const val FORM_MODULE_SCREEN_DATA = "FORM_MODULE_SCREEN_DATA"
        const val MEDIA_PREVIEW_PARCELABLE_DATA = "MEDIA_PREVIEW_PARCELABLE_DATA"
        const val MEDIA_UPLOAD_FOLDER_ID = "mediaUploadFolderId"
        const val MEDIA_TYPE = "mediaType"
        const val MEDIA_UPLOAD_CATEGORY = "mediaUploadCategory"
        const val FILE_URI_STRING = "fileUriString"
        const val MIME_TYPES = "mimeTypes"
        const val PER_PAGE = "per_page"

        // Header constants
        const val HEADER_CONTENT_TYPE = "Content-Type"
        /**
         * Each *_VALUE constant is the fixed value for the header name declared just above it.
         */
        const val HEADER_CONTENT_TYPE_VALUE = "application/octet-stream"
        const val HEADER_CREATOR_ID = "X-Creator-Id"
        const val HEADER_CREATOR_ID_VALUE = "android"
        const val HEADER_ACCESS_CONTROL = "X-Access-Control"
        const val HEADER_ACCESS_CONTROL_VALUE = "public"
        /**
         * The file type and file name headers have no paired fixed value here.
         */
        const val HEADER_FILE_TYPE = "X-File-Type"
        const val HEADER_FILE_NAME = "X-File-Name"
        const val ELEMENT_EXTERNAL_ID = "elementExternalId"
        const val INTENT_UPLOADED_DOCUMENT_ELEMENT_ID = "IntentUploadedDocumentElementId"
        const val INTENT_DOCUMENT_DATA = "IntentDocumentData"

        const val INTENT_SUMMARY_SCREEN_DATA = "intentSummaryScreenData"
        const val INTENT_IS_MEDIA_UPLOADED = "isMediaUploaded"
        const val INTENT_FORM_SUBMISSION_REQUEST_BODY = "intentFormSubmissionRequestBody"
        const val INTENT_USER_INPUT_FORM_GROUPS_API = "intentUserInputFormGroupsApi"
        /**
         * An integer request code, unlike the string keys around it.
         */
        const val INTENT_DOCUMENT_DATA_REQUEST_CODE = 100
        const val PREF_USER_SELF_ID = "user_self_patient_id"
        const val ALREADY_SELECTED = "ALREADY_SELECTED"
        const val CAMERA = "CAMERA"

        const val MB = "mb"
        const val HEIC = "heic"
        const val MP4 = "mp4"

        /**
         * These error codes are kept as strings rather than numbers, so any comparison must use
         * string values.
         */
        const val MANDATORY_ELEMENT_MISSING = "4433"

        const val MANDATORY_ELEMENT_VALUE_MISSING = "4434"
    }
}
