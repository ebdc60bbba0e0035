package com.quadevel.madura.ui.chat.ui.fragment

import java.io.File

/**
 * Forwards the file and nullable mime type unchanged to the fragment's onFileDownloaded.
 */
internal class ChatFragmentDownloadFile2(private val fragment: ChatFragment) : (File, String?) -> Unit {

    override fun invoke(file: File, mimeType: String?) {
        fragment.onFileDownloaded(file, mimeType)
    }
}
