package com.quadevel.madura.ui.chat.ui.fragment

import java.io.File

/**
 * Forwards the file and nullable mime type unchanged to the fragment's startPhotoViewer.
 */
internal class ChatFragmentDownloadFile1(private val fragment: ChatFragment) : (File, String?) -> Unit {

    override fun invoke(file: File, mimeType: String?) {
        fragment.startPhotoViewer(file, mimeType)
    }
}
