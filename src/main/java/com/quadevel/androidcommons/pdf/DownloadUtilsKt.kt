@file:JvmName("DownloadUtilsKt")

package com.quadevel.androidcommons.pdf

/** Transporter log event key used for document file URL issues encountered during PDF/document downloads. */
internal const val DOCUMENT_FILE_URL_ISSUE = "documentFileUrlIssue"
