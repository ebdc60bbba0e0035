/*
 * Holds two string constants naming upload error kinds: size and general.
 */
package com.quadevel.assessment.util

class UploadErrorToastType {
  companion object {
    const val SIZE_ERROR = "size_error"
    const val GENERAL_ERROR = "general_error"
  }
}
