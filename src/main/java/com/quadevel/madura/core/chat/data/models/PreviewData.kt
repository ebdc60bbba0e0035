/*
 * Link preview data; strings default to empty and the images list to null.
 */
package com.quadevel.madura.core.chat.data.models

import java.io.File

data class PreviewData(
    val url: String = "",
    val title: String = "",
    val description: String = "",
    val images: List<File>? = null,
)
