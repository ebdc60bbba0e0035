/*
 * Two-valued success or failure outcome.
 */
package com.quadevel.androidcommons.fileUploader

enum class FileUploaderResult {
    SUCCESS, FAILED
}
