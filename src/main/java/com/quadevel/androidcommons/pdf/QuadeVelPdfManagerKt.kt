/*
 * Holds private constants for a document viewer URL with url and embedded query parameters, and
 * three integer request codes.
 */
package com.quadevel.androidcommons.pdf

private const val URL_BASE_DOC_VIEWER = "https://docs.google.com/viewer"

private const val QUERY_URL = "url"

private const val QUERY_EMBEDDED = "embedded"

private const val REQUEST_CODE_DOWNLOAD_FILE_FOR_SHARING = 1113

private const val REQUEST_CODE_DOC_NOT_SUPPORTED = 1112

private const val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1111
