/*
 * The choices offered by the file picker dialog: camera, gallery or document.
 */
package com.quadevel.madura.ui.chat.compose.view

enum class FilePickerActionType {
    CAMERA,
    GALLERY,
    DOCUMENT
}
